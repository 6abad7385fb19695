/*
 * A vertical compound view that inflates its own layout and exposes setters for each part. The
 * constructor inflates the layout into this view and keeps references to the header, action, list,
 * footer and indicator views. The setters then only forward to those views. showIndicator and
 * hideIndicator swap the list and the indicator, so one of the two is gone after either call.
 */
package zaltefen.karaokeonline.custom.ui.listview.advance;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltefen.karaokeonline.R;

/**
 * A titled list block: a header with an optional action (icon + text), a vertical list, a footer
 * link and a loading indicator shown in place of the list.
 */
public class AdvanceListItem extends LinearLayout {

    private TextView mHeaderText;
    private View mHeaderActionMenu;
    private ImageView mHeaderActionMenuImage;
    private TextView mHeaderActionMenuText;
    private RecyclerView mListView;
    private TextView mFooterText;
    private View mIndicator;

    public AdvanceListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below need.
        inflate(getContext(), R.layout.layout_advance_list_item, this);
        mHeaderText = findViewById(R.id.view_advance_header_text);
        mHeaderActionMenu = findViewById(R.id.view_advance_header_action);
        mHeaderActionMenuImage = findViewById(R.id.view_advance_header_action_image);
        mHeaderActionMenuText = findViewById(R.id.view_advance_header_action_text);
        mListView = findViewById(R.id.view_advance_list);
        mFooterText = findViewById(R.id.view_advance_footer);
        mIndicator = findViewById(R.id.view_advance_indicator);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setHeaderText(int strRes) {
        mHeaderText.setText(strRes);
    }

    public void setHeaderActionMenuImageResource(int drawableRes) {
        mHeaderActionMenuImage.setImageResource(drawableRes);
    }

    public void setHeaderActionMenuText(int strRes) {
        mHeaderActionMenuText.setText(strRes);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setHeaderActionMenuVisible(int visibility) {
        mHeaderActionMenu.setVisibility(visibility);
    }

    public void setHeaderActionButtonClickListener(OnHeaderActionButtonClickListener listener) {
        // Each call replaces the previous listener; the given listener is called on every tap, so
        // it must not be null.
        mHeaderActionMenu.setOnClickListener(v -> listener.onClick());
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * How many rows scrolled off screen the list keeps ready to show again without rebinding.
     */
    public void setItemViewCacheSize(int size) {
        mListView.setItemViewCacheSize(size);
    }

    public void setNestedScrollView(boolean isEnabled) {
        // Passing false turns off the list's nested scrolling with an enclosing scrolling parent.
        mListView.setNestedScrollingEnabled(isEnabled);
    }

    public void setFooterText(int strRes) {
        mFooterText.setText(strRes);
    }

    public void setFooterClickListener(OnFooterClickListener listener) {
        mFooterText.setOnClickListener(v -> listener.onClick());
    }

    public void showFooter() {
        mFooterText.setVisibility(VISIBLE);
    }

    public void hideFooter() {
        // GONE also gives up the footer's space, unlike INVISIBLE.
        mFooterText.setVisibility(GONE);
    }

    /**
     * The indicator takes the list's place until hideIndicator.
     */
    public void showIndicator() {
        mIndicator.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
    }

    public void hideIndicator() {
        mIndicator.setVisibility(GONE);
        mListView.setVisibility(VISIBLE);
    }

    public interface OnFooterClickListener {
        void onClick();
    }

    public interface OnHeaderActionButtonClickListener {
        void onClick();
    }
}
