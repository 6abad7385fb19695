/*
 * Backs a search box's suggestion drop-down with two lists: every known suggestion, and the subset
 * shown now. The constructor and addSuggestion fill the full list. performFilter rebuilds the
 * shown subset from it and tells the search view to open or close the drop-down. The adapter
 * methods read only the shown subset.
 */
package zaltefen.karaokeonline.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion list of the search box: keeps every known suggestion and shows those that contain
 * the typed text.
 */
public class SuggestionAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mSuggestion = new ArrayList<>();
    /**
     * The rows the adapter reports; always a subset of mSuggestion, kept in the same order.
     */
    private final List<String> mShown = new ArrayList<>();

    public SuggestionAdapter(Context context, List<String> suggestion) {
        mContext = context;
        if (suggestion != null) {
            mSuggestion.addAll(suggestion);
        }
        mShown.addAll(mSuggestion);
    }

    public void clearSuggestion() {
        mSuggestion.clear();
        mShown.clear();
        notifyDataSetChanged();
    }

    public void addSuggestion(String text) {
        // Duplicates are skipped; nothing here touches mShown or notifies, so new text appears
        // only after the next performFilter.
        if (!mSuggestion.contains(text)) {
            mSuggestion.add(text);
        }
    }

    /** Keeps the suggestions containing the query, then shows the list or hides it when empty. */
    public void performFilter(String query, MaterialSearchView searchView) {
        // Both sides are lowered with the default locale so the match ignores case; an empty query
        // matches every suggestion.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        mShown.clear();
        for (String text : mSuggestion) {
            if (text.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                mShown.add(text);
            }
        }
        notifyDataSetChanged();
        if (mShown.isEmpty()) {
            searchView.dismissSuggestions();
        } else {
            searchView.showSuggestions();
        }
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which the cast below relies on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mShown.get(position));
        return convertView;
    }
}
