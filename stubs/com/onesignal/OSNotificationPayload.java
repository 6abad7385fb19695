// Stand-in for OneSignal 3.x: a notification's content; additionalData is the sender's custom data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
