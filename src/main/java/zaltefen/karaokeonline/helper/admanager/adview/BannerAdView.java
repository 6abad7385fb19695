/*
 * Wraps a banner-size AdView in a FrameLayout built from XML attributes. The listener set in the
 * constructor turns mAdLoaded true on the first successful load, and it stays true. Callers set
 * the unit id and start loading on getAdView.
 */
package zaltefen.karaokeonline.helper.admanager.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** A banner slot: holds a banner AdView and remembers whether an ad has loaded into it. */
public class BannerAdView extends FrameLayout {
    private final AdView mAdView;
    private boolean mAdLoaded;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdLoaded = true;
            }
        });
        // wrap_content lets the frame take the banner's own size.
        addView(mAdView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdUnitId(String adUnitId) {
        mAdView.setAdUnitId(adUnitId);
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    public AdView getAdView() {
        return mAdView;
    }
}
