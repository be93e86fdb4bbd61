/*
 * Checks the home feed fragment that RapidLoveActivity shows by default. It covers the empty state
 * and refresh, which posts appear and in what order, and the strip of users. It also checks that a
 * feed answer arriving after the screen closed, or a refresh that fails, leaves the screen
 * working. refresh drives the SwipeRefreshLayout's listener directly, as a swipe would. text
 * scrolls to a row before reading it. The After method logs out, so a session ended in one test
 * does not carry into the next.
 */
package com.garmelia.rapidlove.Rapidlove.Explore.Discover;

import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.endSession;
import static com.garmelia.rapidlove.TestSupport.follow;
import static com.garmelia.rapidlove.TestSupport.post;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.garmelia.rapidlove.Adapters.SearchUsersAdapter;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen as RapidLoveActivity opens it, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void stripAndFeedOfFollowedAndOwnImagePostsNewestFirstEmptyAndRefresh() throws Exception {
        User nobody = signUp("Nobody");
        // A fresh user with nothing posted sees the empty layout, no progress and no rows once
        // loading is done.
        DiscoverFragment empty = open();
        waitFor("the empty layout", () -> empty.mEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.mProgressLayout.getVisibility());
        assertEquals(0, empty.rvPosts.getAdapter().getItemCount());
        // A first post, then refresh: the list without the empty layout; deleted, then refresh: no rows.
        PostsClass only = post(nobody, "only");
        refresh(empty);
        waitFor("the first post", () -> empty.rvPosts.getAdapter().getItemCount() == 1 && !empty.swipeRefreshLayout.isRefreshing());
        assertEquals(View.GONE, empty.mEmptyLayout.getVisibility());
        // After the only post is deleted, refresh must return to the empty layout, not keep the
        // stale row.
        call(() -> { only.delete(); return null; });
        refresh(empty);
        waitFor("no rows", () -> empty.rvPosts.getAdapter().getItemCount() == 0 && !empty.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, empty.mEmptyLayout.getVisibility());

        User followed = signUp("Ann");
        User stranger = signUp("Cid");
        User me = signUp("Ben");
        // Ben follows Ann. Of the posts below, only Ann's image post theirs and Ben's own mine are
        // expected. Ann's post without an image, the stranger's post and Ben's hidden one must
        // stay out.
        follow(me, followed);
        PostsClass theirs = post(followed, "theirs");
        call(() -> {
            PostsClass noImage = new PostsClass();
            noImage.setAuthor(followed);
            noImage.setText("no image");
            noImage.save();
            return null;
        });
        post(stranger, "stranger's");
        PostsClass hidden = post(me, "hidden");
        call(() -> {
            hidden.setHidden("YES");
            hidden.save();
            return null;
        });
        PostsClass mine = post(me, "mine");

        DiscoverFragment home = open();
        // Exactly two rows, with mine first as the newest.
        waitFor("the feed", () -> home.rvPosts.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, home.mProgressLayout.getVisibility());
        assertEquals(View.GONE, home.mEmptyLayout.getVisibility());
        assertEquals(mine.getText(), text(home, 0));
        assertEquals(theirs.getText(), text(home, 1));

        // The strip never lists the signed-in user, and each user in it has a non-empty first
        // name.
        SearchUsersAdapter strip = (SearchUsersAdapter) home.rvUsers.getAdapter();
        waitFor("the strip", () -> strip.getItemCount() > 0);
        for (int i = 0; i < strip.getItemCount(); i++) {
            assertNotEquals(me.getObjectId(), strip.getItem(i).getObjectId());
            assertFalse(strip.getItem(i).getString(User.COL_FIRST_NAME).isEmpty());
        }

        // A newer post from a followed user goes to the top after refresh, giving three rows.
        PostsClass newer = post(followed, "newer");
        refresh(home);
        waitFor("the reloaded feed", () -> home.rvPosts.getAdapter().getItemCount() == 3);
        assertEquals(newer.getText(), text(home, 0));
        assertFalse(home.swipeRefreshLayout.isRefreshing());
    }

    private static void refresh(DiscoverFragment home) {
        // setRefreshing only shows the spinner and does not call the listener. The listener is
        // taken by reflection from the layout's mListener field and called as a swipe would.
        home.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(home.swipeRefreshLayout, "mListener")).onRefresh();
    }

    private static DiscoverFragment open() {
        // Without intent extras the activity shows the home fragment, which is cast here.
        RapidLoveActivity activity = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DiscoverFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(DiscoverFragment home, int position) {
        // Scrolls first so a row further down the list is bound before it is read.
        home.rvPosts.scrollToPosition(position);
        return ((TextView) row(home.rvPosts, position).findViewById(R.id.message_tv)).getText().toString();
    }

    @Test
    public void feedAnswerAfterLeavingAndFailedRefresh() throws Exception {
        User me = signUp("Eve");
        // The user leaves (the activity ends) before the feed has answered; opening home again works.
        Robolectric.buildActivity(RapidLoveActivity.class).create().start().stop().destroy();
        DiscoverFragment home = open();
        waitFor("the empty layout", () -> home.mEmptyLayout.getVisibility() == View.VISIBLE);
        // Waits one more second so the destroyed screen's late answer arrives while this test is
        // still running.
        long until = System.currentTimeMillis() + 1000;
        waitFor("the first screen's answer", () -> System.currentTimeMillis() > until);

        // A refresh that fails (the session was ended on another device) stops and says so.
        endSession(me);
        refresh(home);
        // A failed refresh must still stop the spinner; the toast then names the failure.
        waitFor("the failed refresh to stop", () -> !home.swipeRefreshLayout.isRefreshing());
        assertEquals("Error loading the feed!", ShadowToast.getTextOfLatestToast());
    }

    /** A test that ends the user's session on the server leaves no signed-in user to the next one. */
    @After
    public void signOut() throws Exception {
        // Logs out through call, the same wrapper the tests use for backend work.
        call(() -> {
            ParseUser.logOut();
            return null;
        });
    }
}
