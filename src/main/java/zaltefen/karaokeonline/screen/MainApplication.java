package zaltefen.karaokeonline.screen;

import android.app.Application;

import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.CommonHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonHelper.initHelper(getApplicationContext());
        PreferencesHelper.init(getApplicationContext());
        YoutubeHelper.init();
        DatabaseHelper.init(getApplicationContext());
    }
}
