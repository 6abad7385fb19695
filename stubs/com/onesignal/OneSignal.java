package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal 3.x push: init keeps the builder's settings and handlers; no push arrives here.
 * handleNotificationOpen is the one entry point through which an opened (tapped) notification is
 * delivered to the opened-handler, as the SDK does when the user taps one.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder sBuilder;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** The user opened a notification whose data is additionalData: the opened-handler receives it. */
    public static void handleNotificationOpen(JSONObject additionalData) {
        if (sBuilder == null || sBuilder.mNotificationOpenedHandler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        sBuilder.mNotificationOpenedHandler.notificationOpened(result);
    }

    public static class Builder {
        private final Context mContext;
        private OSInFocusDisplayOption mDisplayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean mUnsubscribeWhenNotificationsAreDisabled;
        private NotificationOpenedHandler mNotificationOpenedHandler;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            mUnsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        public void init() {
            sBuilder = this;
        }
    }
}
