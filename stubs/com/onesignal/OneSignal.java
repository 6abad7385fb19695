// Stand-in for OneSignal 3.x push: init() keeps the builder's settings and handlers; no push arrives.
// handleNotificationOpen is the one way an opened (tapped) notification reaches the opened-handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * The in-focus display option and the unsubscribe flag are stored but have no effect, and
 * startInit ignores its Context; the real SDK registers the device for push on init.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder sBuilder;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The user opened a notification carrying additionalData. */
    public static void handleNotificationOpen(JSONObject additionalData) {
        if (sBuilder == null || sBuilder.mOpenedHandler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        sBuilder.mOpenedHandler.notificationOpened(result);
    }

    public static class Builder {
        private OSInFocusDisplayOption mDisplayOption;
        private boolean mUnsubscribeWhenDisabled;
        private NotificationOpenedHandler mOpenedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            mUnsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            sBuilder = this;
        }
    }
}
