/*
 * Entry screen that hides itself when a user is already signed in and otherwise offers sign-in,
 * sign-up and a link to the reset screen. Sign-in and sign-up both run in the background. On
 * success each goes through linkInstallation, which saves this device's installation, points the
 * user at it when that save worked, saves the user and only then opens RapidLoveActivity. A failed
 * attempt leaves the user here with a toast.
 */
package com.garmelia.rapidlove.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

/**
 * Launcher: sign in with username and password, or sign up with username, e-mail and password.
 * A signed-in user goes straight to the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate only when nobody is signed in. mEmail is read only by signUp.
     */
    EditText mUsername;
    EditText mEmail;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a signed-in user never sees the form and the fields
        // are never looked up.
        if (User.getUser() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        mUsername = (EditText) findViewById(R.id.login_username);
        mEmail = (EditText) findViewById(R.id.login_email);
        mPassword = (EditText) findViewById(R.id.login_password);

        findViewById(R.id.btn_sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.btn_sign_up).setOnClickListener(v -> signUp());
        findViewById(R.id.link_forgot_password).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class)));
    }

    private void signIn() {
        String username = mUsername.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are part of it. The username
        // is trimmed.
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every failure, whatever its cause, shows the same generic message rather than the
        // exception's text.
        ParseUser.logInInBackground(username, password, (user, e) -> {
            if (user != null) {
                linkInstallation();
            } else {
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signUp() {
        String username = mUsername.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Built locally. signUpInBackground creates it on the server and makes it the current
        // user, which linkInstallation reads through User.getUser().
        User user = new User();
        user.setUsername(username);
        user.setEmail(email);
        user.setPassword(password);
        user.signUpInBackground(e -> {
            if (e == null) {
                linkInstallation();
            } else {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The pushes and the chat summary find a user's device through User.getInstallation().
    private void linkInstallation() {
        // The installation is saved first, and the user is linked to it only when that save
        // succeeds.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.saveInBackground(e -> {
            User user = User.getUser();
            if (e == null) {
                user.setInstallation(installation);
            }
            // Runs whether or not the installation save worked, and it opens the main screen
            // whatever the result of the user save.
            user.saveInBackground(error -> openMain());
        });
    }

    /**
     * finish removes the sign-in screen, so back from the main screen does not return here.
     */
    private void openMain() {
        startActivity(new Intent(this, RapidLoveActivity.class));
        finish();
    }
}
