/*
 * Robolectric tests drive PlayerActivity and MainActivity with taps, lifecycle steps and the
 * main-looper clock, then check what the screen plays, which takes land in the Recording folder on
 * external storage, and what DatabaseHelper stores. Screens are built through open(), which keeps
 * the newest ActivityController in mController so a test can later pause, stop or restart that
 * screen. A create listener set in setUp puts every ShadowMediaPlayer into mPlayers, and plays()
 * scans that list for a started player on a given path. Every wait goes through waitFor, which
 * idles the looper 50 ms per poll so posted work and animations run. tearDown clears the premium
 * flag and waits for billing to resolve again.
 */
package zaltefen.karaokeonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import cyrivik.sponsorcontent.activity.PlaybackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoViewHolder;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.model.RecordedFile;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.PlayerActivity;

/** The player screen (also after leaving and coming back), takes recorded over its video, the Record tab. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRecordingTest {
    /**
     * Application used to build intents, read strings and query started activities, popups and
     * toasts through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String SONG = "krkLuna0001", OTHER = "krkOwls0001";
    /**
     * The recording test expects take paths containing "silver-moon_", so this title and that path
     * check must change together.
     */
    private final YoutubeVideoModel mSong = new YoutubeVideoModel(SONG, "Silver Moon", "PT3M42S", "", "");
    private final YoutubeVideoModel mOther = new YoutubeVideoModel(OTHER, "Neon Highway", "PT4M21S", "", "");
    /**
     * Never cleared during a test, so plays() matches against every player created since setUp,
     * not only the latest one.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    /**
     * A second open() overwrites this, so pause() and restart() act on the screen opened last.
     */
    private ActivityController<PlayerActivity> mController;

    @Before
    public void setUp() throws IOException {
        TestServers.loadConfig();
        // Registered before any activity is built so that every player the screens create is
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    @After
    public void tearDown() {
        // Undoes the purchase the take-limit test grants, so later tests run as a non-paying user.
        IInAppBillingService.setPaid("premium_version", false);
        // Re-creates the billing service and blocks until it reports isResolved.
        TestServers.waitFor(IAPService.init(app, "")::isResolved);
    }

    @Test
    public void tappingAVideoOpensThePlayerWithRecentAndRelatedTabs() {
        DatabaseHelper.addVideoToRecentList(mOther);
        // Moving the clock gives the two entries different times, so the Recent tab has a fixed
        // order: the song opened later is row 0 and mOther is row 1, which is the row tapped at
        // the end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        DatabaseHelper.addVideoToFavouritesList(mSong);
        // The favourites list holds only mSong, so row 0 is the song to open.
        tap(row(main().findViewById(R.id.view_list_favourites).findViewById(R.id.view_advance_list), 0).itemView);

        // The tap only starts an Intent; the player is built from that Intent here.
        PlayerActivity player = open(shadowOf(app).getNextStartedActivity());
        waitFor(() -> SONG.equals(playing(player, "mYoutubePlayer")));
        ViewPager pager = player.findViewById(R.id.view_navigation);
        assertEquals("Recent", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Related", pager.getAdapter().getPageTitle(1).toString());
        // Opening a video puts it at the top of the Recent tab.
        assertEquals(SONG, ((YoutubeVideoAdapter) tabList(player, 0).getAdapter()).getItemByPosition(0).getVideoId());
        pager.setCurrentItem(1);
        // The Related tab fills asynchronously, so the test waits for rows rather than reading
        // them straight away.
        waitFor(() -> tabList(player, 1).getAdapter().getItemCount() > 0);

        // Row 1 of Recent is mOther; tapping it must switch the same player to that video.
        tap(row(tabList(player, 0), 1).itemView);
        waitFor(() -> OTHER.equals(playing(player, "mYoutubePlayer")));
    }

    @Test
    public void afterLeavingAndComingBackARecentRowStillPlays() {
        DatabaseHelper.addVideoToRecentList(mOther);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PlayerActivity player = open(mSong);
        // A full leave-and-return cycle on one controller; the Recent rows must still respond
        // after it.
        mController.pause().stop().restart().start().resume();
        tap(row(tabList(player, 0), 1).itemView);
        waitFor(() -> OTHER.equals(playing(player, "mYoutubePlayer")));
    }

    @Test
    public void recordButtonTakesAndPlayPlaysTheTakeInTheSlidingPanel() {
        PlayerActivity player = open(mSong);
        String take = recordTake(player);
        // The take file is named after the song title inside the Recording folder.
        assertTrue(take.contains("/Recording/silver-moon_"));

        // Without media info for this path, ShadowMediaPlayer cannot load it, and the play button
        // could not start it.
        playable(take);
        player.findViewById(R.id.action_play).performClick();
        assertTrue(plays(take));
        SlidingUpPanelLayout panel = player.findViewById(R.id.view_sliding_layout);
        // No frames are drawn under Robolectric, so computeScroll is called by hand to move the
        // panel's scroller until it settles as COLLAPSED.
        waitFor(() -> { // as a drawn frame does
            panel.computeScroll();
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED;
        });
    }

    @Test
    public void closeAndSaveStoresTheTakeOnceAndTheRecordTabListsIt() {
        PlayerActivity player = open(mSong);
        String take = recordTake(player);
        player.findViewById(R.id.action_close_and_save).performClick();
        waitFor(() -> app.getString(R.string.text_save_record_file_success).equals(ShadowToast.getTextOfLatestToast()));
        // Switching to another video before leaving checks that the stored row still names the
        // song that was recorded.
        ObservableRX.notify(R.id.on_click_video_on_player, mOther); // another video plays before the screen is left
        mController.pause();
        // Exactly one row: the save tap and the later pause must not store the take twice.
        assertStored(take, mSong);

        // A fresh MainActivity reads the database, so its Record list shows the saved take.
        RecyclerView.ViewHolder row = row(main().findViewById(R.id.view_list_recored_item), 0);
        assertEquals("Silver Moon", ((YoutubeVideoViewHolder) row).mVideoTitle.getText().toString());
    }

    @Test
    public void deleteRemovesTheFileAndStoresNothingUntilTheNextTake() {
        PlayerActivity player = open(mSong);
        String first = recordTake(player);
        player.findViewById(R.id.action_delete).performClick();
        // The take's card hides once the delete has finished.
        waitFor(() -> player.findViewById(R.id.card_view).getVisibility() != View.VISIBLE);
        assertFalse(new File(first).exists());
        // Leaving and returning would store a pending take, so after a delete nothing should be
        // stored.
        mController.pause().resume();
        assertEquals(0, DatabaseHelper.getListRecordedFile().size());

        String second = recordTake(player);
        player.findViewById(R.id.action_close_and_save).performClick();
        // Saving completes asynchronously, so the test polls until the row appears.
        waitFor(() -> DatabaseHelper.getListRecordedFile().size() > 0);
        assertStored(second, mSong);
    }

    @Test
    public void withHeadphonesPluggedInNoTakeStarts() {
        PlayerActivity player = open(mSong);
        // Sets the shadow AudioManager's headset flag that the record button checks.
        player.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        tapRecord(player);
        assertEquals("We don't support recording when headphone plugged in", ShadowToast.getTextOfLatestToast());
        assertFalse(recording(player));
        // The folder is never created, so a refused take leaves nothing on disk.
        assertFalse(folder().exists());
    }

    @Test
    public void atTheLimitOfTakesOnlyAPremiumUserStartsOne() throws IOException {
        int limit = UIConfig.getLimitRecordingFiles();
        // Fills the folder and database with exactly the allowed number of takes, e.g. a limit of
        // 5 gives old0.m4a to old4.m4a.
        for (int i = 0; i < limit; i++) {
            storeTake(mOther, "old" + i);
        }
        PlayerActivity player = open(mSong);
        tapRecord(player);
        assertFalse(recording(player));
        // No file was added, so the count is still the limit.
        assertEquals(limit, folder().list().length);

        IInAppBillingService.setPaid("premium_version", true);
        // A new screen is opened after the purchase so the premium state is read when it is built.
        PlayerActivity premium = open(mSong);
        tapRecord(premium);
        assertTrue(recording(premium));
    }

    @Test
    public void backIsRefusedOnlyWhileRecording() {
        PlayerActivity player = open(mSong);
        // The first tap starts a take; the second tap further down stops it, after which back is
        // allowed.
        tapRecord(player);
        player.onBackPressed();
        assertEquals(app.getString(R.string.text_you_cannot_back_when_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        tapRecord(player);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingTheScreenWhileRecordingSavesTheTake() {
        PlayerActivity player = open(mSong);
        tapRecord(player);
        mController.pause();
        // The folder holds only the take started on this screen, so its first entry is that file.
        assertStored(folder().listFiles()[0].getPath(), mSong);
    }

    @Test
    public void recordTabPlaysTheNewestTakeAndItsRecordItemOpensThePlayer() throws IOException {
        storeTake(mOther, "older");
        // storeTake moves the clock one second per call, so this take is newer and sits at row 0
        // of the Record tab.
        String newest = storeTake(mSong, "newest");
        MainActivity main = main();
        YoutubeVideoViewHolder row = (YoutubeVideoViewHolder) row(main.findViewById(R.id.view_list_recored_item), 0);
        tap(row.itemView);
        assertTrue(plays(newest));
        // Players created so far now emulate device behaviour for calls made in the wrong state
        // instead of the shadow's default.
        mPlayers.forEach(p -> p.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)); // as a device's
        main.findViewById(R.id.button_playback_close).performClick();
        assertFalse(plays(newest));
        // After close, play must start the same take again on a player that was already used.
        main.findViewById(R.id.button_playback_play).performClick(); // plays the take again
        assertTrue(plays(newest));

        tap(row.mButtonMore);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // The overflow popup is a ListView of MenuItems; only the main_menu entry is clicked,
            // wherever it sits.
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.main_menu) menu.performItemClick(null, i, 0);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SONG, ((YoutubeVideoModel) intent.getSerializableExtra(PlayerActivity.KEY_VIDEO)).getVideoId());
    }

    @Test
    public void playbackActivityHandsItsVideoIdToThePlayer() {
        // PlaybackActivity takes its video id from the "videoId" extra.
        Intent intent = new Intent(app, PlaybackActivity.class).putExtra("videoId", SONG);
        Object playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        waitFor(() -> SONG.equals(playing(playback, "youTubePlayer")));
    }

    private static MainActivity main() {
        // Builds a new MainActivity through resume on each call, so it reads the database as it is
        // at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PlayerActivity open(YoutubeVideoModel video) {
        return open(new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.KEY_VIDEO, video));
    }

    /** Waits for the UI built once billing has answered. */
    private PlayerActivity open(Intent intent) {
        // setup() runs create, start and resume before the player is returned.
        mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = mController.get();
        // The Related page exists only once billing has answered and the pager's fragments have
        // views.
        waitFor(() -> tabList(player, 1) != null);
        return player;
    }

    /** Starts and stops a take; returns its path. */
    private String recordTake(PlayerActivity player) {
        tapRecord(player);
        assertTrue(recording(player));
        // Listed while recording, since the take file already exists then; files[0] relies on the
        // folder holding only this take.
        File[] files = folder().listFiles();
        tapRecord(player);
        assertFalse(recording(player));
        // The take's card appears after recording stops.
        waitFor(() -> player.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        return files[0].getPath();
    }

    private boolean recording(PlayerActivity player) {
        FloatingActionButton button = player.findViewById(R.id.button_action);
        // Recording state is read from the button's tint: it matches button_recording_color only
        // while a take runs.
        return button.getBackgroundTintList().getDefaultColor() == ContextCompat.getColor(app, R.color.button_recording_color);
    }

    private String storeTake(YoutubeVideoModel video, String name) throws IOException {
        File file = new File(folder(), name + ".m4a");
        // mkdirs comes before createNewFile, which fails if the folder is missing.
        folder().mkdirs();
        file.createNewFile();
        DatabaseHelper.addVideoToRecentList(video);
        // Links the file to the video id, so the Record tab can show that video's title for it.
        DatabaseHelper.updateRecordedFile(file.getPath(), video.getVideoId());
        playable(file.getPath());
        // Gives each stored take a distinct time, so the newest-first order is fixed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return file.getPath();
    }

    private static void playable(String path) {
        // Media info of 1000 ms duration and zero preparation delay, keyed by the file path, lets
        // a player prepare this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void tapRecord(PlayerActivity player) {
        player.findViewById(R.id.button_action).performClick();
    }

    private static void assertStored(String path, YoutubeVideoModel video) {
        List<RecordedFile> stored = DatabaseHelper.getListRecordedFile();
        assertEquals(1, stored.size());
        assertEquals(path, stored.get(0).getPath());
        assertEquals(video.getVideoId(), stored.get(0).getVideo().getId());
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Recording");
    }

    private boolean plays(String path) {
        // True only when some recorded player has this path as its data source and is in STARTED
        // state.
        return mPlayers.stream().anyMatch(p -> DataSource.toDataSource(path).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The video id the screen's (stand-in) player has loaded and plays. */
    private static String playing(Object activity, String playerField) {
        Object player = ReflectionHelpers.getField(activity, playerField);
        // Gives null when the field is unset or mPlaying is false, so waits poll until the video
        // actually plays.
        return player != null && ReflectionHelpers.<Boolean>getField(player, "mPlaying") ? ReflectionHelpers.getField(player, "mVideoId") : null;
    }

    private static RecyclerView tabList(PlayerActivity player, int tab) {
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) player.findViewById(R.id.view_navigation)).getAdapter();
        // Null until the pager has an adapter and the fragment has a view, which lets open() wait
        // on it.
        ViewGroup page = tabs == null ? null : (ViewGroup) tabs.getItem(tab).getView();
        return page == null ? null : ((LoadingRecyclerView) page.getChildAt(0)).getRecyclerView();
    }

    private static RecyclerView.ViewHolder row(View list, int position) {
        RecyclerView view = list instanceof LoadingRecyclerView ? ((LoadingRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        // Laying the list out at 800×800 binds its visible rows; findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 800, 800);
        return view.findViewHolderForAdapterPosition(position);
    }

    private static void tap(View view) {
        // A down then up at (1,1) forms a tap that the item's touch handling turns into a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Like TestServers.waitFor, also moving the looper clock on (animations). */
    private static void waitFor(BooleanSupplier condition) {
        TestServers.waitFor(() -> {
            // Idling 50 ms before each check lets posted callbacks and animation frames run
            // between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
