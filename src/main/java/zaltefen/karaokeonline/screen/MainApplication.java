/*
 * Runs once when the app process starts, before any screen is created, and sets up the static
 * helpers the screens use: common helpers, preferences, the video lookup helper, the local
 * database and the billing service, each given the application context where it takes one.
 */
package zaltefen.karaokeonline.screen;

import android.app.Application;

import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.iap.services.IAPService;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonHelper.initHelper(getApplicationContext());
        PreferencesHelper.init(getApplicationContext());
        YoutubeHelper.init();
        DatabaseHelper.init(getApplicationContext());
        // Asks billing what the user owns, so premium counts from the first screen on.
        IAPService.init(getApplicationContext(), IAPService.KEY_SUBSCRIPTION_ID);
    }
}
