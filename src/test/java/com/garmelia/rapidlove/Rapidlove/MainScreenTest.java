/*
 * Checks the bottom bar of RapidLoveActivity and signing out. Each bar button is clicked, and
 * shown reports which fragment main_container holds after pending transactions run. Signing out is
 * driven through a SettingsFragment placed by hand. A fresh main screen is then built to confirm
 * that, with no user, it starts LoginActivity and finishes.
 */
package com.garmelia.rapidlove.Rapidlove;

import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garmelia.rapidlove.Auth.LoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Explore.Discover.DiscoverFragment;
import com.garmelia.rapidlove.Rapidlove.Notifications.NotificationFragment;
import com.garmelia.rapidlove.Rapidlove.Settings.SettingsFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's bar (messages and profile are also opened in ChatScreensTest / ProfilesTest), and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void barOpensHomeNewPostAndNotifications() throws Exception {
        signUp("Bea");
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        // With no intent extras the home feed is shown first.
        assertTrue(shown(main) instanceof DiscoverFragment);

        main.findViewById(R.id.bar_new_post).performClick();
        // New post starts the gallery activity rather than swapping a fragment.
        assertEquals(GalleryMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Home left before its (empty) feed answered: its callback still runs, without a crash.
        main.findViewById(R.id.bar_home).performClick();
        // The home fragment's progress view is kept before notifications replaces it, so its later
        // change can still be seen.
        View progress = shown(main).getView().findViewById(R.id.prograss_layout);
        main.findViewById(R.id.bar_notifications).performClick();
        assertTrue(shown(main) instanceof NotificationFragment);
        // The replaced fragment's answer still arrives and hides its progress view.
        waitFor("the feed's answer", () -> progress.getVisibility() == View.GONE);

        main.findViewById(R.id.bar_home).performClick();
        waitFor("home", () -> shown(main) instanceof DiscoverFragment);
    }

    @Test
    public void signOutReturnsToSignIn() throws Exception {
        signUp("Otto");
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        // Waits for the feed to finish loading before settings replaces it.
        waitFor("the feed", () -> shown(main).getView().findViewById(R.id.prograss_layout).getVisibility() == View.GONE);
        // commitNow puts settings in place at once, so its log-out button can be found.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new SettingsFragment()).commitNow();
        main.findViewById(R.id.btn_log_out).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK on the sign-in intent clears the existing task, so Back cannot return to the
        // signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // No current user remains after log-out.
        assertNull(User.getUser());

        // Signed out, the main screen itself sends to sign-in.
        RapidLoveActivity again = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The main screen finishes itself after starting sign-in.
        assertTrue(again.isFinishing());
    }

    private static Fragment shown(RapidLoveActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
