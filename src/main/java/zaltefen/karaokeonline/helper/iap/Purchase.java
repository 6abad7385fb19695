package zaltefen.karaokeonline.helper.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned purchase, parsed from the billing service's purchase data JSON.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String purchaseData) throws JSONException {
        mSku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
