/*
 * Turns each incoming Parse push into a local notification and, when a listener is registered,
 * passes the parsed payload on to it. onPushReceive reads the JSON stored under com.parse.Data and
 * uses the small getters to pull out the title, message, sender and type. From the type and the
 * login state it picks where a tap leads: message pushes open the chat, while follow, like and
 * comment pushes open the main activity with an extra. Anything else opens the main activity with
 * no extras. The listener sits in a static field, so every receiver instance shares it.
 */
package com.garmelia.rapidlove.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.garmelia.rapidlove.Auth.LoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RapidPushReceiver extends ParsePushBroadcastReceiver {

    //push type identify
    public static final int PUSH_TYPE_DEFAULT = 0;
    /**
     * Values expected in the payload's "type" field. A payload without one counts as
     * PUSH_TYPE_DEFAULT and gets the plain main-activity tap target.
     */
    public static final int PUSH_TYPE_MESSAGE = 1;
    public static final int PUSH_TYPE_LIKE = 2;
    public static final int PUSH_TYPE_COMMENT = 3;
    public static final int PUSH_TYPE_FOLLOW = 4;

    /**
     * Payload keys read by the getters below. The sender's name comes from "title" and becomes the
     * notification title.
     */
    public static final String TYPE_KEY = "type";
    public static final String USER_ID_KEY = "senderId";
    public static final String MESSAGE_KEY = "message";
    public static final String SENDER_KEY = "title";
    // like and comment pushes carry the post in "receiverId"
    public static final String POST_ID_KEY = "receiverId";

    /**
     * Intent extra under which Parse delivers the push payload as a JSON string.
     */
    public static final String PARSE_DATA_KEY = "com.parse.Data";

    /**
     * Static, so one registration serves every receiver instance. It stays set until it is
     * replaced or cleared with null.
     */
    private static RapidOnPushReceiveListener onPushReceiveListener = null;

    public static void setOnPushReceiveListener(RapidOnPushReceiveListener listener) {
        onPushReceiveListener = listener;
    }

    /**
     * Parses the payload string and returns null when it is not valid JSON. onPushReceive then
     * posts nothing and skips the listener.
     */
    private JSONObject getDataFromIntent(Intent intent) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(intent.getExtras().getString(PARSE_DATA_KEY));
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * A missing or non-integer "type" leaves the default 0, so the push takes the fallback branch.
     */
    private Integer getType(JSONObject jsonObject) {
        Integer type = PUSH_TYPE_DEFAULT;
        try {
            type = jsonObject.getInt(TYPE_KEY);
        } catch (JSONException e) {
            Log.d("myapp:jsonParse", "error: " + e.toString());
        }
        return type;
    }

    /**
     * Returns null when "senderId" is absent, which rules out every typed branch in onPushReceive.
     */
    private String getUserId(JSONObject jsonObject) {
        String userID = null;
        try {
            userID = jsonObject.getString(USER_ID_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userID;
    }

    /**
     * This getter and the next use the same pattern: a missing key prints the stack trace and
     * yields null, and that null goes straight to the builder.
     */
    private String getMessage(JSONObject jsonObject) {
        String message = null;
        try {
            message = jsonObject.getString(MESSAGE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    private String getSenderName(JSONObject jsonObject) {
        String senderName = null;
        try {
            senderName = jsonObject.getString(SENDER_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return senderName;
    }

    /**
     * Returns null, because onPushReceive below builds and posts the notification itself without
     * calling the superclass.
     */
    @Override
    protected Notification getNotification(Context context, Intent intent) {
        return null;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        JSONObject pushDataObject = getDataFromIntent(intent);

        // Without a parsed payload, no notification is posted.
        if (pushDataObject != null) {
            Log.d("myapp", "onPushReceive: pushObject");
            String pushMessage = getMessage(pushDataObject);
            String senderName = getSenderName(pushDataObject);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

            notBuilder.setContentTitle(senderName);
            notBuilder.setContentText(pushMessage);
            // Read once here. When no user is logged in, each typed branch starts the login screen
            // instead of setting a tap target.
            User currentUser = (User)User.getCurrentUser();

            // Set an icon for the notification
            notBuilder.setSmallIcon(R.drawable.rapid);
            notBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notBuilder.setColor(ContextCompat.getColor(context, R.color.full_transparent));

            final String user_id = getUserId(pushDataObject);
            final Integer type = getType(pushDataObject);

            //Set up the notification lights
            notBuilder.setLights(Color.RED, 3000, 3000);
            //Sound
            notBuilder.setSound(Uri.parse( "android.resource://" + context.getPackageName()+ "/" +R.raw.angopapofinal));

            // Each typed branch needs a non-null sender ID. For example,
            // {"type":1,"senderId":"u1"} with a logged-in user gives a tap that opens ChatActivity
            // with u1. With no user, LoginActivity starts at once and the notification gets no tap
            // target.
            if (user_id!=null && type == PUSH_TYPE_MESSAGE) {
                if (currentUser != null) {
                    Intent chatIntent= new Intent(context, ChatActivity.class);
                    chatIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, user_id);
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses request code 0 with FLAG_UPDATE_CURRENT, so a new PendingIntent for the
                    // same activity reuses the existing one and overwrites its extras with this
                    // intent's extras.
                    PendingIntent chatPendingIntent= PendingIntent.getActivity(context,
                            0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notBuilder.setContentIntent(chatPendingIntent);
                }
                else {
                    Intent loginIntent= new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from a receiver context, which is why FLAG_ACTIVITY_NEW_TASK is
                    // added.
                    context.startActivity(loginIntent);
                }
            } else if (user_id!= null && type == PUSH_TYPE_FOLLOW){
                if (currentUser!=null) {
                    Intent followIntent= new Intent(context, RapidLoveActivity.class);
                    // Follow pushes pass the sender's ID under the follow extra.
                    followIntent.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_FOLLOW, user_id);
                    followIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent followPendingIntent= PendingIntent.getActivity(context,
                            0, followIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notBuilder.setContentIntent(followPendingIntent);
                }
                else {
                    Intent loginIntent= new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            } else if (user_id!= null && type == PUSH_TYPE_LIKE) {
                if (currentUser!=null) {
                    Intent likeIntent= new Intent(context, RapidLoveActivity.class);
                    // Like and comment pushes pass the post ID rather than the sender's ID, yet
                    // the sender ID still gates the branch. For example,
                    // {"type":2,"senderId":"u1","receiverId":"p9"} puts p9 in the like extra.
                    // optString yields an empty string when "receiverId" is missing.
                    likeIntent.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_LIKE, pushDataObject.optString(POST_ID_KEY));
                    likeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent likePendingIntent= PendingIntent.getActivity(context,
                            0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notBuilder.setContentIntent(likePendingIntent);
                }
                else {
                    Intent loginIntent= new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            } else if (user_id!= null && type == PUSH_TYPE_COMMENT) {
                if (currentUser!=null) {
                    Intent commentIntent= new Intent(context, RapidLoveActivity.class);
                    // Works like the like branch, but uses the comment extra.
                    commentIntent.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_COMMENT, pushDataObject.optString(POST_ID_KEY));
                    commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent commentPendingIntent= PendingIntent.getActivity(context,
                            0, commentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notBuilder.setContentIntent(commentPendingIntent);
                }
                else {
                    Intent loginIntent= new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            } else{
                // Reached for type 0, for unknown types, or when the sender ID is missing, whether
                // or not a user is logged in.
                setContentIntentMainActivity(context, notBuilder);
            }
            // Tapping the notification dismisses it.
            notBuilder.setAutoCancel(true);
            // Uses the fixed ID 0, so each new push replaces the notification currently shown
            // instead of stacking beside it.
            notificationManager.notify(0, notBuilder.build());
        }

        // Runs after the notification is posted, with the same parsed object, for every push type.
        if (onPushReceiveListener != null && pushDataObject != null) {
            Log.d("myapp", "onPushReceiveCall");
            onPushReceiveListener.onPushReceive(pushDataObject);
        }
    }

    /**
     * Sets a tap target that opens the main activity with no extras. It is protected, so a
     * subclass can change the fallback.
     */
    protected void setContentIntentMainActivity(Context context, NotificationCompat.Builder notificationBuilder) {
        Intent mainIntent = new Intent(context, RapidLoveActivity.class);
        // Shares request code 0 with the follow, like and comment intents. This intent with no
        // extras therefore updates that same PendingIntent too.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(mainPendingIntent);
    }
}
