/*
 * Assigns TopTrackActivity's video list and toolbar from the source view, and nulls both on
 * unbind.
 */
package zaltefen.karaokeonline.screen.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;

/**
 * ButterKnife.bind(Activity) passes the window's decor view as source.
 */
public class TopTrackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  private TopTrackActivity target;

  public TopTrackActivity_ViewBinding(TopTrackActivity target, View source) {
    this.target = target;

    // Throws at bind time when an id is absent or the view has the wrong class.
    target.mViewListVideo = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mViewListVideo'", LoadingRecyclerView.class);
    target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TopTrackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases both views so the activity no longer holds them.
    target.mViewListVideo = null;
    target.mViewToolbar = null;
  }
}
