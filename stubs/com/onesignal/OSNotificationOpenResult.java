package com.onesignal;

/** Stand-in for OneSignal 3.x: what the opened-handler receives. */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
