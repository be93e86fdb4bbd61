/*
 * Robolectric tests of LoginActivity and ForgotActivity against the test backend, each starting
 * signed out. Fields are filled through type, a button is clicked, and the outcome is read from
 * the next started activity, the latest toast, the current user, or backend records such as sent
 * mails.
 */
package com.garmelia.rapidlove.Auth;

import static com.garmelia.rapidlove.TestSupport.awaitRecord;
import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, sign-in (with the device linked to the user), refusals, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs before each test so that no session leaks in from an earlier one.
     */
    @Before
    public void signedOut() {
        ParseUser.logOut();
    }

    @Test
    public void signUpLandsOnHomeWithTheInstallationLinked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // nanoTime makes the username and email unique, so repeated runs never hit an existing
        // account.
        String name = "sam" + System.nanoTime();
        type(login, name, name + "@example.com", "secret");
        login.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(RapidLoveActivity.class.getName(), awaitStarted(login).getComponent().getClassName());

        // Fetched from the backend rather than taken from the local user object, so the
        // installation pointer checked next is the stored one.
        User stored = call(() -> User.getUserQuery().get(User.getUser().getObjectId()));
        assertEquals(name, stored.getUsername());
        // Sign-up must store this device's installation on the user; PostActionsTest addresses
        // like pushes through that pointer.
        assertEquals(ParseInstallation.getCurrentInstallation().getObjectId(),
                ((ParseObject) stored.get("installation")).getObjectId());
    }

    @Test
    public void signInLandsOnHome() throws Exception {
        User user = signUp("Ina");
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sign-in uses the username and password; the email field is left empty.
        type(login, user.getUsername(), "", "secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(RapidLoveActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(user.getObjectId(), User.getUser().getObjectId());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        User user = signUp("Wes");
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused with the login_empty toast. The refusal happens
        // synchronously, so it is asserted without waiting.
        type(login, user.getUsername(), "", "");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password goes to the backend, so the login_failed toast is awaited. Afterwards
        // no user is signed in and no screen has been started.
        type(login, user.getUsername(), "", "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        String failed = login.getString(R.string.login_failed);
        waitFor("the refusal", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetRecordsTheMailAndEmptyEmailIsRefused() throws Exception {
        User user = signUp("Rita");
        ParseUser.logOut();
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        // With the email empty, the click sets an error on the field instead of sending.
        forgot._resetButton.performClick();
        assertNotNull(forgot._emailText.getError());

        forgot._emailText.setText(user.getEmail());
        forgot._resetButton.performClick();
        String sent = forgot.getString(R.string.forgot_sent);
        waitFor("the confirmation", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Waits for a "mails" record matching passwordReset and the user's address.
        awaitRecord("mails", "passwordReset", user.getEmail());

        // The login link finishes the reset screen, returning to whatever opened it.
        forgot._loginLink.performClick();
        assertEquals(true, forgot.isFinishing());
    }

    private static void type(LoginActivity login, String username, String email, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
    }

    /**
     * Peeks until an activity has been started, then takes it off the queue so that later checks
     * see only newer starts.
     */
    private static Intent awaitStarted(LoginActivity login) {
        waitFor("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
