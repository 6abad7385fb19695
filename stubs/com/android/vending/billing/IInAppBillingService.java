package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing service (com.android.vending.billing.IInAppBillingService,
 * API 3): there is no Play Store here. It answers unpaid: the user owns no purchase and every purchase
 * flow ends as "user cancelled". Only a test's own call to {@link #setPaid} marks a product as paid;
 * from then on it is owned and its purchase flow succeeds. Answers are Bundles with the service's keys.
 */
public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The store listing (Play console): product id -> price. */
    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("premium_version", "$2.99");
        PRICES.put("premium_subscription", "$0.99");
    }
    private static final Set<String> sPaid = Collections.synchronizedSet(new HashSet<>());
    private static final IInAppBillingService sService = new IInAppBillingService();

    /** For tests only: the user has (or has not) paid for product sku. */
    public static void setPaid(String sku, boolean paid) {
        if (paid) sPaid.add(sku); else sPaid.remove(sku);
    }

    /** The service a bound connection reaches. */
    public static IInAppBillingService bind() {
        return sService;
    }

    /** DETAILS_LIST: one JSON object {productId, price} per listed product. */
    public Bundle getSkuDetails(String packageName, ArrayList<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + PRICES.get(sku) + "\"}");
            }
        }
        Bundle bundle = answer(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** INAPP_PURCHASE_DATA_LIST: the purchases the user owns. */
    public Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<>();
        synchronized (sPaid) {
            for (String sku : sPaid) data.add(purchaseData(packageName, sku));
        }
        Bundle bundle = answer(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    /** The purchase dialog's result: paid -> OK with INAPP_PURCHASE_DATA, otherwise user cancelled. */
    public Bundle buy(String packageName, String sku) {
        if (!sPaid.contains(sku)) return answer(BILLING_RESPONSE_RESULT_USER_CANCELED);
        Bundle bundle = answer(BILLING_RESPONSE_RESULT_OK);
        bundle.putString("INAPP_PURCHASE_DATA", purchaseData(packageName, sku));
        return bundle;
    }

    private static String purchaseData(String packageName, String sku) {
        return "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}";
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}
