/*
 * Creates the billing service during setup and keeps the state of one pending purchase: request
 * code, SKU and listener. startSetup's posted task must have run before queryOwnedSkus, getPrice
 * or launchPurchaseFlow use mService. A purchase posts the buy call and turns its RESPONSE_CODE
 * into an activity result. handleActivityResult hands the outcome to the listener and clears it.
 */
package zaltefen.karaokeonline.helper.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Talks to the in-app billing service; setup and purchase results arrive in order on the main looper. */
public class IabHelper {
    /**
     * Billing service response codes; only these two are told apart here.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final String mPackageName;
    private IInAppBillingService mService;
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        mPackageName = context.getPackageName();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Service creation and callback run in a posted task, so even on the main thread the
        // listener runs after startSetup returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            mService = new IInAppBillingService();
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
        });
    }

    /** The products the user owns (after setup). */
    public List<String> queryOwnedSkus() {
        return mService.getPurchases(mPackageName).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    /** The store price of sku, or null when the store does not list it (after setup). */
    public String getPrice(String sku) {
        // The SKU goes in a one-element list; the first DETAILS_LIST entry is a JSON object whose
        // price field is returned.
        List<String> details = mService.getSkuDetails(mPackageName, new ArrayList<>(Collections.singletonList(sku)))
                .getStringArrayList("DETAILS_LIST");
        try {
            return details.isEmpty() ? null : new JSONObject(details.get(0)).getString("price");
        } catch (JSONException e) {
            return null;
        }
    }

    /** Opens the purchase dialog for sku; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // A second call before the first finishes replaces these, so only the latest flow is
        // pending.
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        new Handler(act.getMainLooper()).post(() -> {
            Intent data = new Intent().putExtras(mService.buy(mPackageName, sku));
            // A missing RESPONSE_CODE counts as cancelled here.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            handleActivityResult(requestCode, response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        });
    }

    /** Returns false when the result is not the pending purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so a repeated delivery of the same result returns false and
        // the listener may start a new flow.
        mPurchaseListener = null;
        // Without data the purchase counts as cancelled; data without RESPONSE_CODE counts as OK,
        // and the next check decides.
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // RESULT_CANCELED with code 0 becomes code 1, so a Purchase is built only when both the
        // activity result and the code say OK.
        if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        boolean paid = response == BILLING_RESPONSE_RESULT_OK;
        listener.onIabPurchaseFinished(new IabResult(response), paid ? new Purchase(mPurchasingSku) : null);
        return true;
    }
}
