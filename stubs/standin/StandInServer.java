// Stand-in for the remote services the app calls: YouTube Data API v3 (search, related videos, videos by id),
// the search-suggestion service, the app's remote config documents and video thumbnails. One JDK HttpServer on
// loopback whose answers are computed from dataDir/catalog.json and dataDir/config/.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
    /** One catalog entry of catalog.json. */
    static class Entry {
        String id, title, channel, duration;
        List<String> tags = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Path mDataDir;
    private final List<Entry> mCatalog;

    private StandInServer(int port, Path dataDir) throws IOException {
        mDataDir = dataDir;
        mCatalog = GSON.fromJson(new String(Files.readAllBytes(dataDir.resolve("catalog.json")), StandardCharsets.UTF_8),
                                 new TypeToken<List<Entry>>() {}.getType());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    public static StandInServer start(int port, Path dataDir) {
        try {
            StandInServer server = new StandInServer(port, dataDir);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            // Only the path is matched; the part and key parameters are ignored, so every answer
            // carries snippet (and, for videos, contentDetails) and needs no API key, whereas the
            // real API requires a key and returns just the requested parts.
            if (path.equals("/youtube/v3/search")) {
                send(ex, 200, "application/json", search(q, root));
            } else if (path.equals("/youtube/v3/videos")) {
                send(ex, 200, "application/json", videos(q, root));
            } else if (path.equals("/complete/search")) {
                send(ex, 200, "application/json", GSON.toJson(suggest(q.getOrDefault("q", ""))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/config/") && path.indexOf('/', 8) < 0 && !path.contains("..")
                       && Files.isRegularFile(mDataDir.resolve("config").resolve(path.substring(8)))) {
                send(ex, 200, "application/json", Files.readAllBytes(mDataDir.resolve("config").resolve(path.substring(8))));
            } else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", thumbnail(path.substring(7, path.length() - 4)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Set<String> words(String text) {
        return new LinkedHashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
    }

    /** Search by words (each query word is a word of title or channel) or videos related to relatedToVideoId. */
    private byte[] search(Map<String, String> q, String root) {
        List<Entry> found = new ArrayList<>();
        String relatedTo = q.get("relatedToVideoId");
        if (relatedTo != null) {
            Entry source = find(relatedTo);
            if (source != null) {
                // Videos sharing more tags (artist, genre) with the source come first.
                for (int shared = source.tags.size(); shared > 0; shared--) {
                    for (Entry e : mCatalog) {
                        List<String> common = new ArrayList<>(e.tags);
                        common.retainAll(source.tags);
                        if (e != source && common.size() == shared) {
                            found.add(e);
                        }
                    }
                }
            }
        } else {
            Set<String> wanted = words(q.getOrDefault("q", ""));
            wanted.remove("");
            for (Entry e : mCatalog) {
                if (words(e.title + " " + e.channel).containsAll(wanted)) {
                    found.add(e);
                }
            }
        }
        int max = Math.max(1, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
        int start = 0;
        String token = q.get("pageToken");
        // Page tokens here are "page" plus the offset of the first item, e.g. page5 for the second
        // page when maxResults is 5; the real API's tokens are opaque strings.
        if (token != null && token.startsWith("page")) {
            start = Math.min(found.size(), Integer.parseInt(token.substring(4)));
        }
        int end = Math.min(found.size(), start + max);
        List<Object> items = new ArrayList<>();
        for (Entry e : found.subList(start, end)) {
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("kind", "youtube#video");
            id.put("videoId", e.id);
            items.add(item("youtube#searchResult", id, e, root));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("kind", "youtube#searchListResponse");
        if (end < found.size()) {
            res.put("nextPageToken", "page" + end);
        }
        res.put("pageInfo", pageInfo(found.size(), max));
        res.put("items", items);
        return GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] videos(Map<String, String> q, String root) {
        List<Object> items = new ArrayList<>();
        for (String id : q.getOrDefault("id", "").split(",")) {
            Entry e = find(id);
            if (e != null) {
                Map<String, Object> item = item("youtube#video", e.id, e, root);
                // Only duration is filled in contentDetails; the real resource also has fields
                // such as definition and caption.
                item.put("contentDetails", Collections.singletonMap("duration", e.duration));
                items.add(item);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("kind", "youtube#videoListResponse");
        res.put("pageInfo", pageInfo(items.size(), items.size()));
        res.put("items", items);
        return GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> item(String kind, Object id, Entry e, String root) {
        Map<String, Object> medium = new LinkedHashMap<>();
        medium.put("url", root + "thumb/" + e.id + ".png");
        medium.put("width", 160);
        medium.put("height", 90);
        Map<String, Object> snippet = new LinkedHashMap<>();
        snippet.put("title", e.title);
        // Description is always empty and only a medium thumbnail is given, while the real snippet
        // carries the video's description, default and high thumbnails, publishedAt and channelId.
        snippet.put("description", "");
        snippet.put("channelTitle", e.channel);
        snippet.put("thumbnails", Collections.singletonMap("medium", medium));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("kind", kind);
        item.put("id", id);
        item.put("snippet", snippet);
        return item;
    }

    private static Map<String, Object> pageInfo(int total, int perPage) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalResults", total);
        info.put("resultsPerPage", perPage);
        return info;
    }

    private Entry find(String id) {
        for (Entry e : mCatalog) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Lower-case titles (without their trailing "(...)") in which a word starts with the prefix, at most 10. */
    private List<String> suggest(String prefix) {
        String p = prefix.trim().toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (Entry e : mCatalog) {
            String title = e.title.replaceAll("\\s*\\([^)]*\\)$", "").toLowerCase(Locale.ROOT);
            if (!p.isEmpty() && (title.startsWith(p) || title.contains(" " + p)) && result.size() < 10) {
                result.add(title);
            }
        }
        return result;
    }

    /**
     * Thumbnails are drawn here: a flat colour taken from the id's hash with a white play
     * triangle, not the video's real image.
     */
    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 160, 90);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[]{65, 65, 100}, new int[]{25, 65, 45}, 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
