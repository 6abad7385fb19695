/*
 * Builds the home screen from a search toolbar, three short lists, two cross-promotion panels and
 * native plus banner ads. The lists are top tracks of the week fetched remotely, and recently
 * played and favourite videos read from local Realm playlists. initViewComponent wires the search
 * bar, the lists and the banner unit id, and initEvent fills or hides the promotion panels and
 * subscribes to ObservableRX events that open or close the search overlay. The recent and
 * favourites lists are live: Realm change listeners refill their adapters and toggle the "show
 * all" footer whenever a playlist changes. loadAd requests ads only for non-premium users.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Locale;

import zaltefen.helper.AppStoreHelper;
import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.AppUIConfig;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.ui.listview.advance.AdvanceListItem;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeTopTrackAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.custom.ui.popupmenu.PopupMenuItem;
import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.database.helper.MongoDBHelper;
import zaltefen.karaokeonline.database.model.Playlist;
import zaltefen.karaokeonline.database.model.Video;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.admanager.AdManager;
import zaltefen.karaokeonline.helper.admanager.adview.BannerAdView;
import zaltefen.karaokeonline.helper.admanager.adview.NativeAdView;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.activity.PlaylistViewActivity;
import zaltefen.karaokeonline.screen.activity.TopTrackActivity;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;
import zaltefen.karaokeonline.screen.fragment.sub.SearchViewFragment;

/**
 * Fragment for home screen
 */

public class HomeFragment extends BaseFragment {
    @BindView(R.id.view_search_toolbar) protected Toolbar mToolbar;

    @BindView(R.id.view_list_favourites) protected AdvanceListItem mListFavourites;
    /**
     * Live favourites query, newest update first. It is held in a field because Realm stops
     * delivering change notifications once a results object is garbage collected.
     */
    private RealmResults<Video> mListFavouritesVideo;
    private YoutubeVideoAdapter mFavouritesAdapter;

    @BindView(R.id.view_list_recent) protected AdvanceListItem mListRecent;
    /**
     * Live recent query, most recently listened first, held in a field for the same reason as the
     * favourites results.
     */
    private RealmResults<Video> mListRecentVideo;
    private YoutubeVideoAdapter mRecentAdapter;

    @BindView(R.id.view_list_top_tracks) protected AdvanceListItem mListTopTracks;
    private YoutubeTopTrackAdapter mListTopTrackAdapter;

    @BindView(R.id.view_native_ad) protected NativeAdView mAdView;
    @BindView(R.id.view_banner_ad) protected BannerAdView mBannerAd;

    @BindView(R.id.view_buy_premium) protected LinearLayout mViewBuyPremium;
    @BindView(R.id.view_get_app) protected LinearLayout mViewGetApp;
    @BindView(R.id.view_suggestion_app_description) protected TextView mSuggestionAppDescriptionText;

    @BindView(R.id.view_get_app_2) protected LinearLayout mViewGetApp2;
    @BindView(R.id.view_suggestion_app_description_2) protected TextView mSuggestionAppDescriptionText2;

    /**
     * Row cap shared by all three lists: each adapter's item count, each view cache size and the
     * footer threshold. For example, with 5 recent videos and a cap of 3, the footer shows because
     * 5 > 3.
     */
    private int mMaxItemShow;

