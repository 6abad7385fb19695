/*
 * Assigns the rating card's image, title, subtitle, rating bar and rate button to RateAppView's
 * fields, and clears them on unbind.
 */
package zaltefen.ratingview;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * ButterKnife.bind(View) binds the view itself; ids come from zaltefen.ratingview.R.
 */
public class RateAppView_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind then throws.
   */
  private RateAppView target;

  public RateAppView_ViewBinding(RateAppView target, View source) {
    this.target = target;

    // Each lookup throws at bind time when its id is missing from the inflated layout or the view
    // has another class.
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.view_rate_app_image, "field 'mLeftImage'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.view_rate_app_title, "field 'mTextTitle'", TextView.class);
    target.mTextSubtitle = Utils.findRequiredViewAsType(source, R.id.view_rate_app_subtitle, "field 'mTextSubtitle'", TextView.class);
    // The rating bar must be a MaterialRatingBar, not the platform RatingBar.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.view_rate_app_rating_bar, "field 'mRatingBar'", MaterialRatingBar.class);
    target.mButtonRate = Utils.findRequiredViewAsType(source, R.id.button_rate_app_rate, "field 'mButtonRate'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    RateAppView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the null check above rejects a repeated call.
    this.target = null;

    // All five fields bound in the constructor are released here.
    target.mLeftImage = null;
    target.mTextTitle = null;
    target.mTextSubtitle = null;
    target.mRatingBar = null;
    target.mButtonRate = null;
  }
}
