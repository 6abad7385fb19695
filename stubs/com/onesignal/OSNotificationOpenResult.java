// Stand-in for OneSignal 3.x: what the opened-handler receives.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