    /**
     * Fixes the layout resource, the screen name and a cap of 3 rows per list.
     */
    public HomeFragment() {
        mLayoutId = R.layout.fragment_home;
        mScreenName = "Home";
        mMaxItemShow = 3;
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void initViewComponent() {
        initSearchView();
        initListTopTrack();
        initListRecent();
        initListFavourites();
        initAd();
    }

    /**
     * Skips the whole section when the config disables top tracks. Otherwise the footer stays
     * hidden and a loading indicator shows until the remote fetch answers. An empty answer only
     * hides the indicator, leaving the adapter's no-item layout in place.
     */
    private void initListTopTrack() {
        if (!UIConfig.isShowTopTrack()){
            mListTopTracks.setVisibility(View.GONE);
            return;
        }

        mListTopTrackAdapter = new YoutubeTopTrackAdapter();
        mListTopTrackAdapter.setShowNoItemLayout(true);
        mListTopTrackAdapter.setNumberItemShow(mMaxItemShow);

        mListTopTracks.setHeaderText(R.string.text_top_tracks);
        mListTopTracks.setItemViewCacheSize(mMaxItemShow);
        mListTopTracks.setFooterText(R.string.text_show_all);
        mListTopTracks.setAdapter(mListTopTrackAdapter);
        mListTopTracks.setNestedScrollView(false);
        mListTopTracks.setFooterClickListener(()->{
            startActivity(new Intent(getContext(), TopTrackActivity.class));
        });

        mListTopTracks.hideFooter();
        mListTopTracks.showIndicator();

        // Only mMaxItemShow tracks are requested, and the footer leads to TopTrackActivity for the
        // full list. The callback is posted to the main looper because views may only be touched
        // on the main thread.
        MongoDBHelper.getTopTrackOfWeek(mMaxItemShow, list -> new Handler(Looper.getMainLooper()).post(()->{
            mListTopTracks.hideIndicator();
            if (list.size() > 0){
                mListTopTracks.showFooter();
                mListTopTrackAdapter.addItems(list);
                mListTopTrackAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * The change listener recomputes footer visibility and the "remove all" header action, then
     * rebuilds the rows. For example, after one of 4 videos is removed, the size of 3 is not above
     * 3, so the footer hides.
     */
    private void initListRecent() {
        Playlist recentPlaylist = DatabaseHelper.getRecentPlaylist();
        mListRecentVideo = recentPlaylist.getListVideo().sort("LatestListen", Sort.DESCENDING);
        // Makes the results ready before size() is read further down for the initial footer and
        // header state.
        mListRecentVideo.load();
        mListRecentVideo.addChangeListener((collection, changeSet) -> {
            if (mListRecentVideo.size() > mMaxItemShow){
                mListRecent.showFooter();
            } else {
                mListRecent.hideFooter();
            }
            mListRecent.setHeaderActionMenuVisible(mListRecentVideo.size() > 0 ? View.VISIBLE : View.GONE);
            processRecent();
        });

        mListRecent.setHeaderText(R.string.text_recent);
        mRecentAdapter = new YoutubeVideoAdapter();
        mRecentAdapter.setShowNoItemLayout(true);
        mRecentAdapter.setNumberItemShow(mMaxItemShow);
        // Nothing here updates the adapter; the visible list relies on the change listener above
        // firing when the recent playlist changes.
        mRecentAdapter.addMenuItem(new PopupMenuItem(R.string.text_remove, R.id.menu_remove, (data, pos) -> {
            DatabaseHelper.removeVideoFromRecent(data.getVideoId());
            Toast.makeText(getContext(), R.string.text_toast_remove_video_from_recent, Toast.LENGTH_SHORT).show();
        }));

        mListRecent.setNestedScrollView(false);
        mListRecent.setItemViewCacheSize(mMaxItemShow);
        mListRecent.setFooterText(R.string.text_show_all);
        mListRecent.setFooterClickListener(()->{
            Intent intent = new Intent(getContext(), PlaylistViewActivity.class);
            // The footer opens the whole recent playlist by its id in PlaylistViewActivity.
            intent.putExtra("playlistId", recentPlaylist.getId());
            startActivity(intent);
        });
        mListRecent.setAdapter(mRecentAdapter);
        mListRecent.setHeaderActionMenuImageResource(R.drawable.ic_clear_warm_purple_24dp);
        mListRecent.setHeaderActionMenuText(R.string.text_remove_all);
        mListRecent.setHeaderActionMenuVisible(mListRecentVideo.size() > 0 ? View.VISIBLE : View.GONE);
        // Clearing also relies on the change listener to refresh the rows and to hide this header
        // action once the size is 0.
        mListRecent.setHeaderActionButtonClickListener(()-> {
            DatabaseHelper.clearRecentPlaylist();
            Toast.makeText(getContext(), R.string.text_toast_clear_recent_list, Toast.LENGTH_SHORT).show();
        });
        // The footer state is computed here as well as in the listener, so it is correct before
        // any change arrives.
        if (mListRecentVideo.size() > mMaxItemShow){
            mListRecent.showFooter();
        } else {
            mListRecent.hideFooter();
        }
        mListRecent.setNestedScrollView(false);

        processRecent();
    }

    /**
     * Rebuilds the recent rows from scratch, wrapping each Video in query order, and is called
     * both at setup and on every change.
     */
    private void processRecent() {
        mRecentAdapter.clearAll();
        for (Video video : mListRecentVideo) {
            mRecentAdapter.addItem(new YoutubeVideoModel().init(video));
        }
        mRecentAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as the recent list but sorted by UpdatedAt. There is no remove menu item or
     * "remove all" header action, so its listener only handles the footer and the rows.
     */
    private void initListFavourites() {
        Playlist favouritesPlaylist = DatabaseHelper.getFavouritesPlaylist();
        mListFavouritesVideo = favouritesPlaylist.getListVideo().sort("UpdatedAt", Sort.DESCENDING);
        mListFavouritesVideo.load();
        mListFavouritesVideo.addChangeListener((collection, changeSet) ->{
            if (mListFavouritesVideo.size() > mMaxItemShow){
                mListFavourites.showFooter();
            } else {
                mListFavourites.hideFooter();
            }
            processFavourites();
        });
        mListFavourites.setHeaderText(R.string.text_favourites);
        mFavouritesAdapter = new YoutubeVideoAdapter();
        mFavouritesAdapter.setNumberItemShow(mMaxItemShow);
        mFavouritesAdapter.setShowNoItemLayout(true);
        mListFavourites.setItemViewCacheSize(mMaxItemShow);
        mListFavourites.setFooterText(R.string.text_show_all);
        mListFavourites.setNestedScrollView(false);
        mListFavourites.setFooterClickListener(()->{
            Intent intent = new Intent(getContext(), PlaylistViewActivity.class);
            intent.putExtra("playlistId", favouritesPlaylist.getId());
            startActivity(intent);
        });

        if (mListFavouritesVideo.size() > mMaxItemShow){
            mListFavourites.showFooter();
        } else {
            mListFavourites.hideFooter();
        }

        mListFavourites.setAdapter(mFavouritesAdapter);
        mListFavourites.setNestedScrollView(false);

        processFavourites();
    }

    /**
     * Rebuilds the favourite rows from the live query, in the same order as the results.
     */
    private void processFavourites() {
        mFavouritesAdapter.clearAll(false);
        for (Video video : mListFavouritesVideo) {
            mFavouritesAdapter.addItem(new YoutubeVideoModel().init(video));
        }
        mFavouritesAdapter.notifyDataSetChanged();
    }

    /**
     * A tap hides the toolbar's parent (INVISIBLE keeps its space) and publishes a new
     * SearchViewFragment on on_show_search_view for whichever subscriber shows it. The parent
     * becomes visible again on on_search_view_removed, which is subscribed in initEvent.
     */
    private void initSearchView() {
        mToolbar.setOnClickListener((view) -> {
            SearchViewFragment fragment = new SearchViewFragment();
            ((View) mToolbar.getParent()).setVisibility(View.INVISIBLE);
            ObservableRX.notify(R.id.on_show_search_view, fragment);
        });
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ObservableRX.addObservable(R.id.on_search_view_removed, data -> ((View) mToolbar.getParent()).setVisibility(View.VISIBLE));

        // The buy-premium panel is always hidden.
        mViewBuyPremium.setVisibility(View.GONE);

        // The first promotion panel is hidden when config disables it or the user is premium.
        // Otherwise its language comes from the stored device country, falling back to the locale
        // country, lowercased and mapped to a language code.
        if (!UIConfig.isShowGetAppLayout() || IAPService.isPremium()) {
            mViewGetApp.setVisibility(View.GONE);
        } else {
            String countryCode = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry()).toLowerCase();
            String langCode = CommonHelper.getLangCodeByCountryCode(countryCode);

            mSuggestionAppDescriptionText.setText(UIConfig.getSuggestionAppDescription(langCode));
            mViewGetApp.setOnClickListener((view)->{
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UIConfig.getSuggestionAppPackageId(langCode)));
                startActivity(browserIntent);
                Bundle bundle = new Bundle();
                bundle.putInt("app", 1);
                FirebaseAnalytics.getInstance(getContext()).logEvent("click_internal_ad", bundle);
            });
        }

        // The country is recomputed the same way because the earlier variable exists only inside
        // the else branch above.
        String countryCode = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry()).toLowerCase();
        // The second panel is hidden for premium users, when ads are disabled, or when the country
        // is "vn". Otherwise its text and package are chosen by country code, and a tap logs app =
        // 2.
        if (IAPService.isPremium() || !AppUIConfig.isEnabledAds() || countryCode.toLowerCase().equals("vn")){
            mViewGetApp2.setVisibility(View.GONE);
        } else {
            mSuggestionAppDescriptionText2.setText(AppUIConfig.getInternalAdDescription(countryCode));
            mViewGetApp2.setOnClickListener(view -> {
                AppStoreHelper.openStore(getContext(), AppUIConfig.getInternalAdPackageId(countryCode));
                Bundle bundle = new Bundle();
                bundle.putInt("app", 2);
                FirebaseAnalytics.getInstance(getContext()).logEvent("click_internal_ad", bundle);
            });
        }

        // A keyword from another app opens search pre-filled through the "searchKeyWord" argument.
        // The payload is cast to String, so any other type throws ClassCastException.
        ObservableRX.addObservable(R.id.on_search_from_other_app, keyWord -> {
            SearchViewFragment fragment = new SearchViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("searchKeyWord", (String) keyWord);
            fragment.setArguments(bundle);
            ((View) mToolbar.getParent()).setVisibility(View.INVISIBLE);
            ObservableRX.notify(R.id.on_show_search_view, fragment);
        });
    }

    /**
     * Only sets the banner unit id; the request itself is made in loadAd.
     */
    private void initAd() {
        mBannerAd.setAdUnitId(UIConfig.getAdBannerUnitId());
    }

    /**
     * Each ad is requested only when it is not yet loaded and the user is not premium, so repeated
     * calls do not reload ads.
     */
    @Override
    public void loadAd() {
        if (!mAdView.isAdLoaded() && !IAPService.isPremium()){
            AdManager.loadNativeAdvanceAd(mAdView.getNativeAd());
        }

        if (!mBannerAd.isAdLoaded() && !IAPService.isPremium()){
            AdManager.loadAdRequest(mBannerAd.getAdView());
        }
    }

    private void launchPurchase() {
    }

    @Override
    protected void onPremiumUpgrade() {}
}
