/*
 * Starts the local test servers, builds the launcher activity and polls until it has started
 * another activity, then checks that this is MainActivity and that a device location has been
 * saved. It then builds MainActivity from that same intent and checks that the pager opens on its
 * first page, titled Home. Along the way, saveScreen draws each activity it reaches into a PNG, so
 * one run both asserts the start path and leaves a picture of each screen.
 */
package zaltefen.karaokeonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.SplashScreenActivity;

/**
 * The start: the launcher screen, with the stand-in servers up, leads to MainActivity on its Home
 * tab. Also the README's start command: it saves a PNG of each screen it reaches under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensMainActivityOnTheHomeTab() throws IOException {
        // The servers are started before the splash is built because setup() runs the splash's
        // lifecycle at once, and its start work begins there.
        TestServers.start();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        saveScreen(splash, "1-splash");

        // A one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals; waitFor repeats the check until it returns true.
        Intent[] next = new Intent[1];
        TestServers.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(PreferencesHelper.contains("deviceLocation"));

        // Building from next[0] hands MainActivity whatever extras the splash put into its intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ViewPager pager = main.findViewById(R.id.view_main_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Home", pager.getAdapter().getPageTitle(0).toString());
        saveScreen(main, "2-main");
    }

    /**
     * The decor view is measured and laid out at exactly 480 by 800 before drawing, so it matches
     * the ARGB_8888 bitmap of the same size whatever display is emulated.
     */
    static void saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory; mkdirs returning
        // false for an existing folder is ignored, and PNG, being lossless, ignores the quality
        // argument of 100.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
