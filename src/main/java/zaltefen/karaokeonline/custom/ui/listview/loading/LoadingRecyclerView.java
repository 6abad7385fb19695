/*
 * Combines a RecyclerView and an animated loading indicator in one FrameLayout. The list fills the
 * frame, and a full-size RelativeLayout added after it sits on top and centers the indicator.
 * Adapter, layout manager, decoration and scroll-listener calls pass through to the inner list;
 * the adapter, layout and decoration setters return this for chaining. showLoading and hideLoading
 * toggle the overlay, which starts hidden.
 */
package zaltefen.karaokeonline.custom.ui.listview.loading;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingRecyclerView extends FrameLayout {

    AVLoadingIndicatorView loadingIndicator;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    public LoadingRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // getRootView() returns this view while it has no parent, as during construction, so both
        // the list and the wrapper become children of this FrameLayout, with the list added first.
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) this.getRootView()).addView(recyclerView);

        loadingIndicator = new AVLoadingIndicatorView(getContext());
        // The indicator is 80 by 80 pixels. The RelativeLayout wrapper is what lets
        // CENTER_IN_PARENT center it over the whole list.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(80, 80);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        loadingIndicator.setLayoutParams(layoutParams);
        loadingIndicator.setIndicatorColor(Color.parseColor("#cccccc"));
        loadingIndicator.setIndicator("BallBeatIndicator");

        RelativeLayout wrapper = new RelativeLayout(getContext());
        wrapper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(loadingIndicator);
        ((ViewGroup) this.getRootView()).addView(wrapper);
        setupRecyclerView();
        // Hidden right away, so the overlay appears only after showLoading is called.
        hideLoading();
    }

    private void setupRecyclerView(){
        // The list is vertical by default, and setLayoutManager replaces that. The cache keeps up
        // to 10 off-screen item views that can return without rebinding.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(10);
    }

    public LoadingRecyclerView setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        return this;
    }

    public LoadingRecyclerView setLayoutManager(RecyclerView.LayoutManager manager){
        recyclerView.setLayoutManager(manager);
        return this;
    }

    public LoadingRecyclerView addItemDecoration(RecyclerView.ItemDecoration itemDecoration){
        recyclerView.addItemDecoration(itemDecoration);
        return this;
    }

    /**
     * Same as addItemDecoration, so each call stacks another decoration.
     */
    public LoadingRecyclerView setDivider(RecyclerView.ItemDecoration divider){
        return addItemDecoration(divider);
    }

    /**
     * Adds the listener rather than replacing it, so earlier listeners stay active.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener){
        recyclerView.addOnScrollListener(listener);
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager(){
        return recyclerView.getLayoutManager();
    }

    /**
     * The cast depends on the indicator's parent being the wrapper built in initViews. The
     * indicator is started first, then its wrapper is made visible.
     */
    public void showLoading(){
        loadingIndicator.show();
        ((RelativeLayout) loadingIndicator.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showLoading: the wrapper is removed from layout first, which uncovers the
     * list beneath it.
     */
    public void hideLoading(){
        ((RelativeLayout) loadingIndicator.getParent()).setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    public void showIndicator(){
        showLoading();
    }

    public void hideIndicator(){
        hideLoading();
    }

    /**
     * Takes an indicator name such as the default "BallBeatIndicator".
     */
    public void setIndicatorIcon(String iconName){
        loadingIndicator.setIndicator(iconName);
    }

    public void setNestedScrollView(boolean isEnabled){
        // Passing false stops the list from taking part in nested scrolling with a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(isEnabled);
    }
}
