/*
 * Assigns PlayerActivity's ten views from the source view. Eight are type-checked against their
 * classes; cardView and overlay are kept as plain View. unbind nulls the same ten fields, and it
 * can run only once per binding object.
 */
package zaltefen.karaokeonline.screen.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.layout.tablayout.TabLayout;
import zaltefen.karaokeonline.custom.ui.AnimatedFloatingActionButton;
import zaltefen.karaokeonline.custom.ui.other.slidingplayback.SlidingPlaybackPanel;

/**
 * ButterKnife.bind(Activity) passes the window's decor view as source.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    // Every lookup here throws when its id is absent, so a layout change that drops a view fails
    // at bind time instead of leaving a null field.
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.button_action, "field 'mActionButton'", AnimatedFloatingActionButton.class);
    target.mSlidingPanelLayout = Utils.findRequiredViewAsType(source, R.id.view_sliding_layout, "field 'mSlidingPanelLayout'", SlidingUpPanelLayout.class);
    // Expects the app's SlidingPlaybackPanel at this id. A view of another class makes the type
    // check throw.
    target.mSlidingPlaybackPanel = Utils.findRequiredViewAsType(source, R.id.view_sliding_playback_panel, "field 'mSlidingPlaybackPanel'", SlidingPlaybackPanel.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_navigation, "field 'mViewPager'", ViewPager.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'mToolBar'", TabLayout.class);
    // The three action rows (play, close and save, delete) must each be LinearLayouts.
    target.mActionPlay = Utils.findRequiredViewAsType(source, R.id.action_play, "field 'mActionPlay'", LinearLayout.class);
    target.mActionCloseAndSave = Utils.findRequiredViewAsType(source, R.id.action_close_and_save, "field 'mActionCloseAndSave'", LinearLayout.class);
    target.mActionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'mActionDelete'", LinearLayout.class);
    // findRequiredView does no type check, so any view class at these two ids is accepted.
    target.cardView = Utils.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    // Unbind nulls the same ten fields that the constructor set.
    target.mActionButton = null;
    target.mSlidingPanelLayout = null;
    target.mSlidingPlaybackPanel = null;
    target.mViewPager = null;
    target.mToolBar = null;
    target.mActionPlay = null;
    target.mActionCloseAndSave = null;
    target.mActionDelete = null;
    target.cardView = null;
    target.overlay = null;
  }
}
