/*
 * A settings row that inflates its own title and summary views and fills them from the title and
 * summary XML attributes. setTitle and setSummary can change them later. setSummary also hides the
 * summary line when the text is empty.
 */
package zaltefen.karaokeonline.custom.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltefen.karaokeonline.R;

/**
 * Setting row with a title and a summary; XML sets them with android:title and android:summary.
 * The summary line is shown only when it has text.
 */
public class BasicSetting extends LinearLayout {
    /**
     * This order sets the indices read below: 0 is title, 1 is summary.
     */
    private static final int[] ATTRS = {android.R.attr.title, android.R.attr.summary};

    protected TextView mTextTitle;
    protected TextView mTextSummary;

    public BasicSetting(Context context) {
        this(context, null);
    }

    public BasicSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_basic_setting, this);
        mTextTitle = findViewById(R.id.view_setting_title);
        mTextSummary = findViewById(R.id.view_setting_summary);

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            setTitle(attributeArray.getString(0));
            setSummary(attributeArray.getString(1));
        } finally {
            // In finally, so the TypedArray is released even when a setter throws.
            attributeArray.recycle();
        }
    }

    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    public void setSummary(String summary) {
        mTextSummary.setText(summary);
        mTextSummary.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }
}
