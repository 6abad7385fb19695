package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal 3.x: a notification's content; additionalData is the sender's custom data. */
public class OSNotificationPayload {
    public JSONObject additionalData;
}
