/*
 * Hosts the signed-in part of the app in one container and sends anyone not signed in back to
 * LoginActivity. On start it stamps the user's online time, wires the bottom-bar buttons, and on a
 * fresh start shows the discover screen as the base with no back-stack entry. A launch intent may
 * carry one of three extras holding an object id. The first one found, checked in follow, like,
 * comment order, opens the matching fragment above the base with that id under "objectID".
 * Interaction callbacks from the hosted fragments are accepted and do nothing.
 */
package com.garmelia.rapidlove.Rapidlove;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.garmelia.rapidlove.Auth.LoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.Explore.Discover.DiscoverFragment;
import com.garmelia.rapidlove.Rapidlove.Notifications.NotificationFragment;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatListFragment;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;

import java.util.Date;

/**
 * Main screen: fragments go in R.id.main_container, the bottom bar reaches the top screens. A
 * push extra opens that user's profile, that post or its comments over the home screen.
 */
public class RapidLoveActivity extends AppCompatActivity implements
        DiscoverFragment.OnFragmentInteractionListener,
        ChatListFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener,
        UserProfileFragment.OnFragmentInteractionListener,
        PostFragment.OnFragmentInteractionListener,
        CommentsFragment.OnFragmentInteractionListener {

    /**
     * Each key picks the fragment that receives its string: follow opens UserProfileFragment, like
     * opens PostFragment, and comment opens CommentsFragment.
     */
    public static final String EXTRA_USER_TO_ID_FOLLOW = "user_to_id_follow";
    public static final String EXTRA_USER_TO_ID_LIKE = "user_to_id_like";
    public static final String EXTRA_USER_TO_ID_COMMENT = "user_to_id_comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // The signed-in user is active now: the chat screens show "Online" from this time.
        User.getUser().setStilOnline(new Date());
        // Saved in the background without waiting, so the screen is built right away.
        User.getUser().saveInBackground();
        setContentView(R.layout.activity_main);

        // Each tap creates a new fragment and adds a back-stack entry, so repeated taps on one tab
        // stack copies that back removes one at a time.
        findViewById(R.id.bar_home).setOnClickListener(v -> showFragment(new DiscoverFragment(), true));
        findViewById(R.id.bar_messages).setOnClickListener(v -> showFragment(new ChatListFragment(), true));
        // New posts start in a separate activity rather than a fragment, so the current tab stays
        // underneath.
        findViewById(R.id.bar_new_post).setOnClickListener(v ->
                startActivity(new Intent(this, GalleryMediaActivity.class)));
        findViewById(R.id.bar_notifications).setOnClickListener(v -> showFragment(new NotificationFragment(), true));
        findViewById(R.id.bar_profile).setOnClickListener(v -> showFragment(new ProfileFragment(), true));

        // Skipped on recreation, because the fragment manager restores the shown fragments and the
        // back stack by itself.
        if (savedInstanceState == null) {
            // There is no back-stack entry, so back from here leaves the activity instead of
            // showing an empty container.
            showFragment(new DiscoverFragment(), false);
            Intent intent = getIntent();
            // Because of the else-if chain at most one extra is handled: an intent with both
            // follow and like opens only the profile.
            if (intent.hasExtra(EXTRA_USER_TO_ID_FOLLOW)) {
                showFragment(withObjectId(new UserProfileFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_FOLLOW)), true);
            } else if (intent.hasExtra(EXTRA_USER_TO_ID_LIKE)) {
                showFragment(withObjectId(new PostFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_LIKE)), true);
            } else if (intent.hasExtra(EXTRA_USER_TO_ID_COMMENT)) {
                showFragment(withObjectId(new CommentsFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_COMMENT)), true);
            }
        }
    }

    /**
     * Puts the id under "objectID" as the fragment's only argument, replacing any arguments it
     * had.
     */
    private static Fragment withObjectId(Fragment fragment, String objectId) {
        Bundle bundle = new Bundle();
        bundle.putString("objectID", objectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * replace removes whatever is in main_container. With addToBackStack, back reverses the
     * replacement and shows the previous fragment again.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Required by the listener interfaces. A call from any hosted fragment has no effect.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
