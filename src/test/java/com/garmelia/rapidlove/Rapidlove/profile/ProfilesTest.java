/*
 * Drives RapidLoveActivity under Robolectric against a Parse backend. Each test seeds users, posts
 * and follows through TestSupport, builds the activity, then polls with waitFor, because Parse
 * results arrive as callbacks posted to the main looper. The first test reaches ProfileFragment
 * through the bottom bar. The second opens UserProfileFragment by passing a user id extra, then
 * walks the follow, unfollow, report and message flows and checks the rows the backend stores.
 * Since signUp also signs in, the user signed up last is the one the screens act as.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import static com.garmelia.rapidlove.TestSupport.awaitRecord;
import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.follow;
import static com.garmelia.rapidlove.TestSupport.post;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.Settings.SettingsFragment;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in user's own profile, and another user's profile with follow, report and message. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Test
    public void ownProfileShowsDataCountsAndGridAndOpensEditAndSettings() throws Exception {
        // Other is signed up first so that Mia, signed up last, is the current user whose own
        // profile is shown.
        User other = signUp("Other");
        User me = signUp("Mia");
        // save() blocks, so it runs through call on a worker thread while the main looper keeps
        // idling.
        call(() -> {
            me.setColBio("Painter");
            me.setAge(30);
            me.save();
            return null;
        });
        // Two posts give posts_count "2" and two grid cells. Following in both directions gives
        // one follower and one following.
        post(me, "one");
        post(me, "two");
        follow(other, me);
        follow(me, other);

        RapidLoveActivity activity = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        activity.findViewById(R.id.bar_profile).performClick();
        waitFor("the profile", () -> shown(activity) instanceof ProfileFragment);
        ProfileFragment profile = (ProfileFragment) shown(activity);
        RecyclerView grid = profile.getView().findViewById(R.id.rvUserProfile);
        // All counts load asynchronously, so they are polled together. ivLogo combines age 30 and
        // the post count into "30 year, 2 posts".
        waitFor("counts and grid", () -> "1".equals(text(profile.followers_count)) && "1".equals(text(profile.following_count))
                && "30 year, 2 posts".equals(text(profile.ivLogo)) && "2".equals(text(profile.posts_count)) && grid.getAdapter().getItemCount() == 2);
        assertEquals("Mia Tester", text(profile.fullname));
        assertEquals("@" + me.getUsername(), text(profile.username));
        assertEquals("Painter", text(profile.description));
        // row lays the list out so the second cell is actually bound, proving both posts render
        // and are not merely counted.
        assertNotNull(row(grid, 1));

        profile.edit_profile.performClick();
        // Edit starts an activity, read from the shadow's queue of started intents, while settings
        // replaces the fragment in the main container.
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        profile.ButtonSettings.performClick();
        waitFor("the settings", () -> shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void userProfileFollowsUnfollowsReportsMessagesAndRecordsTheVisit() throws Exception {
        // Tara posts before Viktor signs up, so Viktor is the current user viewing Tara's profile.
        User target = signUp("Tara");
        post(target, "one");
        User viewer = signUp("Viktor");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidLoveActivity.class)
                .putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_FOLLOW, target.getObjectId());
        RapidLoveActivity activity = Robolectric.buildActivity(RapidLoveActivity.class, intent).setup().get();
        waitFor("the profile", () -> shown(activity) instanceof UserProfileFragment);
        UserProfileFragment profile = (UserProfileFragment) shown(activity);
        // edit_profile doubles as the follow button here, and the test waits until it is enabled
        // before relying on its label.
        waitFor("the user loaded", () -> "Tara Tester".equals(text(profile.fullname)) && profile.edit_profile.isEnabled()
                && "1".equals(text(profile.posts_count)));
        assertEquals("Follow", text(profile.edit_profile));
        assertEquals("@" + target.getUsername(), text(profile.username));
        // Merely opening the profile stores exactly one visitors row from viewer to target.
        waitFor("the visit", () -> count(new ParseQuery<>("visitors").whereEqualTo("fromUser", viewer).whereEqualTo("toUser", target)) == 1);

        // The first click follows. That stores the follow row, a "follow" notification, and a push
        // whose JSON carries the viewer's id as senderId.
        profile.edit_profile.performClick();
        waitFor("following", () -> "Following".equals(text(profile.edit_profile)) && "1".equals(text(profile.followers_count)));
        ParseQuery<FollowClass> follows = FollowClass.getQuery().whereEqualTo(FollowClass.COL_FROM_USER, viewer)
                .whereEqualTo(FollowClass.COL_TO_USER, target);
        ParseQuery<NotificationsClass> notes = NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_AUTHOR, viewer)
                .whereEqualTo(NotificationsClass.COL_TO_AUTHOR, target).whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "follow");
        assertEquals(1, count(follows));
        waitFor("the follow notification", () -> count(notes) == 1);
        awaitRecord("pushes", "\"senderId\":\"" + viewer.getObjectId() + "\"", "started following you");

        profile.edit_profile.performClick();
        // Clicking while following opens a confirmation dialog. The negative button cancels and
        // leaves the follow row in place.
        waitFor("the unfollow dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("cancelled: still following", () -> "Following".equals(text(profile.edit_profile)) && count(follows) == 1);
        profile.edit_profile.performClick();
        waitFor("the unfollow dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("unfollowed", () -> "0".equals(text(profile.followers_count)) && count(follows) == 0 && count(notes) == 0);
        assertEquals("Follow", text(profile.edit_profile));

        // The report dialog is read right after the click, without the wait used for the unfollow
        // dialog. The report is stored with type "profile".
        profile.ButtonReport.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report", () -> count(RepportClass.getQuery().whereEqualTo(RepportClass.COL_AUTHOR, viewer)
                .whereEqualTo(RepportClass.COL_TO_AUTHOR, target).whereEqualTo(RepportClass.COL_REPPORT_TYPE, "profile")) == 1);

        // Message starts ChatActivity with the target's id as EXTRA_USER_TO_ID.
        profile.ButtonMessage.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(target.getObjectId(), chat.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    /**
     * Runs the blocking count through call. A checked exception is wrapped in AssertionError so
     * the helper fits inside waitFor's lambdas, which cannot throw.
     */
    private static int count(ParseQuery<?> query) {
        try {
            return call(query::count);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fragment commits are asynchronous, so pending transactions are run first. The result is
     * whatever fragment is in main_container, or null.
     */
    private static Fragment shown(RapidLoveActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
