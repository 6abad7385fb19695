/*
 * Lists videos related to the one playing, fetched by YoutubeHelper.getRelatedVideo, and reports
 * taps through ObservableRX as the recent list does. The video playing is taken as the head of the
 * recent playlist sorted by LatestListen descending, and a Realm listener updates it when that
 * list changes. mNextPageToken carries the paging token from each result; an empty string means
 * the first page, which also shows the loading indicator. isLoading is set when a fetch starts and
 * cleared only by the listener when a different video starts outside this list.
 */
package zaltefen.karaokeonline.screen.fragment.player;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.google.api.services.youtube.model.SearchResult;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.scroll.EndlessRecyclerViewScrollListener;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.model.Video;
import zaltefen.karaokeonline.helper.youtube.YoutubeCallback;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;

public class RelatedFragment extends BaseFragment {
	private RealmResults<Video> listRecentVideo;

	protected YoutubeVideoAdapter mAdapter;

	protected LoadingRecyclerView mListRelatedVideo;

	/**
	 * Empty before the first fetch or when a result brought no further token; onSuccess stores
	 * extras[0] when present.
	 */
	protected String mNextPageToken = "";

	protected Video mNowPlayingVideo;

	/**
	 * Set when an item of this list is clicked
	 */
	private boolean isClickOnRelatedVideo = false;
	private boolean isLoading = false;

	public RelatedFragment() {
		mLayoutId = R.layout.fragment_list_video;
	}

	@Override
	protected void initVariable() {
		listRecentVideo = DatabaseHelper.getRecentPlaylist().getListVideo().sort("LatestListen", Sort.DESCENDING);
		listRecentVideo.load();
		listRecentVideo.addChangeListener(new RealmChangeListener<RealmResults<Video>>() {
			@Override
			public void onChange(RealmResults<Video> videos) {
				// isSameVideo is computed before mNowPlayingVideo is replaced, so it compares the
				// old and new heads. Example: A plays and a tap here starts B; B becomes the head,
				// isClickOnRelatedVideo is true, and rows are only redrawn. If B was started
				// elsewhere, the token and isLoading are reset so the next load starts from the
				// first page.
				if (videos.isLoaded() && videos.size() > 0) {
					//if is same with last now playing
					boolean isSameVideo = mNowPlayingVideo.getId().equals(videos.get(0).getId());

					mNowPlayingVideo = videos.get(0);
					if (isClickOnRelatedVideo || isSameVideo) {
						mAdapter.notifyDataSetChanged();
						isClickOnRelatedVideo = false;
					}
					else {
						mNextPageToken = "";
						isLoading = false;
					}
				}
			}
		});
		// Reads the head of the sorted list at once, so the playlist must hold at least one video
		// here; the listener also relies on this value being set before its first change.
		mNowPlayingVideo = listRecentVideo.get(0);
	}

	@Override
	protected void initViewComponent() {
		// The list view is the first child of the root view, as in the recent list.
		mListRelatedVideo = (LoadingRecyclerView) ((ViewGroup) getView()).getChildAt(0);

		mAdapter = new YoutubeVideoAdapter() {

			@Override
			public void onClick(YoutubeVideoModel model, int position) {
				isClickOnRelatedVideo = true;
				//find the video that is now playing to set isNowPlaying = false
				YoutubeVideoModel nowPlayingVideo = mAdapter.getNowPlayingVideo();
				if (nowPlayingVideo != null) {
					nowPlayingVideo.setNowPlaying(false);
				}
				model.setNowPlaying(true);
				ObservableRX.notify(R.id.on_click_video_on_player, model);
			}
		};
		mAdapter.setFocusNowPlaying(true);
		mListRelatedVideo.setAdapter(mAdapter);
		mListRelatedVideo.setDivider(new SimpleDividerItemDecoration(getContext()));

		mListRelatedVideo.setOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) mListRelatedVideo.getLayoutManager()) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (mNextPageToken != null && !mNextPageToken.equals("")) {
					// no further pages are loaded on scroll
				}
			}
		});
	}

	@Override
	protected void onPremiumUpgrade() {
		mAdapter.setShowAdOnList(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns quietly before initViewComponent has built the adapter. load sends the current
	 * mNextPageToken, so only after the listener resets it to empty does a reload start from the
	 * first page.
	 */
	public void reload() {
		if (mAdapter == null) {
			return;
		}
		mAdapter.clearAll();
		load();
	}

	public boolean isLoading() {
		return isLoading;
	}

	private void load() {
		// Marked busy before the request is sent; onSuccess does not clear it.
		isLoading = true;
		//show indicator
		if (mNextPageToken.equals("")) {
			mListRelatedVideo.showIndicator();
		}
		//get related video
		YoutubeHelper.getRelatedVideo(mNowPlayingVideo.getId(), mNextPageToken, new YoutubeCallback<List<SearchResult>>() {

			@Override
			public void onSuccess(List<SearchResult> results, String... extras) {
				mListRelatedVideo.hideIndicator();
				//add to adapter
				for (SearchResult item : results) {
					mAdapter.addItem(new YoutubeVideoModel(item.getId().getVideoId(), item.getSnippet().getTitle(),
							"", "", item.getSnippet().getThumbnails().getMedium().getUrl()));
				}
				mAdapter.notifyDataSetChanged();
				// extras[0] is the next page token; without it the token goes back to empty.
				if (extras.length > 0) {
					mNextPageToken = extras[0];
				}
				else {
					mNextPageToken = "";
				}
			}
		});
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
		listRecentVideo.removeAllChangeListeners();
	}
}
