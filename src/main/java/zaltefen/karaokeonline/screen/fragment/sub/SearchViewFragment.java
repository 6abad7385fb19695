/*
 * Runs the karaoke video search screen: it plays a reveal animation on the toolbar, takes typed,
 * voice, suggestion-tap or externally sent queries, and shows paged search results in a list. Each
 * new search resets mNextPageToken to empty, and performSearch then clears the list and asks
 * YoutubeHelper for the query with the karaoke text appended. Each response stores the next page
 * token, and the scroll listener reuses it to append more results. mNextPageToken, mSearchQuery
 * and isAllowShowSearchAfterReveal are shared by the search, paging and animation callbacks.
 * Listeners registered on ObservableRX during initialize are removed again in onDestroy.
 */
package zaltefen.karaokeonline.screen.fragment.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.google.api.services.youtube.model.SearchResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.UIConfig;
import zaltefen.karaokeonline.custom.adapter.SuggestionAdapter;
import zaltefen.karaokeonline.custom.ui.listview.divider.SimpleDividerItemDecoration;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.listview.scroll.EndlessRecyclerViewScrollListener;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoAdapter;
import zaltefen.karaokeonline.custom.ui.listview.youtube.YoutubeVideoModel;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;
import zaltefen.karaokeonline.reactive.ObservableRX;
import zaltefen.karaokeonline.screen.fragment.BaseFragment;

public class SearchViewFragment extends BaseFragment {
    /**
     * Argument key for a keyword to search at once; when it is present, the search box is not
     * opened after the reveal animation.
     */
    public static final String KEY_SEARCH_KEY_WORD = "searchKeyWord";
    @BindView(R.id.view_search_view_toolbar) protected Toolbar mToolbar;
    @BindView(R.id.view_material_search_view) protected MaterialSearchView mSearchView;
    @BindView(R.id.view_search_result) protected LoadingRecyclerView mSearchResult;
    @BindView(R.id.view_vertical_line) protected View mVerticalLine;

    private YoutubeVideoAdapter mVideoAdapter;
    protected SuggestionAdapter mSearchSuggestionAdapter;
    private List<String> mSuggestion;
    //search
    private String mNextPageToken = "";
    private String mSearchQuery = "";
    //animation
    private Animation mAnimation;
    /**
     * Read when the reveal animation ends; it is false only when the fragment was opened with a
     * keyword.
     */
    private boolean isAllowShowSearchAfterReveal = true;
    //iap
    private int mMaxSearchResultNumber = -1;

    public SearchViewFragment() {
        mLayoutId = R.layout.fragment_search_view;
    }

    @Override
    protected void initialize() {
        Bundle argument = getArguments();
        // The flag is computed before super.initialize() and initForRevealAnimation(), because the
        // animation listener created there reads it when the animation ends.
        isAllowShowSearchAfterReveal = argument == null
                || !argument.containsKey(KEY_SEARCH_KEY_WORD);

        super.initialize();
        initForRevealAnimation();

        // A keyword passed in arguments skips the suggestion list and searches straight away, with
        // mNextPageToken still empty so the list starts fresh.
        if (!isAllowShowSearchAfterReveal) {
            mSearchView.dismissSuggestions();
            mSearchQuery = argument.getString(KEY_SEARCH_KEY_WORD);
            performSearch();
        }
        // The stored "deviceLocation" is used if present, otherwise the default locale's country;
        // it is lowercased before it picks the subscription id.
        String countryCode = PreferencesHelper.get("deviceLocation", Locale.getDefault().getCountry())
                                              .toLowerCase();
        IAPService.init(getContext(), UIConfig.getAvailableSubscriptionId(countryCode))
                 .done(isPurchased -> {
                 });
    }


    @Override
    protected void initVariable() {
        mSuggestion = UIConfig.getSearchSuggestion();

        mVideoAdapter = new YoutubeVideoAdapter();

        mSearchSuggestionAdapter = new SuggestionAdapter(getContext(), mSuggestion);

        mMaxSearchResultNumber = UIConfig.getMaxSearchResultNumber();
    }

