/*
 * Drives each push type end to end. tap asks the sendPush cloud function to push to this device's
 * installation, reads back the data object the backend stored in its pushes record, and broadcasts
 * it to the app's Parse push receiver. The resulting notification is read from the shadowed
 * NotificationManager and its content intent is checked. The check is either on the activity the
 * intent starts or, through opened, on the fragment RapidLoveActivity shows when started with it.
 * Signed-out delivery calls receive directly, without the cloud function.
 */
package com.garmelia.rapidlove.Push;

import static com.garmelia.rapidlove.TestSupport.awaitRecord;
import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garmelia.rapidlove.Auth.LoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Pushes as the backend's sendPush records them, delivered to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void eachTypeNotifiesAndItsTapOpensTheMatchingScreen() throws Exception {
        // Pia is both sender and receiver, so every push below is addressed to this same device
        // and signed-in user.
        User me = signUp("Pia");
        // Type 1 is a chat push: its tap starts ChatActivity addressed to the sender's id.
        Intent chat = tap(me, 1);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(me.getObjectId(), chat.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
        // like and comment pushes open the post they name, not the sender
        assertEquals(PostFragment.class, opened(tap(me, 2), "post2"));
        // Type 3, a comment push, opens the comments for its post rather than the post itself.
        assertEquals(CommentsFragment.class, opened(tap(me, 3), "post3"));
        // Type 4 opens the sender's profile, so the fragment's objectID is the sender's id.
        assertEquals(UserProfileFragment.class, opened(tap(me, 4), me.getObjectId()));
    }

    @Test
    public void withNobodySignedInSignInOpens() throws Exception {
        // With no current user, the receiver cannot route into the app, whatever the push's type
        // or senderId.
        ParseUser.logOut();
        Application app = RuntimeEnvironment.getApplication();
        receive(new JSONObject().put("title", "Zoe Tester").put("message", "started following you").put("type", 4).put("senderId", "abc"));
        // Sign-in is started at once on delivery instead of waiting for a tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The notification is still posted but has no content intent, so tapping it does nothing
        // further.
        assertNull(notification().contentIntent);
    }

    /** Sends a push of this type to this device through the cloud function, delivers what the backend recorded, and gives the notification's tap intent. */
    private static Intent tap(User sender, int type) throws Exception {
        // The nanosecond suffix makes the message unique, so awaitRecord finds this push's record
        // and not one left by an earlier call or test.
        String message = "push " + type + " " + System.nanoTime();
        Map<String, Object> params = new HashMap<>();
        // Targets this device's installation, so the recorded push is the one meant for the
        // receiver under test.
        params.put("instalation", ParseInstallation.getCurrentInstallation().getObjectId());
        params.put("type", type);
        params.put("message", message);
        params.put("senderName", "Pia Tester");
        params.put("senderId", sender.getObjectId());
        // Like and comment pushes (types 2 and 3) name a post id, for example post2 for type 2,
        // which opened later checks as the fragment's objectID. Other types name the sender.
        params.put("receiverId", type == 2 || type == 3 ? "post" + type : sender.getObjectId());
        call(() -> ParseCloud.callFunction("sendPush", params));
        // Only the record's data object is delivered, since that is what the receiver reads from
        // the com.parse.Data extra.
        receive(awaitRecord("pushes", message).getJSONObject("data"));
        Notification notification = notification();
        // Text and title come from the message and senderName sent to the cloud function, so they
        // prove the payload reached the notification.
        assertEquals(message, shadowOf(notification).getContentText().toString());
        assertEquals("Pia Tester", shadowOf(notification).getContentTitle().toString());
        // The saved intent is what a tap would start; it is taken before the pending intent is
        // cancelled below.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Robolectric merges the extras of an updated PendingIntent where a device replaces them.
        notification.contentIntent.cancel();
        return tap;
    }

    /**
     * Builds the broadcast a Parse push arrives as, limited to this app's package so the
     * manifest's receiver gets it. It then idles the main looper, so the notification has been
     * posted before returning.
     */
    private static void receive(JSONObject data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every lookup takes notification id 0, so each call sees whichever notification was last
        // posted under that id.
        return shadowOf(manager).getNotification(0);
    }

    /** Opens the main screen with the tap's intent and gives the class of the fragment shown, checking its "objectID". */
    private static Class<?> opened(Intent tap, String objectId) {
        // setup runs create, start and resume, so the activity reads the tap intent as it would
        // when launched from the notification.
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class, tap).setup().get();
        // Fragment commits run later on their own; executing them first lets findFragmentById see
        // the fragment the intent chose.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(objectId, fragment.getArguments().getString("objectID"));
        return fragment.getClass();
    }
}
