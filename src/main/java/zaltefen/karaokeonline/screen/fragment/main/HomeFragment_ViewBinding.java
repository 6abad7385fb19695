/*
 * Connects HomeFragment's @BindView fields to views in an inflated layout and releases them again.
 * The constructor looks up each id in source and casts the view to the field's type. A missing
 * view or a wrong type makes findRequiredViewAsType throw, and the quoted field name appears in
 * that error. unbind nulls every bound field and drops the target, so the fragment holds no view
 * references afterwards.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.advance.AdvanceListItem;
import zaltefen.karaokeonline.helper.admanager.adview.BannerAdView;
import zaltefen.karaokeonline.helper.admanager.adview.NativeAdView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * source must be the root of the layout that contains all eleven ids; target keeps a reference
   * until unbind.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.view_search_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListRecent = Utils.findRequiredViewAsType(source, R.id.view_list_recent, "field 'mListRecent'", AdvanceListItem.class);
    target.mListFavourites = Utils.findRequiredViewAsType(source, R.id.view_list_favourites, "field 'mListFavourites'", AdvanceListItem.class);
    target.mListTopTracks = Utils.findRequiredViewAsType(source, R.id.view_list_top_tracks, "field 'mListTopTracks'", AdvanceListItem.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.view_native_ad, "field 'mAdView'", NativeAdView.class);
    target.mBannerAd = Utils.findRequiredViewAsType(source, R.id.view_banner_ad, "field 'mBannerAd'", BannerAdView.class);
    target.mViewBuyPremium = Utils.findRequiredViewAsType(source, R.id.view_buy_premium, "field 'mViewBuyPremium'", LinearLayout.class);
    target.mViewGetApp = Utils.findRequiredViewAsType(source, R.id.view_get_app, "field 'mViewGetApp'", LinearLayout.class);
    target.mSuggestionAppDescriptionText = Utils.findRequiredViewAsType(source, R.id.view_suggestion_app_description, "field 'mSuggestionAppDescriptionText'", TextView.class);
    target.mViewGetApp2 = Utils.findRequiredViewAsType(source, R.id.view_get_app_2, "field 'mViewGetApp2'", LinearLayout.class);
    target.mSuggestionAppDescriptionText2 = Utils.findRequiredViewAsType(source, R.id.view_suggestion_app_description_2, "field 'mSuggestionAppDescriptionText2'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind: target is cleared below, so another call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListRecent = null;
    target.mListFavourites = null;
    target.mListTopTracks = null;
    target.mAdView = null;
    target.mBannerAd = null;
    target.mViewBuyPremium = null;
    target.mViewGetApp = null;
    target.mSuggestionAppDescriptionText = null;
    target.mViewGetApp2 = null;
    target.mSuggestionAppDescriptionText2 = null;
  }
}
