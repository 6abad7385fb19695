/*
 * Each test builds real activities under Robolectric, drives them by clicks, back presses and
 * touch events, and then checks dialogs, toasts, preferences and started intents. setUp starts the
 * test servers and loads the UI config before every test. A handful of static helpers carry most
 * of the flow. main() builds MainActivity and discards its permission request. idle() and
 * idleFor1s() run the main looper. click() presses a button on the latest dialog and returns the
 * dialog that follows. next() takes the next started activity's intent from the application
 * shadow. configAndPurchaseTurnOffTheRatePromptsAndTheAdRows changes Global.isPremium and the
 * config file, and restores both in a finally block.
 */
package zaltefen.karaokeonline;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.PlaylistViewActivity;
import zaltefen.karaokeonline.screen.activity.SplashScreenActivity;
import zaltefen.karaokeonline.screen.activity.TopTrackActivity;

/** The main tabs and round button, rate and exit dialogs, settings rows (language among them),
 * list screens' back arrows. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Data folder returned by TestServers.start. The config test rewrites a file inside it.
     */
    private Path mData;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the servers up and the config as stored
        // on disk.
        mData = TestServers.start();
        TestServers.loadConfig();
    }

    @Test
    public void tabsSwitchPagesAndTheRoundButtonFollows() throws Exception {
        // Built through main(), so its own permission request is already cleared.
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.view_main_view_pager);
        TabLayout tabs = main.findViewById(R.id.view_main_tab_layout);
        FloatingActionButton fab = main.findViewById(R.id.button_rate_app);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home Record Setting", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // A second activity whose permission request is answered by hand. The result grants
        // storage and denies recording.
        MainActivity asking = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The extras follow the platform's permission-result intent: one array of names and one
        // array of results, matched by index.
        shadowOf(asking).receiveResult(shadowOf(asking).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PERMISSION_GRANTED, PERMISSION_DENIED}));
        assertNull(shadowOf(asking).getNextStartedActivityForResult()); // denied for good: not asked again

        // Drags across the pager to reach page 1; the tab selection must follow the page.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        fab.performClick();     // no file manager: "not found" dialog; OK opens its store page
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, so the store intent is queued before next() reads it.
        idle();
        assertEquals("market://details?id=com.free.apps.filemanager", next().getDataString());

        // Registers a launcher activity under the file manager's package, so the app's lookup now
        // finds one.
        ComponentName fileManager = new ComponentName("com.free.apps.filemanager", "FileManager");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(fileManager);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(fileManager, launcher);
        fab.performClick();
        Intent folder = next();
        assertEquals(fileManager, folder.getComponent());
        // The message argument shows the actual data string when the check fails.
        assertTrue(folder.getDataString(), folder.getDataString().endsWith("/Recording"));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The click above reaches the Setting tab's view as child 2 of the tab strip, which is
        // child 0 of the TabLayout.
        assertEquals(2, pager.getCurrentItem());
        fab.performClick();
        // On the Setting page the same button opens the like dialog instead of the file manager.
        assertEquals(main.getString(R.string.text_floating_like_dialog_title), shadowOf(dialog()).getTitle());
    }

    @Test
    public void likeThenLeaveReviewOpensTheStoreAndHidesTheButton() {
        // Liking leads to the thank-you dialog.
        rate(BUTTON_POSITIVE, R.string.text_great_thank_you);
    }

    @Test
    public void dislikeThenSendFeedbackLikewise() {
        // Disliking leads to the sorry dialog. The rest of the flow is the same as for liking.
        rate(BUTTON_NEGATIVE, R.string.text_were_sorry);
    }

    @Test
    public void laterKeepsTheRateButton() {
        MainActivity main = main();
        FloatingActionButton fab = main.findViewById(R.id.button_rate_app);
        // The first dialog's positive button leads to the thank-you dialog; that dialog's negative
        // button starts nothing.
        fab.performClick();
        click(BUTTON_POSITIVE);
        click(BUTTON_NEGATIVE);
        assertNull(next());
        ((ViewPager) main.findViewById(R.id.view_main_view_pager)).setCurrentItem(2);
        // Lets the button's show and hide animations finish before its visibility is read.
        idleFor1s();
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void backOnHomeAsksForAReviewThenASecondBackExits() {
        MainActivity main = main();
        main.onBackPressed();
        // On the Home page, the first back press shows the review dialog instead of the exit
        // warning.
        assertEquals(main.getString(R.string.text_review_and_rating), shadowOf(dialog()).getTitle());
        click(BUTTON_NEGATIVE);     // "don't show again" opens the store page
        assertStorePage(main.getPackageName());
        main.onBackPressed();
        // After the dialog is dealt with, a back press only warns with a toast.
        assertEquals(main.getString(R.string.text_press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second back press soon after the warning finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterOnTheReviewDialogClosesTheApp() {
        MainActivity main = main();
        main.onBackPressed();
        click(BUTTON_NEUTRAL);
        // The neutral button closes the app directly, with no exit warning.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterMoreThanASecondOnlyWarnsAgain() throws Exception {
        // Skips the review dialog, so the first back press goes straight to the exit warning.
        PreferencesHelper.set("dontShowRatingDialog", true);
        MainActivity main = main();
        main.onBackPressed();
        // Waits 1.3 s, past the one-second window in the test's name, before the second press.
        Thread.sleep(1300);
        idle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // One warning toast for each press; neither press exits.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void pickingALanguageSavesItAndRestartsTheAppInIt() {
        MainActivity main = main();
        pickLanguage(main, 0);  // English, the language in use: nothing changes
        assertEquals(2, dialog().getListView().getCount()); // English and Tiếng Việt, whose strings the app has
        assertFalse(main.isFinishing());
        assertNull(next());

        pickLanguage(main, 1);
        // The choice is stored under "language" in the "settings" preferences as "vi".
        assertEquals("vi", main.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("language", null));
        assertTrue(main.isFinishing());
        // Picking a language finishes the activity and restarts the app through the splash.
        MainActivity vi = restartedMain();
        assertEquals("Trang chủ Thu âm Cài đặt | Gần đây Yêu thích Bài hát hàng đầu trong tuần", tabsAndHeaders(vi));
        pickLanguage(vi, 0);
        // Choosing English again switches tabs and headers back after the next restart.
        assertEquals("Home Record Setting | Recent Favourites Top tracks of the week", tabsAndHeaders(restartedMain()));
        PreferencesHelper.set("language", "vi"); // opened straight, not through the splash
        assertEquals("Trang chủ Thu âm Cài đặt | Gần đây Yêu thích Bài hát hàng đầu trong tuần", tabsAndHeaders(main()));
    }

    @Test
    public void settingRowsOpenTheirPages() {
        MainActivity main = main();
        main.findViewById(R.id.view_privacy).performClick();
        // The privacy row opens the URL from the test config.
        assertEquals("http://privacy-policy.example", next().getDataString());
        // The version row's summary shows the app's version name.
        assertEquals("1.0", text(main.findViewById(R.id.view_version_setting), R.id.view_setting_summary));
        main.findViewById(R.id.view_rating_view).performClick();
        assertStorePage(main.getPackageName());

        // The rows share the privacy row's parent. Children 2 and 3 come from the config and name
        // other apps.
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.view_privacy).getParent();
        assertEquals("Piano Lessons", text(rows.getChildAt(2), R.id.view_setting_title));
        assertEquals("Guitar Chords", text(rows.getChildAt(3), R.id.view_setting_title));
        rows.getChildAt(3).performClick();
        // Each of those rows opens its own store page.
        assertStorePage("com.example.guitarchords");
    }

    @Test
    public void configAndPurchaseTurnOffTheRatePromptsAndTheAdRows() throws Exception {
        // The UI config file the test servers hand to the app. It is rewritten below and restored
        // in finally.
        Path doc = mData.resolve("config/zaltefen.karaokeonline.ui.json");
        String original = new String(Files.readAllBytes(doc), StandardCharsets.UTF_8);
        try {
            Files.write(doc, original.replace("function\": true", "function\": false") // enable_rate_app_function
                    .replace("banner\": true", "banner\": false").getBytes(StandardCharsets.UTF_8)); // show_rate_banner
            // Reloads the config so the screen built below sees the rewritten switches.
            TestServers.loadConfig();
            // Premium state is what removes the ad rows; the config edits turn off the rate
            // prompts.
            Global.isPremium = true;
            MainActivity main = main();
            assertEquals(View.GONE, main.findViewById(R.id.view_rating_view).getVisibility());
            ViewGroup rows = (ViewGroup) main.findViewById(R.id.view_privacy).getParent();
            // Five rows are left once premium and the edited switches apply.
            assertEquals(5, rows.getChildCount());
            main.onBackPressed();   // no review dialog: the exit warning at once
            assertNull(dialog());
            assertEquals(main.getString(R.string.text_press_back_to_exit), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the free user, the original file and the loaded config, so later tests are
            // not affected.
            Global.isPremium = false;
            Files.write(doc, original.getBytes(StandardCharsets.UTF_8));
            TestServers.loadConfig();
        }
    }

    @Test
    public void playlistAndTopTrackScreensCloseWithTheirBackArrows() {
        // Opens the recent playlist by its database id.
        Intent playlist = new Intent(RuntimeEnvironment.getApplication(), PlaylistViewActivity.class)
                .putExtra(PlaylistViewActivity.KEY_PLAYLIST_ID, DatabaseHelper.getRecentPlaylist().getId());
        backArrowCloses(Robolectric.buildActivity(PlaylistViewActivity.class, playlist).setup().get(), R.string.text_recent);
        backArrowCloses(Robolectric.buildActivity(TopTrackActivity.class).setup().get(), R.string.text_top_tracks);
    }

    /**
     * The button opens the like dialog, and choice leads to the dialog titled title. Its positive
     * button opens the store page. After that the rate button stays hidden, also in a MainActivity
     * built afresh, which shows that the choice is saved.
     */
    private void rate(int choice, int title) {
        MainActivity main = main();
        FloatingActionButton fab = main.findViewById(R.id.button_rate_app);
        fab.performClick();
        assertEquals(main.getString(title), shadowOf(click(choice)).getTitle());
        click(BUTTON_POSITIVE);
        assertStorePage(main.getPackageName());
        ((ViewPager) main.findViewById(R.id.view_main_view_pager)).setCurrentItem(2);
        idleFor1s();
        assertNotEquals(View.VISIBLE, fab.getVisibility());
        // A new MainActivity reads the saved choice and hides the button as well.
        assertNotEquals(View.VISIBLE, main().findViewById(R.id.button_rate_app).getVisibility());
    }

    /** Follows the app's restart through the splash to MainActivity. */
    private static MainActivity restartedMain() {
        // Each call to next() takes one queued intent, so this is the restart intent that
        // finishing queued.
        Intent restart = next();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, restart).setup();
        Intent[] started = new Intent[1];
        // The splash starts MainActivity asynchronously, so the helper polls. The array slot lets
        // the lambda keep the intent it found.
        TestServers.waitFor(() -> (started[0] = next()) != null);
        return main(started[0]);
    }

    private static String tabsAndHeaders(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.view_main_tab_layout);
        StringBuilder texts = new StringBuilder();
        // Builds tab labels, then '|', then the three list headers: for example "Home Record
        // Setting | Recent Favourites Top tracks of the week".
        for (int i = 0; i < tabs.getTabCount(); i++) texts.append(tabs.getTabAt(i).getText()).append(' ');
        texts.append('|');
        for (int list : new int[] {R.id.view_list_recent, R.id.view_list_favourites, R.id.view_list_top_tracks}) {
            texts.append(' ').append(text(main.findViewById(list), R.id.view_advance_header_text));
        }
        return texts.toString();
    }

    private static MainActivity main() {
        return main(null);
    }

    private static MainActivity main(Intent intent) {
        // A null intent builds the activity with its default launch intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Each MainActivity asks for permissions on start. Clearing that request keeps next()
        // limited to what the test itself triggers.
        shadowOf(main).clearNextStartedActivities();    // the permission request
        return main;
    }

    private static void idle() {
        // Runs the tasks already due without moving the clock. idleFor1s advances it by one
        // second.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor1s() {   // animations end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent next() {
        // Null when nothing is queued. Each call consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the latest dialog after the looper runs. If the click opens nothing new, that is the
     * dialog that was clicked.
     */
    private static AlertDialog click(int button) {  // returns the dialog it leads to
        dialog().getButton(button).performClick();
        idle();
        return dialog();
    }

    private static void assertStorePage(String packageId) {
        String page = next().getDataString();
        // The page string is included in the failure message.
        assertTrue(page, page.endsWith("details?id=" + packageId));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pickLanguage(MainActivity main, int index) {
        main.findViewById(R.id.view_language_setting).performClick();
        // No item view is needed. Position and id are both the index, so 0 picks the first
        // language.
        dialog().getListView().performItemClick(null, index, index);
        idle();
    }

    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // x positions in tenths of the width: down at 9, moves to 5 and 1, up at 1. For a width of
        // 480 that gives 432, 240, 48 and 48 pixels.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 9}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}};
        for (int[] step : steps) {
            // Each event is stamped 20 ms after the one before, and all of them run along the
            // pager's vertical middle.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, step[0], pager.getWidth() * step[1] / 10f, pager.getHeight() / 2f, 0));
        }
        idleFor1s();
    }

    private static void backArrowCloses(Activity activity, int title) {
        Toolbar toolbar = activity.findViewById(R.id.view_toolbar);
        // Polls because the navigation icon may be set only after setup returns.
        TestServers.waitFor(() -> toolbar.getNavigationIcon() != null);
        assertEquals(activity.getString(title), toolbar.getTitle().toString());
        // The back arrow is the toolbar's ImageButton child; each such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
