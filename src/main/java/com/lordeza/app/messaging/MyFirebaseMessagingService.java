/*
 * Turns incoming push data payloads into stored messages and a system notification for a logged-in
 * candidate. onMessageReceived accepts a payload only if it carries mtype, title and mid, with
 * mtype equal to "notification" ignoring case. It also needs a stored user id and the user type
 * candi. It copies the optional fields into a MessageDO, saves it through DBUtils, increments the
 * stored notification count and then calls showNotification with the title.
 */
package com.lordeza.app.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.MessageDO;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("autogram", "From: " + remoteMessage.getFrom());

        // Payloads with an empty data map are ignored; only the data map is read, never any
        // notification section of the message.
        if (remoteMessage.getData().size() > 0) {
            Map notificationData= remoteMessage.getData() ;

            Log.d("autogram", "Message data payload: " + notificationData);
            if (notificationData.containsKey("mtype") && notificationData.containsKey("title") && notificationData.containsKey("mid")) {
                String notiMessageType = notificationData.get("mtype").toString();

                // Other message types are dropped without being stored or counted.
                if (notiMessageType.equalsIgnoreCase("notification")) {
                    String messageId = notificationData.get("mid").toString();
                    String titleText = notificationData.get("title").toString();

                    String userId = Utils.getUserId(getApplicationContext());
                    if (!Utils.isStringNullOrEmpty(userId)) {
                        String userType = Utils.getUserType(getApplicationContext());
                        // Any user type other than candi, in any letter case, returns before
                        // anything is stored.
                        if (userType.compareToIgnoreCase("candi") != 0){
                            return ;
                        }

                        MessageDO messageDO = new MessageDO();
                        messageDO.setMessageId(messageId);
                        messageDO.setUserId(userId);
                        messageDO.setTitle(titleText);
                        messageDO.setType(notiMessageType);

                        if (notificationData.containsKey("message")) {
                            messageDO.setMessge(notificationData.get("message").toString());
                        }

                        // A status or updated value that is not a valid number is skipped and that
                        // MessageDO field keeps its default; for example, status "3" is stored as
                        // 3, while "abc" is ignored.
                        if (notificationData.containsKey("status")) {
                            String tempVal = notificationData.get("status").toString();
                            if (!Utils.isStringNullOrEmpty((tempVal))) {
                                try {
                                    int tempIntVal = Integer.parseInt(tempVal);
                                    messageDO.setStatus(tempIntVal);
                                } catch (Exception ex) {

                                }
                            }
                        }

                        if (notificationData.containsKey("updated")) {
                            String tempVal = notificationData.get("updated").toString();
                            if (!Utils.isStringNullOrEmpty((tempVal))) {
                                try {
                                    double tempDoubleVal = Double.parseDouble(tempVal);
                                    messageDO.setUpdated(tempDoubleVal);
                                } catch (Exception ex) {

                                }
                            }
                        }

                        if (notificationData.containsKey("entityid")) {
                            messageDO.setEntityId(notificationData.get("entityid").toString());
                        }

                        if (notificationData.containsKey("entity")) {
                            messageDO.setEntity(notificationData.get("entity").toString());
                        }

                        if (notificationData.containsKey("mfrom")) {
                            messageDO.setFrom(notificationData.get("mfrom").toString());
                        }

                        // A database failure is swallowed, so the count below is still incremented
                        // and the notification is still shown.
                        try {
                            DBUtils.getInstance().updateMessageInDB(messageDO, userId);
                        }catch (Exception e){}


                        // Read-modify-write of the stored counter: a stored 4 becomes 5.
                        int currentNotificationCount = Utils.getNotificationCount(getApplicationContext()) ;
                        currentNotificationCount = currentNotificationCount + 1 ;
                        Utils.setNotificationCount(getApplicationContext(), currentNotificationCount);

                        // An empty title still stores and counts the message but shows no
                        // notification.
                        if (!Utils.isStringNullOrEmpty(titleText)){
                            Log.d("autogram", "Sending Notification:" + titleText);
                            showNotification(titleText);
                        }
                    }

                }

            }

        }
    }

    private void showNotification(String message) {
        // Tapping the notification opens SplashActivity; CLEAR_TOP finishes any activities above
        // an existing instance of it in the task.
        Intent intent = new Intent(this, SplashActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses request code 0, and FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The heading is fixed and the payload title becomes the body text; auto-cancel removes
        // the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_new)
                .setContentTitle("Autogram Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }


}
