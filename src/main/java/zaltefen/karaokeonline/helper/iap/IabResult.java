package zaltefen.karaokeonline.helper.iap;

/** The outcome of a billing operation: the billing service's response code (0 = OK). */
public class IabResult {
    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
