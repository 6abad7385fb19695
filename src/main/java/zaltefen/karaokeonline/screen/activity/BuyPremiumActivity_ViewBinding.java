/*
 * Copies BuyPremiumActivity's buy button from the source view into the activity's field, and nulls
 * that field on unbind.
 */
package zaltefen.karaokeonline.screen.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;

/**
 * ButterKnife.bind(Activity) passes the window's decor view as source.
 */
public class BuyPremiumActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind throws.
   */
  private BuyPremiumActivity target;

  public BuyPremiumActivity_ViewBinding(BuyPremiumActivity target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view is not an AppCompatButton.
    target.mBuyPremiumButton = Utils.findRequiredViewAsType(source, R.id.button_buy_premium, "field 'mBuyPremiumButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    BuyPremiumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuyPremiumButton = null;
  }
}
