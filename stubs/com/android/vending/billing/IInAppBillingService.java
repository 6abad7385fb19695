// Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3); no Play Store here. It answers
// unpaid: nothing is owned and every purchase flow ends "user cancelled". Only a test's own call to setPaid marks
// a product as paid: it is then owned and its purchase flow succeeds.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The store listing: product id -> price. */
    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("premium_version", "$2.99");
    }
    private static final Set<String> sPaid = new HashSet<>();

    /** For tests only: the user has (or has not) paid for product sku. */
    public static void setPaid(String sku, boolean paid) {
        if (paid) sPaid.add(sku); else sPaid.remove(sku);
    }

    /** DETAILS_LIST: a JSON object {productId, price} per listed product. */
    public Bundle getSkuDetails(String packageName, ArrayList<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + PRICES.get(sku) + "\"}");
        }
        Bundle bundle = answer(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** INAPP_PURCHASE_ITEM_LIST: the products the user owns. */
    public Bundle getPurchases(String packageName) {
        Bundle bundle = answer(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(sPaid));
        return bundle;
    }

    /** The purchase dialog's answer for sku. */
    public Bundle buy(String packageName, String sku) {
        return answer(sPaid.contains(sku) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED);
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}
