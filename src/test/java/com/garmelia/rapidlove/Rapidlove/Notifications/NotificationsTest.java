/*
 * Drives the main activity under Robolectric against a backend seeded through TestSupport. The
 * single test saves four notifications addressed to one user and opens the notifications tab. It
 * checks which rows are listed, rebinds one view holder across row types, then clicks rows to
 * reach a post and a profile. The helpers rows, list and shown all re-read whatever fragment
 * currently sits in the main container, so each call reflects the latest click or back press.
 */
package com.garmelia.rapidlove.Rapidlove.Notifications;

import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.logIn;
import static com.garmelia.rapidlove.TestSupport.post;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmelia.rapidlove.Adapters.NotificationAdapter;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The signed-in user's notifications from others, opened from the bar; a row opens the post or the profile. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void listsNotificationsFromOthersAndOpensPostAndProfile() throws Exception {
        // Nora receives every notification below, and her post is the one the like and comment
        // rows point to.
        User me = signUp("Nora");
        PostsClass post = post(me, "mine");
        User other = signUp("Omar");
        // Four notifications are saved inside call. The "own" one is authored by Nora herself with
        // type "like", so of four saved only the three from Omar are expected on screen.
        call(() -> {
            for (String type : Arrays.asList("follow", "like", "comment", "own")) {
                NotificationsClass notification = new NotificationsClass();
                notification.setAuthor(type.equals("own") ? me : other);
                notification.setToAuthor(me);
                notification.setColNotiType(type.equals("own") ? "like" : type);
                // A follow carries no post, so its row has no post photo to show; the like,
                // comment and own rows get the post and its photo file.
                if (!type.equals("follow")) {
                    notification.setPost(post);
                    notification.setPostImage(post.getPostPhotoFile());
                }
                notification.save();
            }
            return null;
        });
        // The screen is opened only after this, so it loads as the recipient of the saved
        // notifications.
        logIn(me);

        RapidLoveActivity activity = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        activity.findViewById(R.id.bar_notifications).performClick();
        NotificationFragment screen = (NotificationFragment) shown(activity);
        // Checked straight after the click, before waitFor lets the load answer, so the spinner
        // must already be on.
        assertTrue("onLoading shows the spinner", screen.swipeRefreshLayout.isRefreshing());
        // Waiting for both the count of 3 and the spinner off means the assertions below see a
        // finished load, not a partial one.
        waitFor("the notifications", () -> list(activity).getAdapter().getItemCount() == 3 && !screen.swipeRefreshLayout.isRefreshing());
        // Each row's username view holds the whole sentence. Compared as a set because the test
        // does not fix the row order.
        assertEquals(new HashSet<>(Arrays.asList("Omar Tester started following you", "Omar Tester liked your post",
                "Omar Tester commented on your post")), rows(activity).keySet());

        // a row first bound as a follow shows the post photo again when reused for a like
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // One holder of view type 0 is bound first to the follow item, then to the like item. The
        // outer loop's order guarantees that follow comes first wherever the items sit among
        // positions 0 to 2.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), 0);
        for (String type : Arrays.asList("follow", "like")) {
            for (int i = 0; i < 3; i++) {
                if (((NotificationAdapter) adapter).getItem(i).getColNotiType().equals(type)) {
                    adapter.bindViewHolder(holder, i);
                }
            }
        }
        // After the follow binding, the like binding must make the photo visible again on the same
        // recycled view.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.postPhoto).getVisibility());

        // Clicking the like row's photo must open a PostFragment whose objectID argument is the
        // post's id.
        rows(activity).get("Omar Tester liked your post").findViewById(R.id.postPhoto).performClick();
        waitFor("the post", () -> shown(activity) instanceof PostFragment);
        assertEquals(post.getObjectId(), shown(activity).getArguments().getString("objectID"));

        // The back press returns to the notifications fragment. Until it is shown again, list
        // gives null, hence the null check in the wait.
        activity.onBackPressed();
        waitFor("the notifications again", () -> list(activity) != null && list(activity).getAdapter().getItemCount() == 3);
        // The follow row's userProfile view opens the profile of the author, Omar, not the
        // recipient.
        rows(activity).get("Omar Tester started following you").findViewById(R.id.userProfile).performClick();
        waitFor("the profile", () -> shown(activity) instanceof UserProfileFragment);
        assertEquals(other.getObjectId(), shown(activity).getArguments().getString("objectID"));
    }

    /**
     * Keys are the row texts, so two rows with the same text would keep only the last; the three
     * texts here differ.
     */
    private static Map<String, View> rows(RapidLoveActivity activity) {
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = row(list(activity), i);
            rows.put(((TextView) row.findViewById(R.id.username)).getText().toString(), row);
        }
        return rows;
    }

    /**
     * Returns null whenever another fragment fills the container, so callers can poll across
     * screen changes.
     */
    private static RecyclerView list(RapidLoveActivity activity) {
        Fragment notifications = shown(activity);
        return notifications instanceof NotificationFragment
                ? (RecyclerView) notifications.getView().findViewById(R.id.recentsRecycleView) : null;
    }

    private static Fragment shown(RapidLoveActivity activity) {
        // Pending fragment transactions are run first, so a fragment added by a click just made is
        // already findable.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
