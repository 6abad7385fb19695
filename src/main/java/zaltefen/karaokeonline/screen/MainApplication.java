package zaltefen.karaokeonline.screen;

import android.app.Application;

import zaltefen.karaokeonline.database.helper.DatabaseHelper;
import zaltefen.karaokeonline.helper.PreferencesHelper;
import zaltefen.karaokeonline.helper.youtube.YoutubeHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesHelper.init(getApplicationContext());
        YoutubeHelper.init();
        DatabaseHelper.init(getApplicationContext());
    }
}
