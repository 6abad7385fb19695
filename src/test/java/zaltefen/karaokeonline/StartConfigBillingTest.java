/*
 * Checks the app from launch through the main screen: how the splash reacts to no network, a saved
 * location, an older SDK, change-app and force-update flags and a missing config; premium purchase
 * through the billing service; ad requests, counted as "Ads" log lines; the store rows; and
 * notification opening. Tests change the served UI config by text replacement through setConfig,
 * and restore() writes the original bytes back and clears the static premium state after each
 * test, because Global fields and the paid flag outlive a single test. startMain reloads config,
 * saves a location, builds MainActivity and empties the started-activity queue, so later reads see
 * only intents the test's own clicks cause.
 */
package zaltefen.karaokeonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.admanager.adview.NativeAdView;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.screen.activity.BuyPremiumActivity;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.PlayerActivity;
import zaltefen.karaokeonline.screen.activity.SplashScreenActivity;
import zaltefen.karaokeonline.screen.fragment.main.HomeFragment;

/** The splash (network, device location, remote config), premium, ads, push and analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartConfigBillingTest {
    /**
     * The application whose shadow records started activities; nextStarted reads from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * uiJson and original are set by the first setConfig call; original stays null in tests that
     * never edit the config, and restore then writes nothing back.
     */
    private Path uiJson;
    private byte[] original;

    @After
    public void restore() throws Exception {
        if (original != null) Files.write(uiJson, original);
        // The paid flag, the premium flag and the cached IAP service are all reset so the next
        // test starts unpaid and without a service object, as a new process would.
        IInAppBillingService.setPaid("premium_version", false);
        Global.isPremium = false;
        Global.mIAPService = null;
    }

    /** Edits the served ui config (pairs of text to replace); a null replacement removes the file. */
    private void setConfig(String... pairs) throws Exception {
        // The original bytes are captured only on the first call, so each later call in the same
        // test applies its pairs to the untouched file rather than on top of an earlier edit.
        uiJson = TestServers.start().resolve("config/zaltefen.karaokeonline.ui.json");
        if (original == null) original = Files.readAllBytes(uiJson);
        // Only the first replacement is checked for null; setConfig("", null) is the form that
        // deletes the config file instead of editing it.
        if (pairs[1] == null) {
            Files.delete(uiJson);
            return;
        }
        String text = new String(original, StandardCharsets.UTF_8);
        // Pairs apply in order with String.replace, which changes every occurrence; for example
        // the pair ("\"force_update_app\": false", "\"force_update_app\": true") turns that flag
        // on, while search text absent from the file changes nothing and raises no error.
        for (int i = 0; i < pairs.length; i += 2) text = text.replace(pairs[i], pairs[i + 1]);
        Files.write(uiJson, text.getBytes(StandardCharsets.UTF_8));
    }

    private MainActivity startMain(String location) throws Exception {
        // The config is loaded before MainActivity is built so the activity reads the current
        // served values, and the location decides which per-country text it shows.
        TestServers.loadConfig();
        PreferencesHelper.set("deviceLocation", location);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work MainActivity posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) ; // the permission request
        return main;
    }

    /**
     * In these tests index 0 is the Home tab and index 1 the Record tab.
     */
    private static Fragment tab(MainActivity main, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_main_view_pager)).getAdapter()).getItem(index);
    }

    private Intent nextStarted() {
        // Robolectric removes the returned intent from its queue, so each call yields the next
        // started activity and null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits for any alert dialog and then asserts that no activity started, which shows the dialog
     * holds the splash back from opening the main screen.
     */
    private AlertDialog splashDialog() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        TestServers.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(nextStarted());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withoutNetworkSplashShowsNoNetworkTextAndStays() {
        // Null network info is how the splash sees no connection; two seconds of main-looper time
        // let its delayed steps run, and still nothing starts and the splash stays open.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.text_no_network), ((TextView) splash.findViewById(R.id.view_text_status)).getText().toString());
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void laterStartKeepsSavedLocationAndOpensMainWithoutInterstitial() throws Exception {
        TestServers.start();
        PreferencesHelper.set("deviceLocation", "vn");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        TestServers.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The location saved before launch is still "vn", so the splash does not overwrite a
        // location it already has.
        assertEquals("vn", PreferencesHelper.get("deviceLocation", ""));
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty()); // SDK 35: no interstitial is requested
    }

    @Test
    public void belowSdk26SplashWaitsForTheInterstitialWhoseNoFillOpensMain() throws Exception {
        TestServers.start();
        // SDK_INT is forced to 25 to take the below-26 path, and the finally block puts back 35,
        // the value the other tests run with.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            Intent[] next = new Intent[1];
            TestServers.waitFor(() -> (next[0] = nextStarted()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void changeAppDialogNamesTargetAppAndOkOpensItsStorePage() throws Exception {
        // change-app wins over a forced update
        setConfig("\"enable_change_app\": false", "\"enable_change_app\": true", "\"force_update_app\": false", "\"force_update_app\": true");
        AlertDialog dialog = splashDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Karaoke Sing"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click's work is posted, so the looper is idled before reading the store intent,
        // whose data ends with the other app's package id.
        assertTrue(nextStarted().getDataString().endsWith("details?id=com.example.karaokesing"));
    }

    @Test
    public void forceUpdateShowsNewVersionDialogAndOkOpensOwnStorePage() throws Exception {
        setConfig("\"force_update_app\": false", "\"force_update_app\": true");
        AlertDialog dialog = splashDialog();
        assertEquals(app.getString(R.string.text_have_new_version_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStarted().getDataString().endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void failedConfigFetchShowsNetworkErrorToast() throws Exception {
        // Deleting the config file makes the fetch fail; the toast is compared with literal text
        // rather than a string resource.
        setConfig("", null);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        TestServers.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error. Please try again after some time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsNewVersionDialogOnlyWhenConfigBuildIsAboveApps() throws Exception {
        startMain("us");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first start with the config's build_number at 1 shows no dialog; after raising it to
        // 2 the next start shows the new-version dialog.
        setConfig("\"build_number\": 1", "\"build_number\": 2");
        startMain("us");
        assertEquals(app.getString(R.string.text_have_new_version_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void buyPremiumShowsPriceAndUnpaidTapLeavesUserNonPremium() {
        shadowOf(Looper.getMainLooper()).idle(); // billing, set up at the app's start, has answered
        BuyPremiumActivity buy = Robolectric.buildActivity(BuyPremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = buy.findViewById(R.id.button_buy_premium);
        // The price text comes from the billing service's answer, which is why the looper is idled
        // after setup.
        assertEquals("$2.99", ((TextView) button).getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid tap changes nothing visible: the user stays non-premium, the screen stays open
        // and no toast appears.
        assertFalse(IAPService.isPremium());
        assertFalse(buy.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseMakesUserPremiumHidesRecordBannerAndCloses() throws Exception {
        MainActivity main = startMain("us");
        // The banner view is taken before the purchase and checked again afterwards, so the test
        // sees the existing view being hidden, not a rebuilt screen.
        View recordBanner = tab(main, 1).getView().findViewById(R.id.view_banner_ad);
        assertEquals(View.VISIBLE, recordBanner.getVisibility());
        // Marking the item paid makes the billing service report it as owned, so the buy click
        // completes the purchase.
        IInAppBillingService.setPaid("premium_version", true);
        BuyPremiumActivity buy = Robolectric.buildActivity(BuyPremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        buy.findViewById(R.id.button_buy_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Global.isPremium);
        assertEquals(View.GONE, recordBanner.getVisibility());
        assertTrue(buy.isFinishing());
        assertEquals(app.getString(R.string.text_thanks_for_upgrade), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atTheLimitOfTakesTheRecordTabOffersAnUpgradeThatOpensBuyPremium() throws Exception {
        View upgrade = tab(startMain("us"), 1).getView().findViewById(R.id.view_button_upgrade_to_premium);
        assertEquals(View.GONE, upgrade.getVisibility());
        DatabaseHelper.addVideoToRecentList(new YoutubeVideoModel("krkLuna0003", "Stored title", "3:18", "me", ""));
        // With the limit at 5, this stores take0 to take4 for one video; the upgrade button turns
        // visible with no further call, so the Record tab follows the database directly.
        for (int i = 0; i < UIConfig.getLimitRecordingFiles(); i++) DatabaseHelper.updateRecordedFile("take" + i, "krkLuna0003");
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals(BuyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPurchaseStillCountsAfterANewStartOfTheApp() throws Exception {
        IInAppBillingService.setPaid("premium_version", true);
        Global.mIAPService = null; // as a new process has it
        // Re-running the application's onCreate after the cached service is dropped makes billing
        // be set up again from what the service reports as owned.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle(); // billing answers while the splash runs
        TestServers.loadConfig();
        // The ad log count is taken before startMain; an equal count afterwards means a premium
        // start requests no ads.
        int requests = ShadowLog.getLogsForTag("Ads").size();
        MainActivity main = startMain("us");
        assertEquals(requests, ShadowLog.getLogsForTag("Ads").size());
        assertEquals(View.GONE, main.findViewById(R.id.view_get_app).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_get_app_2).getVisibility());
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.view_privacy).getParent()).getChildCount()); // no ad rows
    }

    @Test
    public void homeRequestsAdsOnlyWhileNotLoadedAndNotPremium() throws Exception {
        HomeFragment home = (HomeFragment) tab(startMain("us"), 0);
        int requests = ShadowLog.getLogsForTag("Ads").size();
        home.loadAd();
        // While nothing has loaded and the user is not premium, one loadAd call logs two requests;
        // once the native slot reports loaded, a further call logs only one, so the total goes
        // from requests + 2 to requests + 3.
        assertEquals(requests + 2, ShadowLog.getLogsForTag("Ads").size());
        // The listener the fragment gave the native AdView is read by reflection so the test can
        // report a loaded ad itself.
        Field listener = AdView.class.getDeclaredField("mAdListener");
        listener.setAccessible(true);
        AdView nativeAd = ((NativeAdView) home.getView().findViewById(R.id.view_native_ad)).getNativeAd();
        ((AdListener) listener.get(nativeAd)).onAdLoaded(); // an ad fills the native slot
        home.loadAd();
        assertEquals(requests + 3, ShadowLog.getLogsForTag("Ads").size());
        IInAppBillingService.setPaid("premium_version", true); // premium by an owned purchase
        boolean[] ready = new boolean[1];
        // init's done callback receives whether the item is owned; waiting until it is true
        // ensures the premium state is set before the last loadAd, which then logs nothing.
        IAPService.init(app, "premium_version").done(owned -> ready[0] = owned);
        TestServers.waitFor(() -> ready[0]);
        home.loadAd();
        assertEquals(requests + 3, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void getAppRowsFollowConfigOpenStoreAndLogTheirEvent() throws Exception {
        MainActivity main = startMain("us");
        assertEquals("Learn English with songs", ((TextView) main.findViewById(R.id.view_suggestion_app_description)).getText().toString());
        main.findViewById(R.id.view_get_app).performClick();
        assertEquals("market://details?id=com.example.englishsongs", nextStarted().getDataString());
        main.findViewById(R.id.view_get_app_2).performClick();
        assertTrue(nextStarted().getDataString().endsWith("details?id=com.example.karaokesing"));
        // Each of the two row clicks logs one click_internal_ad event through FirebaseAnalytics,
        // giving a count of 2.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("Logging event: click_internal_ad")).count());

        // startMain builds a fresh MainActivity, so the rows are read again for the new location.
        main = startMain("vn"); // Vietnamese text; no second row in Vietnam
        assertEquals("Học tiếng Anh qua bài hát", ((TextView) main.findViewById(R.id.view_suggestion_app_description)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.view_get_app_2).getVisibility());

        // Setting the static flag, with no purchase, is enough to hide both rows; restore() clears
        // it afterwards.
        Global.isPremium = true;
        main = startMain("us");
        assertEquals(View.GONE, main.findViewById(R.id.view_get_app).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_get_app_2).getVisibility());
    }

    @Test
    public void openedNotificationPlaysStoredOrFetchedVideo() throws Exception {
        startMain("us");
        DatabaseHelper.addVideoToRecentList(new YoutubeVideoModel("krkLuna0003", "Stored title", "3:18", "me", ""));
        // A video already in the recent list is played with its stored title, while an unknown id
        // gets its title from the servers.
        assertEquals("Stored title", openNotification("krkLuna0003").getVideoTitle());
        assertEquals("Luna Rivers - Paper Hearts (Karaoke Version)", openNotification("krkLuna0002").getVideoTitle());
    }

    private YoutubeVideoModel openNotification(String videoId) throws Exception {
        // The notification payload carries only the videoId; the short idle runs the posted
        // handling before the test waits for the PlayerActivity intent and reads its serialized
        // "video" extra.
        OneSignal.handleNotificationOpen(new JSONObject().put("videoId", videoId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent[] next = new Intent[1];
        TestServers.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        YoutubeVideoModel video = (YoutubeVideoModel) next[0].getSerializableExtra("video");
        assertEquals(videoId, video.getVideoId());
        return video;
    }
}
