package zaltefen.karaokeonline.helper.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the in-app billing service. Setup and purchase results arrive on the main looper, in the
 * order they were asked for.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final String mPackageName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context) {
        mPackageName = context.getPackageName();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mHandler.post(() -> {
            mService = IInAppBillingService.bind();
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
        });
    }

    /** The purchases the user owns (call after setup). */
    public List<Purchase> queryPurchases() throws JSONException {
        List<Purchase> purchases = new ArrayList<>();
        for (String data : mService.getPurchases(mPackageName).getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            purchases.add(new Purchase(data));
        }
        return purchases;
    }

    /** The store price of sku, or null when the store does not list it (call after setup). */
    public String getPrice(String sku) throws JSONException {
        List<String> details = mService.getSkuDetails(mPackageName, new ArrayList<>(Collections.singletonList(sku)))
                .getStringArrayList("DETAILS_LIST");
        return details.isEmpty() ? null : new JSONObject(details.get(0)).getString("price");
    }

    /** Opens the purchase dialog for sku; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        new Handler(act.getMainLooper()).post(() -> {
            Bundle answer = mService.buy(mPackageName, sku);
            int resultCode = answer.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            handleActivityResult(requestCode, resultCode, new Intent().putExtras(answer));
        });
    }

    /** Returns false when the result is not the pending purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(response), new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA")));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
        }
        return true;
    }
}
