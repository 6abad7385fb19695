package zaltefen.karaokeonline.helper.iap.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.HashSet;
import java.util.Set;

import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.helper.iap.IabHelper;

/**
 * In-app billing facade. The one service is Global.mIAPService, made by init() or BuyPremiumActivity,
 * whichever runs first. The user is premium after an upgrade (Global.isPremium) or while owning a purchase.
 */
public class IAPService {
    public static final String KEY_SUBSCRIPTION_ID = "premium_subscription";
    private static final String SKU_PREMIUM_VERSION = "premium_version";
    private static final int RC_PURCHASE = 10001;

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final IabHelper mHelper;
    private final Set<String> mOwnedSkus = new HashSet<>();
    private String mPrice;

    public IAPService(Context context, IabHelper.OnIabSetupFinishedListener setupListener) {
        mHelper = new IabHelper(context);
        mHelper.startSetup(result -> {
            if (result.isSuccess()) {
                refresh();
            }
            setupListener.onIabSetupFinished(result);
        });
    }

    /** Resolves once billing is ready with whether subscriptionId is owned (false when unpaid). */
    public static Promise<Boolean, Void, Void> init(Context context, String subscriptionId) {
        Deferred<Boolean, Void, Void> deferred = new DeferredObject<>();
        if (Global.mIAPService == null) {
            Global.mIAPService = new IAPService(context, result -> deferred.resolve(getInstance().mOwnedSkus.contains(subscriptionId)));
        } else {
            // Queued on the main looper behind a setup still pending.
            IAPService service = Global.mIAPService;
            new Handler(Looper.getMainLooper()).post(() -> {
                service.refresh();
                deferred.resolve(service.mOwnedSkus.contains(subscriptionId));
            });
        }
        return deferred.promise();
    }

    public static IAPService getInstance() {
        return Global.mIAPService;
    }

    public static boolean isPremium() {
        return Global.isPremium || (Global.mIAPService != null && !Global.mIAPService.mOwnedSkus.isEmpty());
    }

    private void refresh() {
        mOwnedSkus.clear();
        mOwnedSkus.addAll(mHelper.queryOwnedSkus());
        mPrice = mHelper.getPrice(SKU_PREMIUM_VERSION);
    }

    public String getPricing() {
        return mPrice;
    }

    public void purchase(Activity activity, String sku, IabHelper.OnIabPurchaseFinishedListener listener) {
        mHelper.launchPurchaseFlow(activity, sku, RC_PURCHASE, (result, purchase) -> {
            if (result.isSuccess()) {
                mOwnedSkus.add(purchase.getSku());
            }
            listener.onIabPurchaseFinished(result, purchase);
        });
    }

    /** Billing's own purchase result is consumed here; any other result goes to callback. */
    public void getHandleActivityResult(int requestCode, int resultCode, Intent data, OnActivityResultListener callback) {
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
