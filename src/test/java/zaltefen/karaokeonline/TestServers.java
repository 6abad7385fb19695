package zaltefen.karaokeonline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.jdeferred.Promise;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;
import zaltefen.karaokeonline.config.AppUIConfig;
import zaltefen.karaokeonline.config.UIConfig;

/**
 * Test support: starts the stand-in HTTP server and the MongoDB server once per test JVM, on the
 * addresses the app's settings name. Robolectric may load this class in several sandboxes, so the
 * running servers are remembered in the system properties.
 */
public final class TestServers {
    private static final String KEY = "karaoke.standin.data";

    private TestServers() {
    }

    /** Starts the servers when needed and returns the data folder the HTTP stand-in serves: a copy
     * of stubs/standin that a test may change (and must restore). */
    public static Path start() throws IOException {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.getProperty(KEY) == null) {
                Path source = Paths.get("stubs/standin");
                Path copy = Files.createTempDirectory("standin");
                try (Stream<Path> files = Files.walk(source)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (file.toString().endsWith(".java")) {
                            continue;
                        }
                        Path target = copy.resolve(source.relativize(file).toString());
                        if (Files.isDirectory(file)) {
                            Files.createDirectories(target);
                        } else {
                            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
                Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_server_url));
                StandInServer.start(api.getPort(), copy);
                Uri mongo = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.mongodb_uri));
                new MongoServer(new MemoryBackend()).bind(mongo.getHost(), mongo.getPort());
                properties.setProperty(KEY, copy.toString());
            }
            return Paths.get(properties.getProperty(KEY));
        }
    }

    /** Starts the servers and loads both remote config documents, as the splash does. */
    public static void loadConfig() {
        try {
            start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        Promise<?, ?, ?> ui = UIConfig.init(app.getPackageName(), app, true);
        Promise<?, ?, ?> ads = AppUIConfig.init(app.getPackageName(), app, true);
        waitFor(() -> ui.isResolved() && ads.isResolved());
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