    @Override
    protected void initViewComponent() {
        mSearchView.setVoiceSearch(true);
        mSearchView.setSuggestions(new String[]{""});
        mSearchView.setAdapter(mSearchSuggestionAdapter);
        //custom list view
        mSearchResult.setDivider(new SimpleDividerItemDecoration(getContext()));

        // When scrolling gets within 5 items of the end, another page is fetched, but only while a
        // non-empty next-page token is stored; an empty token means the last response had no
        // further page.
        mSearchResult.getRecyclerView()
                     .addOnScrollListener(new EndlessRecyclerViewScrollListener(
                             (LinearLayoutManager) mSearchResult.getLayoutManager()) {
                                   @Override
                                   public void onLoadMore(int page, int totalItemsCount) {
                                       if (mNextPageToken != null && !mNextPageToken.equals("")) {
                                           performSearch();
                                       }
                                   }
                               }.setVisibleThreshold(5));
        mSearchResult.setAdapter(mVideoAdapter);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initEvent() {
        super.initEvent();
        // The callback given to fromSearchView starts a new search: it clears the token before
        // performSearch so the old results are dropped. The stream after it only drives
        // suggestions, and debounce means suggestions are fetched only after typing pauses for 500
        // ms.
        ObservableRX.fromSearchView(mSearchView, searchQuery -> {
            mNextPageToken = "";
            mSearchQuery = searchQuery;
            performSearch();
        })
        .debounce(500L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(searchQuery -> {
            // A null suggestion adapter means there is nowhere to put suggestions, so the
            // debounced text is ignored.
            if (mSearchSuggestionAdapter == null) {
                return;
            }

            //filter data here for autocomplete text view
            if (searchQuery.isEmpty()) {
                mSearchSuggestionAdapter.clearSuggestion();
            } else {
                // Typing only fetches suggestions; load-more keeps paging the submitted query.
                List<String> suggestion = YoutubeHelper.getSuggestionSearchQuery(searchQuery);
                for (String text : suggestion) {
                    mSearchSuggestionAdapter.addSuggestion(text);
                }
                mSearchSuggestionAdapter.notifyDataSetChanged();
                mSearchSuggestionAdapter.performFilter(searchQuery, mSearchView);
            }
        });

        //set action when item on list view is select
        mSearchView.setOnItemClickListener((parent, view, position, id) -> {
            // Setting the query with true submits the tapped suggestion, so it reaches the same
            // submit callback as a typed query.
            mSearchQuery = (String) mSearchSuggestionAdapter.getItem(position);
            mSearchView.setQuery(mSearchQuery, true);
        });

        mToolbar.setOnClickListener(v -> mSearchView.showSearch());
    }

    private void performSearch() {
        // A null token stops the search before the toolbar, background or list change.
        if (mNextPageToken == null) {
            return;
        }

        //set toolbar text
        mToolbar.setTitle(mSearchQuery);

        //set background with out transparent
        changeBackGround(false);

        // clear all previous data on a new search
        if (mNextPageToken.equals("")) {
            // Only a new search clears old results and shows the loading indicator; paging appends
            // to what is already listed.
            mVideoAdapter.clearAll(false);
            mSearchResult.showIndicator();
        }

        // The karaoke string resource is appended to the user's query, so a query Q is sent as Q
        // followed by that text.
        YoutubeHelper.getSearchResult(mSearchQuery + getContext().getString(R.string.text_karaoke),
                                      mNextPageToken,
                                      (searchResult, nextPageToken) -> {
                                          // The indicator is hidden on every response, whether it
                                          // is a first page or a later one.
                                          mSearchResult.hideIndicator();
                                          YoutubeVideoModel videoModel;
                                          for (SearchResult result : searchResult) {
                                              videoModel = new YoutubeVideoModel(
                                                      result.getId().getVideoId(),
                                                      result.getSnippet().getTitle(),
                                                      "",
                                                      "",
                                                      result.getSnippet().getThumbnails().getMedium().getUrl());
                                              mVideoAdapter.addItem(videoModel);
                                          }
                                          mVideoAdapter.notifyDataSetChanged();

                                          // The first element of the token array becomes the next
                                          // page; an empty array stores an empty token, and
                                          // onLoadMore then stops paging.
                                          mNextPageToken = nextPageToken.length > 0 ? nextPageToken[0] : "";
                                      });
    }

    //<editor-fold desc="revel animation">
    private void initForRevealAnimation() {
        //make background in search fragment is transparent
        getView().setBackgroundColor(Color.parseColor("#80000000"));
        // The vertical line stays hidden until the reveal animation has been started on the
        // toolbar.
        mVerticalLine.setVisibility(View.INVISIBLE);

        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.reveal_search_view);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the reveal finishes, the search box and suggestions open unless a keyword
                // search is already running. The flag is then set back to true, so this skip
                // happens only once.
                if (isAllowShowSearchAfterReveal) {
                    mSearchView.showSuggestions();
                    mSearchView.showSearch(false);
                }
                isAllowShowSearchAfterReveal = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        mToolbar.startAnimation(mAnimation);
        mVerticalLine.setVisibility(View.VISIBLE);

        // The two listeners are keyed by id: one closes the search screen, the other runs a fresh
        // search for a query sent from outside. onDestroy removes both under the same ids.
        ObservableRX.addObservable(R.id.wait_animation_stop, data -> {
            closeSearchAndTranslateToolbar();
        });
        ObservableRX.addObservable(R.id.on_search_from_other_app_type_2, (String searchQuery) -> {
            mNextPageToken = "";
            mSearchQuery = searchQuery;
            performSearch();
        });
    }

    /**
     * Clears results, closes the search box, makes the background transparent and plays the close
     * animation. Only when that animation ends is on_hide_search_view sent with this fragment, so
     * listeners react after the toolbar has finished moving.
     */
    private void closeSearchAndTranslateToolbar() {
        if (mVideoAdapter != null) {
            mVideoAdapter.clearAll();
        }

        if(mSearchView != null) {
            mSearchView.closeSearch();
        }
        //change background to transparent
        changeBackGround(true);

        mVerticalLine.setVisibility(View.INVISIBLE);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.close_search_view);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ObservableRX.notify(R.id.on_hide_search_view, SearchViewFragment.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
        mToolbar.startAnimation(mAnimation);
    }

    /**
     * false paints the parent of the vertical line with the main background color, which
     * performSearch uses while results show; true makes it transparent for the closing animation.
     */
    private void changeBackGround(boolean isTransparent) {
        int backGroundResId = !isTransparent
                              ? R.color.background_main_color
                              : android.R.color.transparent;
        ((View) mVerticalLine.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(),
                                                                                     backGroundResId));
    }
    //</editor-fold>

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the external-search and close subscriptions so they no longer call into this
        // fragment after it is destroyed.
        ObservableRX.removeObservable(R.id.on_search_from_other_app_type_2);
        ObservableRX.removeObservable(R.id.wait_animation_stop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            // The recognizer's first result is taken as the query and submitted through the search
            // view, so it follows the same path as a typed query; empty or missing results change
            // nothing.
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                String searchQuery = thingsYouSaid.get(0);
                if (!TextUtils.isEmpty(searchQuery)) {
                    mSearchView.setQuery(searchQuery, true);
                }
            }
        }
    }

    @Override
    protected void onPremiumUpgrade() {

    }

    private void launchPurchase() {
        // An analytics event is logged before the purchase flow starts. On success the current
        // query is searched again with the stored token; a failed purchase does nothing.
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(getContext()).logEvent("subscription_begin", params);
        IAPService.getInstance()
                  .purchase(getActivity(), IAPService.KEY_SUBSCRIPTION_ID, (reason, purchase) -> {
                      if (!reason.isSuccess()) {
                          return;
                      }

                      performSearch();
                  });
    }
}
