/*
 * Binds SearchViewFragment's toolbar, search view, result list and divider line to its fields, and
 * nulls them on unbind.
 */
package zaltefen.karaokeonline.screen.fragment.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.custom.ui.listview.loading.LoadingRecyclerView;

/**
 * The source is the view the fragment binds against. The fields stay valid until unbind, which can
 * run only once.
 */
public class SearchViewFragment_ViewBinding implements Unbinder {
  private SearchViewFragment target;

  public SearchViewFragment_ViewBinding(SearchViewFragment target, View source) {
    this.target = target;

    // Each typed lookup throws when its id is missing or the class differs.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.view_search_view_toolbar, "field 'mToolbar'", Toolbar.class);
    // mSearchView must be a MaterialSearchView from the search view library.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.view_material_search_view, "field 'mSearchView'", MaterialSearchView.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.view_search_result, "field 'mSearchResult'", LoadingRecyclerView.class);
    // Untyped: any view class at this id is accepted.
    target.mVerticalLine = Utils.findRequiredView(source, R.id.view_vertical_line, "field 'mVerticalLine'");
  }

  @Override
  public void unbind() {
    SearchViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above catches a repeated unbind.
    this.target = null;

    // The four fields set in the constructor are all released here.
    target.mToolbar = null;
    target.mSearchView = null;
    target.mSearchResult = null;
    target.mVerticalLine = null;
  }
}
