/*
 * Looks up MainActivity's tab bar, pager and rate button by id, assigns them to its fields, and
 * releases them on unbind.
 */
package zaltefen.karaokeonline.screen.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.layout.tablayout.TabLayout;

/**
 * ButterKnife.bind(Activity) passes the window's decor view as source.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind is detected by this.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The field is filled with the app's own TabLayout, not a toolbar type. A missing id or a
    // wrong type throws here.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.view_main_tab_layout, "field 'mMainToolBar'", TabLayout.class);
    target.mMainViewPager = Utils.findRequiredViewAsType(source, R.id.view_main_view_pager, "field 'mMainViewPager'", ViewPager.class);
    target.mButtonRate = Utils.findRequiredViewAsType(source, R.id.button_rate_app, "field 'mButtonRate'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views after unbind.
    target.mMainToolBar = null;
    target.mMainViewPager = null;
    target.mButtonRate = null;
  }
}
