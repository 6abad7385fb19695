/*
 * Lists the videos of one stored playlist, chosen by the id in the launching intent, under a title
 * picked from the playlist type. As in the player screen, setup waits for the in-app purchase
 * service, then finds the playlist, builds the toolbar and adapter and fills the list. A change
 * listener on the playlist's video list calls load again, which clears the adapter and refills it
 * sorted newest first, so the screen follows database changes. onDestroy removes that listener.
 */
package zaltefen.karaokeonline.screen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Sort;

import java.util.HashMap;
import java.util.Locale;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.popupmenu.PopupMenuItem;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.model.Playlist;
import zaltefen.karaokeonline.database.model.Video;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;

public class PlaylistViewActivity extends AppCompatActivity {
    /**
     * Intent extra holding the id of the playlist to show.
     */
    public static final String KEY_PLAYLIST_ID = "playlistId";
    @BindView(R.id.view_toolbar)
    protected Toolbar mViewToolbar;
    @BindView(R.id.list_view)
    protected LoadingRecyclerView mViewListVideo;
    private YoutubeVideoAdapter mAdapter;
    private Playlist mPlaylist;
    //Title of each playlist type: 1 favourites, 0 recent, 4 recorded
    private HashMap<Integer, Integer> mTitleText = new HashMap<Integer, Integer>() {
        {
            put(1, R.string.text_favourites);
            put(0, R.string.text_recent);
            put(4, R.string.text_record);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_view);
        ButterKnife.bind(this);

        //Init in app purchase
        String deviceLocation = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry());
        deviceLocation = deviceLocation.toLowerCase();

        IAPService.init(getApplicationContext(), UIConfig.getAvailableSubscriptionId(deviceLocation))
                .done(result -> initialize());
    }

    private void initialize() {
        initVariable();
        initViewComponent();
        load();
    }

    private void initVariable() {
        reInitHelper();
        String playlistId = getIntent().getStringExtra(KEY_PLAYLIST_ID);
        // The playlist comes from the database by the id in the intent.
        mPlaylist = DatabaseHelper.getPlaylistById(playlistId);

        //Listen database changing
        mPlaylist.getListVideo().load();
        // Every change to the playlist's videos reruns load, for example after an item is removed
        // from recent.
        mPlaylist.getListVideo().addChangeListener((videos, changeSet) -> {
            load();
        });
    }

    private void reInitHelper() {
        //Re-init common helper
        CommonHelper.initHelper(getApplicationContext());
    }

    private void initViewComponent() {
        mViewToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_inverted);
        mViewToolbar.setNavigationOnClickListener(v -> finish());

        mViewToolbar.setTitle(mTitleText.get(mPlaylist.getType()));

        mAdapter = new YoutubeVideoAdapter();
        mAdapter.setShowNoItemLayout(true);

        //If current playlist is recent playlist add remove from recent list item menu
        if (mPlaylist.getType() == 0) {
            mAdapter.addMenuItem(new PopupMenuItem(R.string.text_remove, R.id.menu_remove, (item, position) -> {
                // Removes by video id and toasts right away; the change listener then rebuilds the
                // list.
                DatabaseHelper.removeVideoFromRecent(item.getVideoId());
                Toast.makeText(getBaseContext(), R.string.text_toast_remove_video_from_recent, Toast.LENGTH_SHORT).show();
            }));
        }

        mViewListVideo.setDivider(new SimpleDividerItemDecoration(this));
        mViewListVideo.setAdapter(mAdapter);
    }

    private void load() {
        // Clearing first keeps repeated reloads from listing a video twice.
        mAdapter.clearAll();

        //Default sort field; the recent playlist is sorted by latest listen
        String sortField = "UpdatedAt";
        // Recent lists the most recently played first by LatestListen; favourites and recorded
        // sort by UpdatedAt, newest first.
        if (mPlaylist.getType() == 0) {
            sortField = "LatestListen";
        }

        Iterable<Video> videoRealmResult = mPlaylist.getListVideo().sort(sortField, Sort.DESCENDING);

        for (Video video : videoRealmResult) {
            // Each stored Video is wrapped in a YoutubeVideoModel for the adapter.
            mAdapter.addItem(new YoutubeVideoModel().init(video));
        }
        // One refresh after the whole list is rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only once billing has answered.
        if (mPlaylist != null) {
            // Removes every listener on the list so no reload runs once the screen is gone.
            mPlaylist.getListVideo().removeAllChangeListeners();
        }
    }
}
