/*
 * Drives the stored lists through the real screens: ObservableRX.notify with on_play_video makes
 * MainActivity start PlayerActivity, play() builds that player from the started intent, and the
 * opened player adds its video to Recent. record() then taps the player's action button to start a
 * take, and pausing the returned controller is how each take gets saved. Lists are read back by
 * laying out the whole window tall and keeping only rows of view type 1, and row menus are driven
 * through the popup window's ListView. Stored data stays within a test, so every expected order
 * follows all the calls made so far.
 */
package zaltefen.karaokeonline;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.helper.MongoDBHelper;
import zaltefen.karaokeonline.database.model.RecordedFile;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.PlayerActivity;
import zaltefen.karaokeonline.screen.activity.PlaylistViewActivity;
import zaltefen.karaokeonline.screen.activity.TopTrackActivity;

/**
 * Home's Recent / Favourites lists, the playlist screen, the Record tab's takes
 * (also after a new start) and the week's top tracks, driven through MainActivity, PlayerActivity and the list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {
    /**
     * Ids of the list containers that in(), list() and rows() search; TAKES is the Record tab's
     * list of takes.
     */
    private static final int RECENT = R.id.view_list_recent, FAVOURITES = R.id.view_list_favourites,
            TOP = R.id.view_list_top_tracks, TAKES = R.id.view_list_recored_item;

    @Before
    public void setUp() throws Exception {
        // Both run before each test because the lists depend on the served config, for example
        // show_top_track.
        TestServers.start();
        TestServers.loadConfig();
    }

    @Test
    public void playingAVideoPutsItOnTopOfHomesRecentList() {
        MainActivity main = launchMain();
        // The header action, which clears the list, stays hidden while Recent is empty and shows
        // once it has a row.
        assertEquals(View.GONE, in(main, RECENT, R.id.view_advance_header_action).getVisibility());
        play("a");
        play("b");
        assertEquals("b a", titles(main, RECENT));
        assertEquals(View.VISIBLE, in(main, RECENT, R.id.view_advance_header_action).getVisibility());
    }

    @Test
    public void replayingAListedVideoMovesItToTheTopOnce() {
        MainActivity main = launchMain();
        play("a");
        play("b");
        play("c");
        // Row 2 of "c b a" is "a"; tapping it starts a player, and opening that player moves "a"
        // to the top once, giving "a c b".
        tap(row(main, RECENT, 2));
        openPlayer();
        assertEquals("a c b", titles(main, RECENT));
    }

    @Test
    public void showAllOpensThePlaylistScreenWithEveryRecentVideoNewestFirst() {
        MainActivity main = launchMain();
        View footer = in(main, RECENT, R.id.view_advance_footer);
        for (String id : "a b c".split(" ")) play(id);
        // Home shows at most three rows, so with three videos the footer stays hidden; a fourth
        // play shows it and leaves "d c b" on Home while the playlist screen lists all four.
        assertEquals(View.GONE, footer.getVisibility());
        play("d");
        assertEquals("d c b", titles(main, RECENT));
        ActivityController<PlaylistViewActivity> playlist = openPlaylist(footer);
        assertEquals("d c b a", titles(playlist.get(), R.id.list_view));
        // After the playlist screen is destroyed, playing "e" leaves its list at 4 items.
        playlist.destroy(); // a closed screen no longer follows the list
        play("e");
        assertEquals(4, list(playlist.get(), R.id.list_view).getAdapter().getItemCount());
    }

    @Test
    public void removeAndRemoveAllUpdateHomeAndThePlaylistScreenAtOnce() {
        MainActivity main = launchMain();
        for (String id : "a b c d".split(" ")) play(id);
        PlaylistViewActivity playlist = openPlaylist(in(main, RECENT, R.id.view_advance_footer)).get();

        // Removing "d", the top row, drops Home to three videos, so the footer hides and the open
        // playlist screen shows the same three.
        menu(row(main, RECENT, 0), "Remove");
        assertEquals("c b a", titles(main, RECENT));
        assertEquals(View.GONE, in(main, RECENT, R.id.view_advance_footer).getVisibility());
        assertEquals("c b a", titles(playlist, R.id.list_view));

        // Row 1 of the playlist's "c b a" is "b", and Home reflects its removal at once.
        menu(row(playlist, R.id.list_view, 1), "Remove");
        assertEquals("c a", titles(main, RECENT));

        in(main, RECENT, R.id.view_advance_header_action).performClick();
        assertEquals("", titles(main, RECENT));
        assertEquals("", titles(playlist, R.id.list_view));
        assertEquals(View.GONE, in(main, RECENT, R.id.view_advance_header_action).getVisibility());
    }

    @Test
    public void likeAndUnlikeFromARowMenuFollowFavouritesWhichKeepAVideoRemovedFromRecent() {
        MainActivity main = launchMain();
        play("a");
        // The row menu depends on the list: Recent offers Like and Remove, while Favourites offers
        // only Unlike.
        assertEquals("[Like, Remove]", menuTitles(row(main, RECENT, 0)).toString());
        menu(row(main, RECENT, 0), "Like");
        assertEquals("a", titles(main, FAVOURITES));
        menu(row(main, RECENT, 0), "Remove");
        assertEquals("a", titles(main, FAVOURITES));

        assertEquals("[Unlike]", menuTitles(row(main, FAVOURITES, 0)).toString());
        menu(row(main, FAVOURITES, 0), "Unlike");
        assertEquals("", titles(main, FAVOURITES));
    }

    @Test
    public void savedTakesShowOnTheRecordTabNewestFirstWithTheirDateAndRemoveDeletesTheFile() {
        MainActivity main = launchMain();
        record("a").pause();
        record("b").pause();
        assertEquals("b a", titles(main, TAKES));
        // Index 1 of the stored list is the take shown in row 0, as the removal below deletes its
        // file, so the stored list runs oldest first while the tab shows newest first.
        RecordedFile take = DatabaseHelper.getListRecordedFile().get(1);
        // The take's row shows its recorded date in the author field, formatted as HH:mm
        // dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("HH:mm dd/MM/yyyy").format(take.getRecordedDate()),
                ((TextView) row(main, TAKES, 0).findViewById(R.id.view_video_author)).getText().toString());

        File file = new File(take.getPath());
        assertTrue(file.exists());
        menu(row(main, TAKES, 0), "Remove");
        assertEquals("a", titles(main, TAKES));
        assertFalse(file.exists());
    }

    @Test
    public void aTakeIsSavedOnceAndNoTakeStartsAtTheLimit() {
        launchMain(); // limit_recording_files is 5 in the config document
        // Takes v1 to v4 make four; "e", paused, resumed and paused again, still counts once,
        // making five, and "f" at that limit adds none.
        for (int i = 1; i < 5; i++) record("v" + i).pause();
        record("e").pause().resume().pause();
        assertEquals(5, DatabaseHelper.getListRecordedFile().size());
        record("f").pause();
        assertEquals(5, DatabaseHelper.getListRecordedFile().size());
    }

    @Test
    public void listsAndTakesAreBackAfterANewStartOfTheApp() {
        MainActivity main = launchMain();
        play("a");
        record("b").pause();
        menu(row(main, RECENT, 1), "Like");
        // Initialising DatabaseHelper again reads the stored data back, so a new MainActivity
        // shows what was saved before.
        DatabaseHelper.init(RuntimeEnvironment.getApplication()); // as MainApplication on a new start
        MainActivity again = launchMain();
        assertEquals("b a", titles(again, RECENT));
        assertEquals("a", titles(again, FAVOURITES));
        assertEquals("b", titles(again, TAKES));
        // With one take stored, the limit check for 1 already reports true.
        assertTrue(DatabaseHelper.isReachLimitOfRecording(1));
        // "a" was second in "b a" and moves up to give "a b".
        play("a"); // the same stored video, moved to the top
        assertEquals("a b", titles(again, RECENT));
    }

    @Test
    public void homeShowsTheThreeMostPlayedTopTracksAndShowAllOnceThereIsOneWhichListsEvery() {
        clearTopTracks();
        MainActivity main = launchMain();
        // The test waits until the list's loading indicator hides, so the empty result is read
        // only after loading has finished.
        TestServers.waitFor(() -> in(main, TOP, R.id.view_advance_indicator).getVisibility() == View.GONE);
        assertEquals("", titles(main, TOP));
        assertEquals(View.GONE, in(main, TOP, R.id.view_advance_footer).getVisibility());

        // These notifications count plays without opening any player: a four times, b three, c two
        // and d once, so Home shows the top three "a b c" and Show all lists "a b c d".
        for (String id : "c a b a d b a c a b".split(" ")) ObservableRX.notify(R.id.on_play_video, video(id));
        // A new MainActivity is built so the top tracks are loaded again with the new counts.
        MainActivity home = launchMain();
        View showAll = in(home, TOP, R.id.view_advance_footer);
        TestServers.waitFor(() -> showAll.getVisibility() == View.VISIBLE);
        assertEquals("a b c", titles(home, TOP));

        showAll.performClick();
        TopTrackActivity top = Robolectric.buildActivity(TopTrackActivity.class, nextActivity()).setup().get();
        TestServers.waitFor(() -> list(top, R.id.list_view).getAdapter().getItemCount() == 4);
        assertEquals("a b c d", titles(top, R.id.list_view));
    }

    @Test
    public void withTopTracksOffHomeHidesTheListAndPlaysAreNotCounted() throws Exception {
        Path config = TestServers.start().resolve("config/zaltefen.karaokeonline.ui.json");
        byte[] original = Files.readAllBytes(config);
        try {
            // The flag is switched off in the served file and reloaded; the finally block writes
            // the original back and reloads so later tests see the usual config.
            Files.write(config, new String(original, UTF_8).replace("\"show_top_track\": true", "\"show_top_track\": false").getBytes(UTF_8));
            TestServers.loadConfig();
            clearTopTracks();
            MainActivity main = launchMain();
            assertEquals(View.GONE, main.findViewById(TOP).getVisibility());
            play("a");
            assertEquals(0, topTracksOfWeek().size());
        } finally {
            Files.write(config, original);
            TestServers.loadConfig();
        }
    }

    //#region Set-up and view helpers
    private static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Main connects MongoDBHelper; once the queued Mongo work ran, the week is emptied. */
    private static void clearTopTracks() {
        // The test's own client uses the app's mongodb_uri string and drops the top_tracks
        // collection only after the helper's queued work has run.
        launchMain();
        topTracksOfWeek();
        try (MongoClient client = MongoClients.create(RuntimeEnvironment.getApplication().getString(R.string.mongodb_uri))) {
            client.getDatabase("karaoke").getCollection("top_tracks").drop();
        }
    }

    /** Runs after every Mongo call queued before it. */
    private static List<YoutubeVideoModel> topTracksOfWeek() {
        AtomicReference<List<YoutubeVideoModel>> tracks = new AtomicReference<>();
        // The callback receives the list, and waitFor blocks until it is set.
        MongoDBHelper.getTopTrackOfWeek(-1, tracks::set);
        TestServers.waitFor(() -> tracks.get() != null);
        return tracks.get();
    }

    private static YoutubeVideoModel video(String id) {
        // The title equals the id, so titles() returns the ids given to play(); "PT3M5S" is an ISO
        // 8601 duration of three minutes and five seconds.
        return new YoutubeVideoModel(id, id, "PT3M5S", "Singer", "");
    }

    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Plays through MainActivity; the player screen then adds the video to Recent. */
    private static ActivityController<PlayerActivity> play(String id) {
        ObservableRX.notify(R.id.on_play_video, video(id));
        return openPlayer();
    }

    private static ActivityController<PlayerActivity> openPlayer() {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, nextActivity()).setup();
        // Waiting until the action button has a click listener means the player is ready, because
        // record() clicks that button straight after.
        TestServers.waitFor(() -> player.get().findViewById(R.id.button_action).hasOnClickListeners());
        return player;
    }

    /** Plays the video and starts a take with the record button. */
    private static ActivityController<PlayerActivity> record(String id) {
        ActivityController<PlayerActivity> player = play(id);
        player.get().findViewById(R.id.button_action).performClick();
        return player;
    }

    private static ActivityController<PlaylistViewActivity> openPlaylist(View footer) {
        footer.performClick();
        ActivityController<PlaylistViewActivity> playlist = Robolectric.buildActivity(PlaylistViewActivity.class, nextActivity()).setup();
        TestServers.waitFor(() -> list(playlist.get(), R.id.list_view).getAdapter() != null);
        return playlist;
    }

    private static <V extends View> V in(Activity activity, int advanceListId, int viewId) {
        // Searching inside the given list container keeps child ids shared by several lists from
        // matching the wrong one.
        return activity.findViewById(advanceListId).findViewById(viewId);
    }

    /** The RecyclerView of an AdvanceListItem or a LoadingRecyclerView. */
    private static RecyclerView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A LoadingRecyclerView exposes its RecyclerView directly, while an AdvanceListItem holds
        // it under view_advance_list.
        return view instanceof LoadingRecyclerView ? ((LoadingRecyclerView) view).getRecyclerView() : view.findViewById(R.id.view_advance_list);
    }

    /** Lays the screen out and returns the data rows (view type 1) in order. */
    private static List<View> rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        View root = activity.getWindow().getDecorView();
        // The window is laid out 4000 pixels tall because a RecyclerView only has child views for
        // rows that fit, and every row must exist to be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only view type 1 marks a data row, so other item types are left out of the result.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 1) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(Activity activity, int id, int index) {
        return rows(activity, id).get(index);
    }

    /** The rows' titles, space-separated. */
    private static String titles(Activity activity, int id) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity, id)) {
            titles.add(((TextView) row.findViewById(R.id.view_video_title)).getText().toString());
        }
        return String.join(" ", titles);
    }

    private static void tap(View view) {
        // A down and an up touch event are sent at (1,1) inside the view, so handlers that react
        // to touches, not only to performClick, run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens the row's "more" menu and returns its list. */
    private static ListView openMenu(View row) {
        tap(row.findViewById(R.id.button_video_more));
        // The most recently shown popup window is taken to be the menu just opened, and its
        // content is the ListView of menu items.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> menuTitles(View row) {
        ListView menu = openMenu(row);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static void menu(View row, String title) {
        // menuTitles opens the menu, so the popup read below is that same menu; the item click
        // passes a null view, and idling runs the work it posts.
        int index = menuTitles(row).indexOf(title);
        assertTrue(title + " in the menu", index >= 0);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, index, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    //#endregion
}
