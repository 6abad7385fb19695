/*
 * Provides a rating card with an icon, a title, an optional subtitle, a star bar and a rate
 * button, which by default opens the store page for the app's own package. Constructors read XML
 * attributes when given, then initialize inflates the layout, binds the views, fills unset fields
 * from app resources and defaults, pushes the values into the views and wires the clicks. A value
 * not given in XML is looked up by resource name (app_name, ic_launcher) or taken from this
 * library's color resources. Public setters change the views directly after construction.
 */
package zaltefen.ratingview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import zaltefen.helper.AppStoreHelper;

public class RateAppView extends LinearLayout {
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_ICON = "ic_launcher";

    @BindView(R.id.view_rate_app_image) protected ImageView       mLeftImage;
    @BindView(R.id.view_rate_app_title) protected TextView        mTextTitle;
    @BindView(R.id.view_rate_app_subtitle) protected TextView        mTextSubtitle;
    @BindView(R.id.view_rate_app_rating_bar) protected MaterialRatingBar mRatingBar;
    @BindView(R.id.button_rate_app_rate) protected AppCompatButton mButtonRate;

    /**
     * When set, these listeners replace the default action of opening the store.
     */
    private OnLayoutClickListener mLayoutClickListener;
    private OnButtonClickListener mButtonClickListener;

    private String mAppName;
    /**
     * -1 means no icon was given, matching the default passed to getResourceId in initAttributes.
     */
    private int    mAppIcon = -1;
    private String mTitle;
    private String mSubtitle;
    private boolean isShowSubtitle = true;
    private String mButtonText;

    private ColorStateList mTitleTextColor;
    private ColorStateList mSubTitleTextColor;
    private ColorStateList mStarColor;
    private ColorStateList mButtonColor;
    private ColorStateList mButtonTextColor;

    /**
     * With no attributes, every field keeps its default, so initVariable and bindData supply all
     * values.
     */
    public RateAppView(Context context) {
        super(context);
        initialize();
    }

