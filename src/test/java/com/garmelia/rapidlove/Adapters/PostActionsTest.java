/*
 * Robolectric tests that drive RapidLoveActivity against the backend set up by TestSupport. Users,
 * follows and posts come from helpers, screens open through intents, and assertions read both the
 * rendered rows and backend queries. waitFor polls conditions on views, while until polls backend
 * counts through call. The three scenarios cover: liking and unliking with its notification and
 * push; the post menu for a reader and for the author; and the three routes into the single-post
 * screen.
 */
package com.garmelia.rapidlove.Adapters;

import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.follow;
import static com.garmelia.rapidlove.TestSupport.logIn;
import static com.garmelia.rapidlove.TestSupport.post;
import static com.garmelia.rapidlove.TestSupport.records;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Notifications.NotificationFragment;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/** A post's like, its menu, and one post on its own, in the feed (PostsAdsAdapter) and on PostFragment (PostAdapter). */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Runs the same like-then-unlike sequence on the home feed and then on the single-post screen.
     * It then checks two redraw cases that need a like already stored.
     */
    @Test
    public void likeSavesCountsNotifiesAndPushesAndASecondTapUndoes() throws Exception {
        User author = signUp("Ann");
        User fan = signUp("Ben");
        follow(fan, author);
        PostsClass post = post(author, "liked");
        // Read before any screen opens. The like push must target this installation, matched later
        // as an "objectId" fragment of the push record.
        String installation = call(() -> author.getInstallation().getObjectId());
        // open(null) gives the home feed and open(post) gives the single-post screen. In both, the
        // post must be the only row and show "0 likes" before the tap.
        for (RapidLoveActivity screen : Arrays.asList(open(null), open(post))) {
            RecyclerView list = list(screen);
            waitFor("the post", () -> list.getAdapter().getItemCount() == 1 && "0 likes".equals(likes(list)));
            // Counted before the tap, so the new push is the one at index pushes, however many
            // this sender produced earlier.
            int pushes = pushes(fan).size();
            heart(list).performClick();
            waitFor("the count", () -> "1 like".equals(likes(list)));
            // getCreatedFromResId tells which drawable resource the heart image was last set from:
            // red for liked, grey outline for not liked.
            assertEquals(R.drawable.ic_heart_red, shadowOf(heart(list).getDrawable()).getCreatedFromResId());
            ParseQuery<LikesClass> like = LikesClass.getQuery().whereEqualTo(LikesClass.COL_AUTHOR, fan)
                    .whereEqualTo(LikesClass.COL_POST, post);
            ParseQuery<NotificationsClass> note = NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_AUTHOR, fan)
                    .whereEqualTo(NotificationsClass.COL_TO_AUTHOR, author).whereEqualTo(NotificationsClass.COL_POST, post)
                    .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
            // The like object is asserted straight after the count shows "1 like". The
            // notification is polled with until and the push with waitFor, since they can land
            // later.
            assertEquals(1, (int) call(like::count));
            until("the like notification", () -> note.count() == 1);
            waitFor("the push", () -> pushes(fan).size() == pushes + 1);
            String push = pushes(fan).get(pushes).toString();
            // The failure message is the whole push record, so a mismatch shows what was actually
            // sent.
            assertTrue(push, push.contains("liked your post") && push.contains("\"objectId\":\"" + installation + "\""));

            // A second tap on the same row undoes the like: the heart turns grey, the like and its
            // notification are both deleted, and the counter returns to "0 likes".
            heart(list).performClick();
            waitFor("the grey heart", () -> shadowOf(heart(list).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_outline_grey);
            until("the like and its notification removed", () -> like.count() == 0 && note.count() == 0);
            waitFor("the count", () -> "0 likes".equals(likes(list)));
        }
        // Saves a like directly, outside the app, through the "post" relation. The screens opened
        // next therefore start on a post the fan has already liked.
        call(() -> { LikesClass like = new LikesClass(); like.getRelation("post").add(post); like.setAuthor(fan); like.save(); return null; });
        // Liked, in the feed: the row that showed it, reused on refresh for a newer post not liked, shows the grey heart.
        RapidLoveActivity home = open(null);
        // The feed must first show the single post under a red heart, so the row view exists
        // before the refresh reuses it.
        RecyclerView feed = list(home);
        waitFor("the red heart", () -> feed.getAdapter().getItemCount() == 1 && row(feed, 0) != null
                && shadowOf(heart(feed).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_red);
        // Created after the feed has loaded, so it can only appear through the refresh below. It
        // lands at row 0, above the liked post.
        PostsClass newer = post(author, "newer");
        // The refresh listener is read from the SwipeRefreshLayout's private mListener field and
        // invoked directly, taking the same path as a swipe without simulating the gesture.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor("the newer post under a grey heart", () -> feed.getAdapter().getItemCount() == 2
                && newer.getText().equals(text(feed, 0, R.id.message_tv))
                && shadowOf(heart(feed).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_outline_grey);
        // Liked when one post's screen opens: the unlike's redraw (cache, then network) ends on the grey heart.
        RecyclerView one = list(open(post));
        // Opening with the like already stored must show the red heart and a count of 1 before the
        // unlike tap.
        waitFor("the red heart", () -> "1 like".equals(likes(one))
                && shadowOf(heart(one).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_red);
        heart(one).performClick();
        waitFor("the grey heart over 0 likes", () -> "0 likes".equals(likes(one))
                && shadowOf(heart(one).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_outline_grey);
    }

    /**
     * A reader reports one post. Then the author closes the menu, edits, hides and deletes from
     * the feed, and finally shows, hides and deletes from single-post screens.
     */
    @Test
    public void authorHidesShowsDeletesAndEditsAnotherUserReports() throws Exception {
        User author = signUp("Ann");
        User reader = signUp("Ben");
        follow(reader, author);
        PostsClass edited = post(author, "edit");
        PostsClass hidden = post(author, "hide");
        PostsClass deleted = post(author, "delete");

        // The feed lists the three posts newest first, so row 2 is edited, row 1 is hidden and row
        // 0 is deleted.
        RecyclerView feed = list(open(null));
        waitFor("the feed", () -> feed.getAdapter().getItemCount() == 3);
        menu(feed, 2, "Report post");
        until("the report", () -> RepportClass.getQuery().whereEqualTo(RepportClass.COL_AUTHOR, reader)
                .whereEqualTo(RepportClass.COL_TO_AUTHOR, author).whereEqualTo(RepportClass.COL_POST, edited)
                .whereEqualTo(RepportClass.COL_REPPORT_TYPE, "post").count() == 1);

        // From here on the author is the signed-in user, so the menus tapped below offer the
        // author's actions on these posts.
        logIn(author);
        RecyclerView own = list(open(null));
        waitFor("the feed", () -> own.getAdapter().getItemCount() == 3);
        // "Close" only dismisses the menu; the assertion checks that the menu dialog is gone and
        // nothing else happened.
        menu(own, 2, "Close");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Editing asks for confirmation first. It then opens a second dialog holding the et_input
        // field, whose positive button saves the new text.
        menu(own, 2, "Edit post");
        confirm();
        waitFor("the text dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("new text");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row must show the new text and a visible "Edited" label.
        waitFor("the edited post", () -> "new text".equals(text(own, 2, R.id.message_tv))
                && "Edited".equals(text(own, 2, R.id.edited_text)) && row(own, 2).findViewById(R.id.edited_text).isShown());
        menu(own, 1, "Hide post");
        confirm();
        // Hiding writes "YES" to the post's hidden field; "Show post" later clears it back to
        // null.
        until("the post hidden", () -> "YES".equals(PostsClass.getQuery().get(hidden.getObjectId()).getHidden()));
        menu(own, 0, "Delete post");
        confirm();
        until("the post deleted", () -> PostsClass.getQuery().whereEqualTo(PostsClass.COL_OBJECT_ID, deleted.getObjectId()).count() == 0);
        // After the delete the feed has two rows. The hidden post, now at row 0, is still listed
        // for its author.
        waitFor("the feed without it", () -> own.getAdapter().getItemCount() == 2 && hidden.getText().equals(text(own, 0, R.id.message_tv)));

        // The single-post screen of the hidden post must offer "Show post" in its menu.
        RecyclerView one = list(open(hidden));
        waitFor("the hidden post", () -> one.getAdapter().getItemCount() == 1);
        menu(one, 0, "Show post");
        confirm();
        until("the post shown", () -> PostsClass.getQuery().get(hidden.getObjectId()).getHidden() == null);
        // The edited post is still visible, so its screen offers "Hide post". It is then deleted
        // from that same screen.
        RecyclerView other = list(open(edited));
        waitFor("the post", () -> other.getAdapter().getItemCount() == 1);
        menu(other, 0, "Hide post");
        confirm();
        until("the post hidden", () -> "YES".equals(PostsClass.getQuery().get(edited.getObjectId()).getHidden()));
        menu(other, 0, "Delete post");
        confirm();
        until("the post deleted", () -> PostsClass.getQuery().whereEqualTo(PostsClass.COL_OBJECT_ID, edited.getObjectId()).count() == 0);
    }

    /**
     * The older post must open alone on PostFragment through each of three routes: a like push
     * intent, the profile grid, and a like notification.
     */
    @Test
    public void onePostOpensFromPushProfileGridAndNotification() throws Exception {
        User other = signUp("Ann");
        User me = signUp("Ben");
        PostsClass older = post(me, "older");
        post(me, "newer");
        // A like notification from other to me about the older post, saved directly so the
        // notifications tab has exactly one row.
        call(() -> {
            NotificationsClass note = new NotificationsClass();
            note.setAuthor(other);
            note.setToAuthor(me);
            note.setPost(older);
            note.setPostImage(older.getPostPhotoFile());
            note.setColNotiType("like");
            note.save();
            return null;
        });

        showsOnly(open(older), older);

        RapidLoveActivity activity = open(null);
        // bar_profile puts the signed-in user's ProfileFragment in the main container, whose grid
        // holds me's two posts.
        activity.findViewById(R.id.bar_profile).performClick();
        waitFor("the profile", () -> shown(activity) instanceof ProfileFragment);
        RecyclerView grid = shown(activity).getView().findViewById(R.id.rvUserProfile);
        waitFor("the grid", () -> grid.getAdapter().getItemCount() == 2);
        // Grid position 1 is the older post, with the newer one at 0.
        row(grid, 1).findViewById(R.id.ivPhoto).performClick();
        showsOnly(activity, older);

        activity.findViewById(R.id.bar_notifications).performClick();
        waitFor("the notification", () -> shown(activity) instanceof NotificationFragment
                && list(activity).getAdapter().getItemCount() == 1);
        // Tapping the post photo of the notification row opens that post.
        row(list(activity), 0).findViewById(R.id.postPhoto).performClick();
        showsOnly(activity, older);
    }

    /**
     * Waits until PostFragment is shown with exactly one row, then compares that row's message
     * text with the post's text.
     */
    private static void showsOnly(RapidLoveActivity activity, PostsClass post) {
        waitFor("the post screen", () -> shown(activity) instanceof PostFragment
                && list(activity).getAdapter().getItemCount() == 1);
        assertEquals(post.getText(), text(list(activity), 0, R.id.message_tv));
    }

    /** The home screen, or with a post the screen a like push opens. */
    private static RapidLoveActivity open(PostsClass post) {
        // The extra is the one a like push carries; with it, RapidLoveActivity shows that post's
        // screen instead of the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidLoveActivity.class);
        if (post != null) {
            intent.putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_LIKE, post.getObjectId());
        }
        return Robolectric.buildActivity(RapidLoveActivity.class, intent).setup().get();
    }

    private static Fragment shown(RapidLoveActivity activity) {
        // Pending transactions run first, so a fragment just committed is the one found in
        // main_container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static RecyclerView list(RapidLoveActivity activity) {
        // The feed, the single-post screen and the notifications screen all expose their list
        // under recentsRecycleView.
        return shown(activity).getView().findViewById(R.id.recentsRecycleView);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Scrolls first so the row gets bound. It returns null while no view exists at that
        // position, which lets waitFor keep polling instead of failing.
        list.scrollToPosition(position);
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ImageButton heart(RecyclerView list) {
        // Always the heart of row 0; the tests read it only when the post of interest sits there.
        return row(list, 0).findViewById(R.id.btnLike);
    }

    private static String likes(RecyclerView list) {
        // The counter is a TextSwitcher, so the visible text is that of its current child. It
        // returns null while row 0 has no view.
        View row = row(list, 0);
        return row == null ? null
                : ((TextView) ((TextSwitcher) row.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    /** Opens the row's menu and taps the item with that label. */
    private static void menu(RecyclerView list, int position, String label) {
        // Fails with the labels actually found if the label is missing. clickOnItem takes the
        // label's index within that list.
        list.scrollToPosition(position);
        row(list, position).findViewById(R.id.btnMore).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = Arrays.stream(shadowOf(menu).getItems()).map(CharSequence::toString).collect(Collectors.toList());
        assertTrue(label + " in " + items, items.contains(label));
        shadowOf(menu).clickOnItem(items.indexOf(label));
    }

    private static void confirm() {
        // The confirmation is a support-library AlertDialog while the menu is a framework one,
        // which is how this wait tells the two apart. It then waits for the dialog to close.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirmation closed", () -> !dialog.isShowing());
    }

    private static List<JSONObject> pushes(User sender) {
        try {
            // Keeps only the push records whose JSON carries this sender's id. A failure to read
            // the records becomes an AssertionError, so the lambdas that call this need no checked
            // exceptions.
            return records("pushes").stream().filter(line -> line.toString().contains("\"senderId\":\"" + sender.getObjectId() + "\""))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Polls the backend (on a worker thread) until the check holds. */
    private static void until(String what, Callable<Boolean> check) throws Exception {
        // A twenty-second limit, checked after each failed poll, with 100 ms between polls. A
        // check that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!call(check)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
