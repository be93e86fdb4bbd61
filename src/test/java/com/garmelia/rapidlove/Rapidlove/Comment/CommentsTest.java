/*
 * Exercises the comments screen that RapidLoveActivity shows when started with a post id, against
 * the backend. The first test checks newest-first order and the empty state. It then checks the
 * shake on an empty send, a sent comment saved, recorded as a comment notification to the post's
 * author and pushed, and names and photos opening the right profile. The second test puts an
 * OkHttp interceptor into the Parse REST client to make comment requests fail and to hold
 * notification saves until the user has left. open and shown are shared: open waits until a
 * CommentsFragment is in main_container.
 */
package com.garmelia.rapidlove.Rapidlove.Comment;

import static com.garmelia.rapidlove.TestSupport.awaitRecord;
import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.post;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.CommentsActivity;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** A post's comments, opened as a comment push opens them (RapidLoveActivity with the post id). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void commentsListNewestFirstAndSendingSavesNotifiesAndPushes() throws Exception {
        User author = signUp("Author");
        // post gets one existing comment below; quiet stays without comments, for the empty state.
        PostsClass post = post(author, "post");
        PostsClass quiet = post(author, "quiet");
        call(() -> {
            CommentClass mine = new CommentClass();
            mine.getRelation(CommentClass.COL_POST).add(post);
            mine.setCommentt("mine");
            mine.setAuthor(author);
            mine.save();
            return null;
        });
        // From here on, comments sent from the screen carry the commenter's name, as the row
        // checks below show.
        User commenter = signUp("Commenter");

        CommentsFragment empty = (CommentsFragment) shown(open(quiet));
        // With no comments the not-found layout becomes visible; the wait polls because the query
        // answers off the main thread.
        waitFor("the empty state", () -> empty.mUserNotFoundLayout.getVisibility() == View.VISIBLE);
        // The progress dialog must be dismissed on the empty path too, not only when rows arrive.
        assertFalse(empty.mProgressDialog.isShowing());

        RapidLoveActivity activity = open(post);
        CommentsFragment comments = (CommentsFragment) shown(activity);
        // The adapter is null until the load answers, so both conditions are checked.
        waitFor("the comment", () -> comments.mAdapter != null && comments.mAdapter.getItemCount() == 1);
        assertFalse(comments.mProgressDialog.isShowing());
        assertEquals(View.GONE, comments.mUserNotFoundLayout.getVisibility());

        // An empty comment is not sent: the button is given an animation instead, and the server
        // count below shows no row was saved.
        comments.btnSendComment.performClick();
        assertNotNull("the button shakes", comments.btnSendComment.getAnimation());

        comments.etComment.setText("nice");
        comments.btnSendComment.performClick();
        // Two rows means the seeded comment plus nice, with nothing saved by the empty send.
        waitFor("the sent comment listed", () -> comments.mAdapter.getItemCount() == 2);
        // A successful send clears the input.
        assertEquals("", comments.etComment.getText().toString());
        // The new comment is at position 0 and the author's older one at 1, which is the
        // newest-first order.
        assertEquals("Commenter Tester nice", text(comments.rvComments, 0));
        assertEquals("Author Tester mine", text(comments.rvComments, 1));
        // Counts the post's comments on the server: the seeded one plus nice, giving 2.
        assertEquals("no row for the empty send", 2, (int) call(() ->
                new ParseQuery<CommentClass>("comments").whereEqualTo(CommentClass.COL_POST, post).count()));
        // The push recorded for the author carries the commenter's id as senderId and the
        // commented-on text.
        awaitRecord("pushes", "\"senderId\":\"" + commenter.getObjectId() + "\"", "commented on your post");
        // A notifications row links commenter to author with type comment; its post must be the
        // commented post.
        NotificationsClass notification = call(() -> NotificationsClass.getQuery()
                .whereEqualTo(NotificationsClass.COL_AUTHOR, commenter)
                .whereEqualTo(NotificationsClass.COL_TO_AUTHOR, author)
                .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "comment").getFirst());
        assertEquals(post.getObjectId(), notification.getPost().getObjectId());

        // Position 1 is the author's comment while the commenter is signed in, so its name opens
        // the other user's profile, not one's own.
        row(comments.rvComments, 1).findViewById(R.id.username).performClick();
        waitFor("the author's profile", () -> shown(activity) instanceof UserProfileFragment);
        assertEquals(author.getObjectId(), shown(activity).getArguments().getString("objectID"));

        // My own name or photo (the author as the server gives it) opens my own profile.
        for (int id : new int[]{R.id.username, R.id.userProfile}) {
            // Each id gets a fresh screen, since the first click replaces the comments fragment.
            RapidLoveActivity again = open(post);
            CommentsFragment listed = (CommentsFragment) shown(again);
            waitFor("the comments", () -> listed.mAdapter != null && listed.mAdapter.getItemCount() == 2);
            // Position 0 is the commenter's own comment.
            row(listed.rvComments, 0).findViewById(id).performClick();
            waitFor("my profile", () -> shown(again) instanceof ProfileFragment);
        }
    }

    @Test
    public void aGonePostAFailedSendAndLeavingEarlyKeepTheScreenUsable() throws Exception {
        User author = signUp("Author");
        PostsClass post = post(author, "post");
        // Deleted before the screen opens, so the id in the intent names no post.
        PostsClass gone = post(author, "gone");
        call(() -> {
            gone.delete();
            return null;
        });
        User commenter = signUp("Commenter");

        // A post deleted since its push was sent: the wait dialog goes, there is nothing to comment on.
        CommentsFragment missing = (CommentsFragment) shown(open(gone));
        waitFor("the post lookup answered", () -> !missing.mProgressDialog.isShowing());
        // With no post found the input stays disabled.
        assertFalse(missing.etComment.isEnabled());

        // First the backend refuses what touches comments (a session ended there): loading and
        // sending fail. Saving a notification answers only once the user has left the screen.
        boolean[] ended = {true};
        CountDownLatch left = new CountDownLatch(1);
        // Reaches the Parse SDK's REST client by reflection and swaps in a client built from it
        // with one extra interceptor. The finally block puts the old client back so later tests
        // talk to the backend as usual.
        Object rest = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParsePlugins"), "get"), "restClient");
        OkHttpClient client = ReflectionHelpers.getField(rest, "okHttpClient");
        ReflectionHelpers.setField(rest, "okHttpClient", client.newBuilder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            // While ended is set, requests to the comments class go out with a different session
            // token, so loading and sending comments are expected to fail.
            if (ended[0] && path.endsWith("/classes/comments")) {
                return chain.proceed(chain.request().newBuilder().header("X-Parse-Session-Token", "r:ended").build());
            }
            // Notification saves block until the latch is released or 20 seconds pass. An
            // interrupt fails the request as an I/O error.
            if (path.endsWith("/classes/notifications")) {
                try {
                    left.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            RapidLoveActivity activity = open(post);
            CommentsFragment comments = (CommentsFragment) shown(activity);
            // Even the failed load sets an adapter and closes the dialog, which is what the wait
            // looks for.
            waitFor("the failed load answered", () -> comments.mAdapter != null && !comments.mProgressDialog.isShowing());
            comments.etComment.setText("again");
            comments.btnSendComment.performClick();
            waitFor("the failed send shown", () -> ShadowToast.showedToast("Could not send the comment"));
            // After a failed send the input stays enabled and keeps the typed text, so the user
            // can retry without retyping.
            assertTrue(comments.etComment.isEnabled());
            assertEquals("again", comments.etComment.getText().toString());

            // Sent again once the backend takes it; Back before the notification is saved still pushes.
            ended[0] = false;
            // With ended cleared the same click goes through, and the cleared input shows the
            // comment was saved.
            comments.btnSendComment.performClick();
            waitFor("the comment saved", () -> comments.etComment.getText().length() == 0);
            // Back is pressed while the notification save is still held; shown runs the pending
            // transactions, and only then are held requests let through.
            activity.onBackPressed();
            shown(activity);
            left.countDown();
            // The push still goes out after the screen was left.
            awaitRecord("pushes", "\"senderId\":\"" + commenter.getObjectId() + "\"", "commented on your post");
        } finally {
            // Restores the original client even if an assertion above fails.
            ReflectionHelpers.setField(rest, "okHttpClient", client);
        }

        // Up also works on the comments screen held by the push's own activity.
        CommentsActivity pushed = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra(CommentsActivity.EXTRA_POST_ID, post.getObjectId())).setup().get();
        // Passes if the Up item is handled without throwing.
        shadowOf(pushed).clickMenuItem(android.R.id.home);
    }

    private static RapidLoveActivity open(PostsClass post) {
        // EXTRA_USER_TO_ID_COMMENT carries the post id, the way a comment push reaches the
        // activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidLoveActivity.class)
                .putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_COMMENT, post.getObjectId());
        RapidLoveActivity activity = Robolectric.buildActivity(RapidLoveActivity.class, intent).setup().get();
        waitFor("the comments screen", () -> shown(activity) instanceof CommentsFragment);
        return activity;
    }

    private static Fragment shown(RapidLoveActivity activity) {
        // Commits are pending until executed, so without this the container could still report the
        // previous fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(RecyclerView list, int position) {
        // The username view holds the author's name and the comment together, as the check for
        // Commenter Tester nice shows.
        return ((TextView) row(list, position).findViewById(R.id.username)).getText().toString();
    }
}
