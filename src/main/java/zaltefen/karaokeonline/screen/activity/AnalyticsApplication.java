/*
 * Lazily creates the object returned by getDefaultTracker from R.xml.global_tracker through
 * d.a(this), then returns that same instance on every later call.
 */
package zaltefen.karaokeonline.screen.activity;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;

import zaltefen.karaokeonline.R;

public class AnalyticsApplication extends Application {
    private h mTracker;

    /**
     * synchronized, so two first calls from different threads cannot create two instances.
     */
    synchronized public h getDefaultTracker() {
        if (mTracker == null) {
            d analytics = d.a((Context) this);
            mTracker = analytics.a(R.xml.global_tracker);
        }
        return mTracker;
    }
}