    public RateAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initialize();
    }

    public RateAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initialize();
    }

    private void initialize() {
        // The layout must be inflated before ButterKnife binds its views, and bindData needs both
        // the bound views and the values from initVariable.
        initView();
        initButterKnife();
        initVariable();
        bindData();
        initEvent();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_rate_app_view, this);
    }

    private void initButterKnife() {
        ButterKnife.bind(this);
    }

    private void initVariable() {
        // The field is null when the XML attribute was absent or the view was built from code.
        if (mAppName == null) {
            int resId = AppStoreHelper.getResourceId(getContext(), KEY_APP_NAME, "string");
            // Only positive ids are accepted. Otherwise the name stays empty.
            if (resId > 0) {
                mAppName = getContext().getString(resId);
            } else {
                mAppName = "";
            }
        }
        // A missing icon is searched for as a mipmap named ic_launcher. If none is found, mAppIcon
        // stays -1 and is still passed to setLeftImage.
        if (mAppIcon == -1) {
            int resId = AppStoreHelper.getResourceId(getContext(), KEY_APP_ICON, "mipmap");
            if (resId > 0) {
                mAppIcon = resId;
            }
        }
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs,
                                                                        R.styleable.RateAppView,
                                                                        0, 0);
        try {
            // getString returns null for an absent attribute, and initVariable and bindData treat
            // that null as "use the default".
            mAppName = attributeArray.getString(R.styleable.RateAppView_app_name);
            mAppIcon = attributeArray.getResourceId(R.styleable.RateAppView_app_img,
                                                    -1);
            mTitle = attributeArray.getString(R.styleable.RateAppView_text_title);
            mSubtitle = attributeArray.getString(R.styleable.RateAppView_text_subtitle);
            isShowSubtitle = attributeArray.getBoolean(R.styleable.RateAppView_show_subtitle, true);
            mButtonText = attributeArray.getString(R.styleable.RateAppView_text_button);

            mButtonColor = attributeArray.getColorStateList(R.styleable.RateAppView_button_color);
            mButtonTextColor = attributeArray.getColorStateList(R.styleable.RateAppView_button_text_color);

            mTitleTextColor = attributeArray.getColorStateList(R.styleable.RateAppView_title_color);
            mSubTitleTextColor = attributeArray.getColorStateList(R.styleable.RateAppView_subtitle_color);

            mStarColor = attributeArray.getColorStateList(R.styleable.RateAppView_star_color);

        } finally {
            // The TypedArray is recycled in finally so it is released even if reading an attribute
            // throws.
            attributeArray.recycle();
        }
    }

    private void bindData() {
        setLeftImage(mAppIcon);

        // Every "{appName}" in the string resource is replaced by the app name, which is empty if
        // no name was found. The same message then fills whichever of title and subtitle was not
        // given.
        String message = getResources().getString(R.string.text_please_rate_us)
                                       .replace("{appName}", mAppName);
        if (mTitle == null) {
            mTitle = message;
        }

        if (mSubtitle == null) {
            mSubtitle = message;
        }

        setTitle(mTitle);
        setSubtitle(mSubtitle);
        // The subtitle text is set even when it is hidden, so showSubtitle() later shows it
        // without another setSubtitle call.
        if (!isShowSubtitle) {
            hideSubtitle();
        } else {
            showSubtitle();
        }

        // Without a button text attribute, the button keeps the text from the inflated layout.
        if (mButtonText != null) {
            setButtonText(mButtonText);
        }

        if (mTitleTextColor == null) {
            mTitleTextColor = AppStoreHelper.getColorStateList(getContext(), R.color.text_title_color);
        }

        if (mSubTitleTextColor == null) {
            mSubTitleTextColor = AppStoreHelper.getColorStateList(getContext(), R.color.text_subtitle_color);
        }

        if (mStarColor == null) {
            mStarColor = AppStoreHelper.getColorStateList(getContext(), R.color.star_color);
        }

        if (mButtonColor == null) {
            mButtonColor = AppStoreHelper.getColorStateList(getContext(), R.color.rate_button_color);
        }

        if (mButtonTextColor == null) {
            mButtonTextColor = AppStoreHelper.getColorStateList(getContext(), android.R.color.white);
        }

        setTitleTextColor(mTitleTextColor);
        setSubTitleTextColor(mSubTitleTextColor);
        setRateStarColor(mStarColor);
        setButtonColor(mButtonColor);
        setButtonTextColor(mButtonTextColor);
    }

    private void initEvent() {
        // At construction the view has no parent yet, so getRootView() returns this view and a tap
        // anywhere on the card that is not handled by a child lands here.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutClickListener != null) {
                    mLayoutClickListener.onLayoutClick();
                } else {
                    openStore();
                }
            }
        });

        mButtonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick();
                } else {
                    openStore();
                }
            }
        });
    }

    private void openStore() {
        AppStoreHelper.openStore(getContext(), getContext().getPackageName());
    }

    public void setLayoutClickListener(OnLayoutClickListener listener) {
        mLayoutClickListener = listener;
    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void showSubtitle() {
        mTextSubtitle.setVisibility(VISIBLE);
    }

    public void hideSubtitle() {
        mTextSubtitle.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        mTextSubtitle.setText(subtitle);
    }

    public void setLeftImage(Bitmap bitmap) {
        mLeftImage.setImageBitmap(bitmap);
    }

    public void setLeftImage(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setTitleTextColor(int color) {
        mTextTitle.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList color) {
        mTextTitle.setTextColor(color);
    }


    public void setSubTitleTextColor(int color) {
        mTextSubtitle.setTextColor(color);
    }

    public void setSubTitleTextColor(ColorStateList color) {
        mTextSubtitle.setTextColor(color);
    }

    /**
     * Unlike setTitleTextColor(int), this int is a color resource id that is resolved to a
     * ColorStateList, not a color value.
     */
    public void setButtonColor(int color) {
        mButtonRate.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), color));
    }

    public void setButtonColor(ColorStateList color) {
        mButtonRate.setSupportBackgroundTintList(color);
    }

    public void setButtonTextColor(int color) {
        mButtonRate.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList color) {
        mButtonRate.setTextColor(color);
    }

    /**
     * As with setButtonColor(int), the argument is a color resource id, and it is applied as the
     * progress tint of the stars.
     */
    public void setRateStarColor(int color) {
        mRatingBar.setProgressTintList(ContextCompat.getColorStateList(getContext(), color));
    }

    public void setRateStarColor(ColorStateList color) {
        mRatingBar.setProgressTintList(color);
    }

    public void setButtonText(String text) {
        mButtonRate.setText(text);
    }

    /**
     * Sets how many stars are filled; the shown code does not clamp the value.
     */
    public void setRateStarNumber(float starCount) {
        mRatingBar.setRating(starCount);
    }

    public interface OnLayoutClickListener {
        void onLayoutClick();
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
