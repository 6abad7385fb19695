/*
 * Shows the recent playlist as video rows, newest LatestListen first, and reports taps through
 * ObservableRX under on_click_video_on_player. A Realm change listener keeps the rows in step: a
 * change that follows a tap here only redraws them, and any other change rebuilds the adapter from
 * the results. The listener is removed in onDestroyView.
 */
package zaltefen.karaokeonline.screen.fragment.player;

import android.view.ViewGroup;

import io.realm.RealmResults;
import io.realm.Sort;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.model.Video;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;

public class RecentFragment extends BaseFragment {
	protected LoadingRecyclerView mViewListRecent;

	protected RealmResults<Video> mListRecentVideo;

	protected YoutubeVideoAdapter mAdapter;

	/**
	 * Set by a tap in this list so the next Realm change only redraws rows instead of rebuilding
	 * them; the listener clears it after every change either way.
	 */
	private boolean isClickOnRecentList;

	public RecentFragment() {
		mLayoutId = R.layout.fragment_list_video;
		isClickOnRecentList = false;
	}

	@Override
	protected void initVariable() {
		mListRecentVideo = DatabaseHelper.getRecentPlaylist().getListVideo().sort("LatestListen", Sort.DESCENDING);
		// load forces the query to finish now, so reading the results later does not see them
		// still loading and empty.
		mListRecentVideo.load();
		mListRecentVideo.addChangeListener(results -> {
			if (isClickOnRecentList == false) {
				reload();
			}
			else {

				mAdapter.notifyDataSetChanged();
			}
			isClickOnRecentList = false;
		});
	}

	@Override
	protected void initViewComponent() {
		// The list view is taken as the first child of the root rather than looked up by id.
		mViewListRecent = (LoadingRecyclerView) ((ViewGroup) getView()).getChildAt(0);

		mAdapter = new YoutubeVideoAdapter() {
			@Override
			public void onClick(YoutubeVideoModel video, int position) {
				//find the video that is now playing to set isNowPlaying = false
				YoutubeVideoModel nowPlayingVideo = mAdapter.getNowPlayingVideo();
				if (nowPlayingVideo != null) {
					nowPlayingVideo.setNowPlaying(false);
				}
				video.setNowPlaying(true);
				isClickOnRecentList = true;
				//notify listeners of the clicked video
				ObservableRX.notify(R.id.on_click_video_on_player, video);
			}
		};
		mAdapter.setFocusNowPlaying(true);

		mViewListRecent.setAdapter(mAdapter);
		mViewListRecent.setDivider(new SimpleDividerItemDecoration(getContext()));

		reload();
	}

	@Override
	protected void onPremiumUpgrade() {
		mAdapter.setShowAdOnList(false);
		mAdapter.notifyDataSetChanged();
	}

	private void reload() {
		// clearAll(false) empties the adapter, then load copies every Video into a new model;
		// rebuilding n videos means n additions and one notify.
		mAdapter.clearAll(false);
		load();
	}

	private void load() {
		for (Video model : mListRecentVideo) {
			mAdapter.addItem(new YoutubeVideoModel().init(model));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListRecentVideo.removeAllChangeListeners();
	}
}
