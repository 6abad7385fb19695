package zaltefen.karaokeonline.helper.admanager;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zaltefen.karaokeonline.helper.CommonHelper;

/** Loads ads. The interstitial is for non-premium users below API 26 (as the splash decides); setAdEvent's listener hears it. */
public class AdManager {
    private static String sInterstitialAdUnitId;
    private static AdListener sAdListener;
    private static InterstitialAd sInterstitialAd;

    /** The AdMob unit is used; the MOG unit only when no AdMob unit is configured. */
    public static void setInterstitialAdUnitId(String admobId, String mogId) {
        sInterstitialAdUnitId = TextUtils.isEmpty(admobId) ? mogId : admobId;
    }

    public static void setAdEvent(AdListener listener) {
        sAdListener = listener;
    }

    /** Shows the interstitial once loaded; otherwise requests one (the listener hears the result). */
    public static void showAd() {
        if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
            sInterstitialAd.show();
            return;
        }
        sInterstitialAd = new InterstitialAd(CommonHelper.getAppContext());
        sInterstitialAd.setAdUnitId(sInterstitialAdUnitId);
        sInterstitialAd.setAdListener(sAdListener);
        sInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadAdRequest(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadNativeAdvanceAd(AdView nativeAd) {
        loadAdRequest(nativeAd);
    }
}
