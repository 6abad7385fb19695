/*
 * Robolectric tests of the search screen inside MainActivity and of the player's Related and
 * Recent tabs, run against servers that TestServers.start brings up before each test. Search is
 * opened by clicking the home search bar, by a keyword Bundle in the launching Intent, or by a
 * voice result, and a test then polls the result adapter's count through waitForCount. mMain holds
 * the MainActivity the current test built, and searchFragment finds the fragment by its class-name
 * tag in that activity. RecyclerViews are measured and laid out by hand at 480×800 so that row()
 * gets bound view holders and scrolling reaches the last row.
 */
package zaltefen.karaokeonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.onesignal.OneSignal;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoViewHolder;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.activity.MainActivity;
import zaltefen.karaokeonline.screen.activity.PlayerActivity;
import zaltefen.karaokeonline.screen.fragment.sub.SearchViewFragment;

/** The search screen (typed, suggested, spoken, passed in), paging, related videos, video by id. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by openFromHome or directly by a test; clickSearchBar and searchFragment read it, so it
     * must be set first.
     */
    private MainActivity mMain;

    @Before
    public void startServers() throws Exception {
        // Runs before each test so every search, suggestion and related request has data.
        TestServers.start();
    }

    @Test
    public void homeSearchBarSearchesPagesAndClosesOnBack() throws Exception {
        SearchViewFragment search = openFromHome();
        MaterialSearchView box = box(search);
        assertEquals(View.VISIBLE, box.getVisibility());
        EditText text = find(box, EditText.class);
        text.setText("version");
        // Submitting through the editor action is what starts the search; setting the text alone
        // does not.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page of "version" has 10 results.
        waitForCount(search, 10);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("version", toolbarTitle(search));
        assertEquals("Luna Rivers - Silver Moon (Karaoke Version)", row(results(search), 0).mVideoTitle.getText().toString());
        text.setText("luna"); // typed, not submitted: the next page is still of "version"
        // Waiting for suggestions makes sure typing alone has settled before paging starts.
        TestServers.waitFor(() -> find(box(search), ListView.class).getAdapter().getCount() > 0);
        // Scrolling to the last row loads the next page, here growing the list from 10 to 20.
        scrollToEnd(search);
        waitForCount(search, 20);
        scrollToEnd(search); // last page: no token, so nothing is loaded or cleared
        // The sleep gives a wrongly started request time to finish, so a still-20 count proves
        // none was made.
        Thread.sleep(300);
        waitForCount(search, 20);

        mMain.onBackPressed();
        // Idling lets the back transition finish before the fragment is looked up.
        idle(1000);
        assertNull(searchFragment());
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected instead of thrown, so the list shows whether
        // the closed screen still reacted.
        RxJavaPlugins.setErrorHandler(errors::add);
        ObservableRX.notify(R.id.wait_animation_stop, false); // the closed screen no longer listens
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), errors);
        // The home search bar's container is shown again after the search screen closes.
        assertEquals(View.VISIBLE, ((View) mMain.findViewById(R.id.view_search_toolbar).getParent()).getVisibility());
        assertEquals(View.VISIBLE, box(clickSearchBar()).getVisibility()); // opens again
    }

    @Test
    public void typingShowsSuggestionsAndPickingOneSearchesIt() {
        SearchViewFragment search = openFromHome();
        ListView list = find(box(search), ListView.class);
        EditText text = find(box(search), EditText.class);
        text.setText("tok");
        // "tok" matches exactly one suggestion, and the list must also be visible.
        TestServers.waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("kenji mori - tokyo rain", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        waitForCount(search, 1);
        // Picking the suggestion runs its text as a query, giving one result.
        assertEquals("krkKenj0002", adapter(search).getItemByPosition(0).getVideoId());
        text.setText(""); // an emptied box drops the suggestions
        TestServers.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void voiceResultSearchesTheSpokenText() {
        SearchViewFragment search = openFromHome();
        // find returns the first ImageButton in depth-first order, which here starts voice
        // recognition.
        find(box(search), ImageButton.class).performClick();
        // The request the activity started is reused, so the result is delivered to its own
        // request code.
        Intent asked = shadowOf(mMain).getNextStartedActivityForResult().intent;
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("luna")));
        shadowOf(mMain).receiveResult(asked, Activity.RESULT_CANCELED, said);
        idle(500);
        // A cancelled result leaves the box open even though it carries text.
        assertEquals(View.VISIBLE, box(search).getVisibility()); // a cancelled recognition searches nothing
        shadowOf(mMain).receiveResult(asked, Activity.RESULT_OK, said);
        // The same spoken text with RESULT_OK searches "luna", which has 4 results.
        waitForCount(search, 4);
        assertEquals("luna", toolbarTitle(search));
    }

    @Test
    public void keywordFromAnotherAppOpensSearchWithItsResults() {
        // The keyword is read from a Bundle under the "data" extra, as keyword() builds it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, keyword("luna")).setup();
        mMain = controller.get();
        // Idling lets the search fragment be added before it is looked up.
        idle(2000);
        SearchViewFragment search = searchFragment();
        waitForCount(search, 4);
        assertEquals(View.GONE, box(search).getVisibility()); // results, not the search box
        // a second keyword while the search screen is open searches in that same screen
        controller.newIntent(keyword("version")).pause().resume();
        // The count moving to 10 shows the second keyword ran a new search.
        waitForCount(search, 10);
        // The same fragment instance is still attached; no second search screen was added.
        assertSame(search, searchFragment());
    }

    @Test
    public void newQueryStartsFromPageOneAndNoMatchShowsAnEmptyList() {
        SearchViewFragment search = openFromHome();
        box(search).setQuery("version", true);
        waitForCount(search, 10);
        // Each submitted query replaces the list: 10 results for "version" become 4 for "luna",
        // not 14.
        box(search).setQuery("luna", true);
        waitForCount(search, 4);
        box(search).setQuery("zzz", true);
        LoadingRecyclerView results = search.getView().findViewById(R.id.view_search_result);
        TestServers.waitFor(() -> results.getChildAt(1).getVisibility() == View.GONE); // indicator off
        // An unmatched query leaves zero rows rather than the previous results.
        assertEquals(0, adapter(search).getListItemCount());
    }

    @Test
    public void relatedTabListsRelatedVideosAndTapPlaysInTheSamePlayer() {
        PlayerActivity player = startPlayer(new Intent().putExtra(PlayerActivity.KEY_VIDEO,
                new YoutubeVideoModel("krkLuna0002", "Luna Rivers - Paper Hearts", "PT4M05S", "", "thumb/krkLuna0002.png")));
        ((ViewPager) player.findViewById(R.id.view_navigation)).setCurrentItem(1);
        RecyclerView related = page(player, 1);
        YoutubeVideoAdapter adapter = (YoutubeVideoAdapter) related.getAdapter();
        // The Related tab for this video lists 9 items once loaded.
        TestServers.waitFor(() -> adapter.getListItemCount() == 9);
        assertEquals("krkLuna0001", adapter.getItemByPosition(0).getVideoId());
        assertEquals("krkLuna0003", adapter.getItemByPosition(1).getVideoId());

        View row = row(related, 1).itemView;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down at time 0 and up at time 10 at the same point form a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
        // The tapped video is loaded into the same player object, read through its mVideoId field.
        assertEquals("krkLuna0003", getField(getField(player, "mYoutubePlayer"), "mVideoId"));
        assertTrue(adapter.getItemByPosition(1).isNowPlaying());
        // No activity is started: the tap plays in place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notificationVideoIsFetchedByIdOnlyWhenItExists() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An id that does not exist must not open a player.
        OneSignal.handleNotificationOpen(new JSONObject().put("videoId", "krkNone0000"));
        idle(200);
        // The sleep lets the lookup request finish, and the idle after it runs any result it
        // posts.
        Thread.sleep(500);
        idle(1);
        assertNull(nextPlayer());
        OneSignal.handleNotificationOpen(new JSONObject().put("videoId", "krkKenj0003"));
        idle(200);
        // One-element array so the lambda can store the Intent it finds.
        Intent[] next = new Intent[1];
        TestServers.waitFor(() -> (next[0] = nextPlayer()) != null);
        YoutubeVideoModel video = (YoutubeVideoModel) next[0].getSerializableExtra(PlayerActivity.KEY_VIDEO);
        // The video's author comes from the by-id lookup, not from the notification data.
        assertEquals("Karaoke Hits Channel", video.getVideoAuthor());
        // the API duration, parsed, on the player's Recent tab
        assertEquals("1:02:05", row(page(startPlayer(next[0]), 0), 0).mVideoDuration.getText().toString());
    }

    private SearchViewFragment openFromHome() {
        // Each call builds a new MainActivity and replaces mMain.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        return clickSearchBar();
    }

    private SearchViewFragment clickSearchBar() {
        mMain.findViewById(R.id.view_search_toolbar).performClick();
        // Idling lets the fragment transaction finish so searchFragment can find it.
        idle(1000);
        return searchFragment();
    }

    private static Intent keyword(String word) {
        Bundle data = new Bundle();
        data.putString(SearchViewFragment.KEY_SEARCH_KEY_WORD, word);
        // The keyword is nested in a Bundle under "data", matching what MainActivity reads from
        // its launch Intent.
        return new Intent().putExtra("data", data);
    }

    private SearchViewFragment searchFragment() {
        // The fragment's tag is its class's toString(), so lookup uses the same string.
        return (SearchViewFragment) mMain.getSupportFragmentManager().findFragmentByTag(SearchViewFragment.class.toString());
    }

    private static PlayerActivity startPlayer(Intent intent) {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The tabs exist only once the pager has an adapter, so page() must not run before this
        // wait.
        TestServers.waitFor(() -> ((ViewPager) player.findViewById(R.id.view_navigation)).getAdapter() != null);
        return player;
    }

    private static RecyclerView page(PlayerActivity player, int index) {
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) player.findViewById(R.id.view_navigation)).getAdapter();
        // Each tab page holds a LoadingRecyclerView as its first child, whose RecyclerView carries
        // the rows.
        return ((LoadingRecyclerView) ((ViewGroup) tabs.getItem(index).getView()).getChildAt(0)).getRecyclerView();
    }

    private static Intent nextPlayer() {
        Intent next;
        // Drains started activities until one names PlayerActivity or the queue empties; other
        // started activities are dropped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !String.valueOf(next.getComponent()).endsWith("PlayerActivity}")) { }
        return next;
    }

    private static MaterialSearchView box(SearchViewFragment s) {
        return s.getView().findViewById(R.id.view_material_search_view);
    }

    private static RecyclerView results(SearchViewFragment s) {
        return ((LoadingRecyclerView) s.getView().findViewById(R.id.view_search_result)).getRecyclerView();
    }

    private static YoutubeVideoAdapter adapter(SearchViewFragment s) {
        return (YoutubeVideoAdapter) results(s).getAdapter();
    }

    private static void waitForCount(SearchViewFragment s, int count) {
        // Polls until the list holds exactly this many items; a count that overshoots never
        // matches.
        TestServers.waitFor(() -> adapter(s).getListItemCount() == count);
    }

    private static CharSequence toolbarTitle(SearchViewFragment s) {
        return ((Toolbar) s.getView().findViewById(R.id.view_search_view_toolbar)).getTitle();
    }

    private static YoutubeVideoViewHolder row(RecyclerView list, int position) {
        return (YoutubeVideoViewHolder) layout(list).findViewHolderForAdapterPosition(position);
    }

    private static void scrollToEnd(SearchViewFragment s) {
        // Laid out before and after scrolling so the last row is bound, which is what triggers the
        // next page.
        RecyclerView list = layout(results(s));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Exact 480×800 specs force a full measure and layout, since no window does it under
        // Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void idle(long millis) {
        // Runs main-looper tasks due within this span, moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search returning the first view of the type, the root itself included, or
        // null if none.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
