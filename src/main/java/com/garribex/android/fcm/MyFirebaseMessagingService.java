/*
 * Receives FCM messages. A non-empty data payload becomes a local notification through
 * PushNotifications, using its subject and details values. A notification payload's body is only
 * logged.
 */
package com.garribex.android.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garribex.android.entity.Constants;
import com.garribex.android.notifications.PushNotifications;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFCMListenerService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG,"remoteMessage: "+remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                decideAction(remoteMessage.getData());
        }


        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }



    /**
     * Every data payload goes to handleAppt; the action and bookingId keys are not consulted.
     */
    private void decideAction(Map data){

            handleAppt(data);


    }

    private void handleAppt(Map data){
        String subject;
        String details;

        // A missing key becomes an empty string, so sendNotification is still called when neither
        // key is present; values go through toString because the map is raw.
        subject=  (data.get(Constants.PUSH_KEY_SUBJECT)!=null) ?  data.get(Constants.PUSH_KEY_SUBJECT).toString(): "";
        details=  (data.get(Constants.PUSH_KEY_DETAILS)!=null) ?  data.get(Constants.PUSH_KEY_DETAILS).toString(): "";
        PushNotifications.get(this).sendNotification(subject, details);

    }

}
