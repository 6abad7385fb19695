/*
 * Wraps an AdView with no preset size in a LinearLayout. setAdSize and setAdUnitId must both be
 * called before the AdView from getNativeAd is loaded. The listener set in the constructor turns
 * mAdLoaded true on the first successful load, and nothing sets it back.
 */
package zaltefen.karaokeonline.helper.admanager.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** A sized (native-style) ad slot: holds an AdView and remembers whether an ad has loaded into it. */
public class NativeAdView extends LinearLayout {
    private final AdView mNativeAd;
    private boolean mAdLoaded;

    public NativeAdView(Context context) {
        // The one-argument form creates the view in code and passes no attributes.
        this(context, null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNativeAd = new AdView(context);
        mNativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdLoaded = true;
            }
        });
        addView(mNativeAd);
    }

    public void setAdSize(AdSize adSize) {
        mNativeAd.setAdSize(adSize);
    }

    public void setAdUnitId(String adUnitId) {
        mNativeAd.setAdUnitId(adUnitId);
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    public AdView getNativeAd() {
        return mNativeAd;
    }
}
