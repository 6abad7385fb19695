/*
 * Binds five views of a RecordFragment's layout to its fields in the constructor and clears them
 * in unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails when the id is
 * missing from the view tree or the view has another type; the quoted field name is used in that
 * failure message.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;
import zaltefen.karaokeonline.custom.ui.other.slidingplayback.SlidingPlaybackPanel;
import zaltefen.karaokeonline.helper.admanager.adview.BannerAdView;

public class RecordFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can null the same fields; it is set to null there, which also marks the
   * binding as cleared.
   */
  private RecordFragment target;

  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    target.mViewListRecordedFiles = Utils.findRequiredViewAsType(source, R.id.view_list_recored_item, "field 'mViewListRecordedFiles'", LoadingRecyclerView.class);
    target.mSlidingLayout = Utils.findRequiredViewAsType(source, R.id.view_main_layout, "field 'mSlidingLayout'", SlidingUpPanelLayout.class);
    target.mSlidingPanel = Utils.findRequiredViewAsType(source, R.id.view_layout_sliding, "field 'mSlidingPanel'", SlidingPlaybackPanel.class);
    target.mBannerAd = Utils.findRequiredViewAsType(source, R.id.view_banner_ad, "field 'mBannerAd'", BannerAdView.class);
    target.mButtonUpgradeToPremium = Utils.findRequiredViewAsType(source, R.id.view_button_upgrade_to_premium, "field 'mButtonUpgradeToPremium'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    // unbind may run once per binding: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewListRecordedFiles = null;
    target.mSlidingLayout = null;
    target.mSlidingPanel = null;
    target.mBannerAd = null;
    target.mButtonUpgradeToPremium = null;
  }
}
