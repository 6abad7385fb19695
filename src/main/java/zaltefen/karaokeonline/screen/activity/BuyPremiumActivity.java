/*
 * Shows the premium upgrade screen, with the price as the button text, and starts a purchase
 * through the shared IAPService held in Global. The service is created here on first use, and the
 * price is filled in once its setup reports back. A finished purchase can be reported by the
 * purchase listener or through onActivityResult; either path calls onUpgradePremium, which flags
 * premium, tells ObservableRX observers and closes the screen.
 */
package zaltefen.karaokeonline.screen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import zaltefen.karaokeonline.R;
import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.helper.iap.IabHelper;
import zaltefen.karaokeonline.helper.iap.IabResult;
import zaltefen.karaokeonline.helper.iap.Purchase;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.reactive.ObservableRX;

public class BuyPremiumActivity extends AppCompatActivity {
    @BindView(R.id.button_buy_premium)
    protected AppCompatButton mBuyPremiumButton;

    private String mPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);
        ButterKnife.bind(this);
        initialize();
    }

    private void initialize() {
        initEvent();
        loadData();
    }

    private void initEvent() {
        mBuyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is named "premium_version"; only a successful result upgrades, and
                // failures or cancels leave the screen open.
                Global.mIAPService.purchase(BuyPremiumActivity.this, "premium_version", new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if (result.isSuccess()) {
                            onUpgradePremium();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final BuyPremiumActivity activity = this;
        // The billing result is handed to the service, and the callback upgrades only when the
        // returned extras carry a RESPONSE_CODE of 0, the billing OK code.
        Global.mIAPService.getHandleActivityResult(requestCode, resultCode, data, (requestCode1, resultCode1, data1) -> {
            if (data1.getExtras().containsKey("RESPONSE_CODE")) {
                if (data1.getExtras().getInt("RESPONSE_CODE") == 0) {
                    activity.onUpgradePremium();
                }
            }
        });
    }

    /**
     * Observers of on_upgrade_premium get true, so other screens can react without polling
     * Global.isPremium.
     */
    private void onUpgradePremium() {
        Global.isPremium = true;
        ObservableRX.notifyAll(R.id.on_upgrade_premium, true);
        Toast.makeText(BuyPremiumActivity.this, R.string.text_thanks_for_upgrade, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void loadData() {
        // A service built here reads the price in its setup callback, so the button text is set
        // only after setup completes; a service that already exists is read at once.
        if (Global.mIAPService == null) {
            final BuyPremiumActivity activity = this;
            Global.mIAPService = new IAPService(this.getBaseContext(), (result) -> activity.setIAPPricing());
        } else {
            setIAPPricing();
        }
    }

    private void setIAPPricing() {
        String price = Global.mIAPService.getPricing();
        mBuyPremiumButton.setText(price);
    }
}
