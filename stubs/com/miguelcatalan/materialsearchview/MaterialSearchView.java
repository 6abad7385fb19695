// Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview): a search box built in code
// with a text field, a voice button and a suggestion list below it. Only the members the app calls.
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The box is built in code with no back or clear buttons and no animation, unlike the library's
 * inflated layout.
 */
public class MaterialSearchView extends FrameLayout {
    public static final int REQUEST_VOICE = 9999;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText mSearchText;
    private final ImageButton mVoiceButton;
    private final ListView mSuggestionList;
    private OnQueryTextListener mListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        mSearchText = new EditText(context);
        mSearchText.setSingleLine(true);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchText.setHint(android.R.string.search_go);
        mVoiceButton = new ImageButton(context);
        mVoiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        mVoiceButton.setVisibility(GONE);
        bar.addView(mSearchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mVoiceButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSuggestionList = new ListView(context);
        mSuggestionList.setBackgroundColor(Color.WHITE);
        mSuggestionList.setVisibility(GONE);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(mSuggestionList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        mSearchText.setOnEditorActionListener((view, actionId, event) -> {
            submit();
            return true;
        });
        mVoiceButton.setOnClickListener(view -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            Context host = getContext();
            while (!(host instanceof Activity) && host instanceof ContextWrapper) {
                host = ((ContextWrapper) host).getBaseContext();
            }
            ((Activity) host).startActivityForResult(intent, REQUEST_VOICE);
        });
    }

    /** Non-empty text goes to the listener's onQueryTextSubmit, then the box closes. */
    private void submit() {
        String query = mSearchText.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // Unlike the library, the listener's return value is ignored: the box closes after every
        // non-empty submit, even when onQueryTextSubmit returns true.
        if (mListener != null) {
            mListener.onQueryTextSubmit(query);
        }
        closeSearch();
    }

    public void setVoiceSearch(boolean voiceSearch) {
        // The button is shown without the library's check that a speech recognizer is installed.
        mVoiceButton.setVisibility(voiceSearch ? VISIBLE : GONE);
    }

    public void setSuggestions(String[] suggestions) {
        // A plain ArrayAdapter: unlike the library's own suggestion adapter, it does not filter
        // the list by the typed text.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, suggestions));
    }

    public void setAdapter(ListAdapter adapter) {
        mSuggestionList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSuggestionList.setOnItemClickListener(listener);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchText.setText(query);
        mSearchText.setSelection(mSearchText.length());
        if (submit) {
            submit();
        }
    }

    public void showSuggestions() {
        mSuggestionList.setVisibility(VISIBLE);
    }

    public void dismissSuggestions() {
        mSuggestionList.setVisibility(GONE);
    }

    public void showSearch() {
        showSearch(true);
    }

    /** Opens the box with the keyboard on the text field; there is no animation here either way. */
    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        mSearchText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the box, its suggestions and the keyboard; the typed text is kept. */
    public void closeSearch() {
        dismissSuggestions();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        mSearchText.clearFocus();
        setVisibility(GONE);
    }
}
