/*
 * A generic RecyclerView adapter base that owns the data list and decides how many rows there are
 * and of which view type. Subclasses supply the row layout, build their holder and bind each item.
 * The base inflates the row, casts the holder back to VH and passes the item at that position.
 * Adding items does not notify the list, so callers notify after addItem or addItems.
 */
package zaltefen.karaokeonline.custom.ui.listview.advance;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zaltefen.karaokeonline.R;

/**
 * Base list adapter: data rows have view type 1, an empty list may show one "no item" row (type 2),
 * and the number of data rows shown can be capped. Subclasses may add their own view types; the
 * base gives those an empty FrameLayout row.
 */
public abstract class AdvanceListItemAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_NO_ITEM = 2;

    /**
     * Protected so subclasses can read it; row positions index it directly, so a cap shows its
     * first items.
     */
    protected List<M> mListItem = new ArrayList<M>();

    private boolean isShowNoItemLayout = false;

    //0 = show every item
    private int mNumberItemShow = 0;

    public abstract int getLayoutResId();

    public abstract VH onCreateAdvanceViewHolder(View itemView);

    public abstract void onBindAdvanceViewHolder(VH holder, M item, int position, int viewType);

    @Override
    public int getItemCount() {
        if (mListItem.isEmpty()) {
            return isShowNoItemLayout ? 1 : 0;
        }
        // Examples: 10 items with a cap of 3 give 3 rows, 2 items with a cap of 3 give 2, and a
        // cap of 0 or less shows all 10.
        return mNumberItemShow > 0 ? Math.min(mNumberItemShow, mListItem.size()) : mListItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only emptiness decides the type; a subclass that overrides this gets an empty
        // FrameLayout row for any type other than 1 and 2.
        return mListItem.isEmpty() ? VIEW_TYPE_NO_ITEM : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            return onCreateAdvanceViewHolder(inflater.inflate(getLayoutResId(), parent, false));
        }
        View view;
        if (viewType == VIEW_TYPE_NO_ITEM) {
            view = inflater.inflate(R.layout.layout_list_no_item, parent, false);
        } else {
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of other types are left unbound here.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            onBindAdvanceViewHolder((VH) holder, mListItem.get(position), position, VIEW_TYPE_ITEM);
        }
    }

    public void setShowNoItemLayout(boolean showNoItemLayout) {
        isShowNoItemLayout = showNoItemLayout;
    }

    public void setNumberItemShow(int numberItemShow) {
        mNumberItemShow = numberItemShow;
    }

    public void addItem(M item) {
        mListItem.add(item);
    }

    public void addItems(List<M> items) {
        mListItem.addAll(items);
    }

    public void clearAll() {
        clearAll(true);
    }

    public void clearAll(boolean notify) {
        mListItem.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
