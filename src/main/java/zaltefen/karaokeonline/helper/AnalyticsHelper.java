/*
 * Each send method passes its strings to the static Global.mTracker, which initAnalytics fills
 * from the application object. While that field is null, every send method does nothing, so calls
 * made before initAnalytics are dropped.
 */
package zaltefen.karaokeonline.helper;

import android.content.Context;

import com.google.android.gms.analytics.e;

import zaltefen.karaokeonline.config.Global;
import zaltefen.karaokeonline.screen.activity.AnalyticsApplication;

public class AnalyticsHelper {
    public static void initAnalytics(Context context){
        // The cast needs the application context; passing an Activity or any other context throws
        // ClassCastException.
        Global.mTracker = ((AnalyticsApplication)context).getDefaultTracker();
    }

    public static void sendScreenActiveAnalytics(String screenName){
        if(Global.mTracker != null){
            Global.mTracker.a(screenName);
            Global.mTracker.a(new e.d().a());
        }
    }

    public static void sendEventCallAnalytics(String category, String action){
        if(Global.mTracker != null){
            e.a_2 builder = new e.a_2();
            builder.a(category);
            builder.b(action);
            Global.mTracker.a(builder.a());
        }
    }

    /**
     * Same as the two-argument form, with the label also set on the builder.
     */
    public static void sendEventCallAnalytics(String category, String action, String label){
        if(Global.mTracker != null){
            e.a_2 builder = new e.a_2();
            builder.a(category);
            builder.c(label);
            builder.b(action);
            Global.mTracker.a(builder.a());
        }
    }
}
