/*
 * Fills the five @BindView fields of SettingFragment from a root view and nulls them in unbind.
 * Every id must exist in the layout with a matching type, or findRequiredViewAsType fails with a
 * message naming the field. After unbind, target is null and a second unbind throws
 * IllegalStateException.
 */
package zaltefen.karaokeonline.screen.fragment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.setting.BasicSetting;
import zaltefen.karaokeonline.custom.ui.setting.LanguageSelectSetting;
import zaltefen.ratingview.RateAppView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the same fields; null means already unbound.
   */
  private SettingFragment target;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mLanguageSetting = Utils.findRequiredViewAsType(source, R.id.view_language_setting, "field 'mLanguageSetting'", LanguageSelectSetting.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.view_privacy, "field 'mPrivacy'", BasicSetting.class);
    target.mRatingView = Utils.findRequiredViewAsType(source, R.id.view_rating_view, "field 'mRatingView'", RateAppView.class);
    target.mVersionSetting = Utils.findRequiredViewAsType(source, R.id.view_version_setting, "field 'mVersionSetting'", BasicSetting.class);
    target.mViewLikeUs = Utils.findRequiredViewAsType(source, R.id.view_setting_like_us, "field 'mViewLikeUs'", BasicSetting.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLanguageSetting = null;
    target.mPrivacy = null;
    target.mRatingView = null;
    target.mVersionSetting = null;
    target.mViewLikeUs = null;
  }
}
