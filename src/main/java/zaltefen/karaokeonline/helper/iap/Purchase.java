/*
 * Holds only the SKU; IabHelper builds one when a purchase succeeds.
 */
package zaltefen.karaokeonline.helper.iap;

/** One owned purchase. */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
