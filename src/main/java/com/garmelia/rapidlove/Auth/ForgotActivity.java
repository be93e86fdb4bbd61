/*
 * Reads an e-mail, rejects it if it is blank after trimming, and otherwise asks Parse to send a
 * password reset to that address. Success or the server's error is reported in a long toast, and
 * the link under the button only closes this screen.
 */
package com.garmelia.rapidlove.Auth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.R;
import com.parse.ParseUser;

/**
 * Asks the server to mail a password-reset link to the given e-mail.
 */
public class ForgotActivity extends AppCompatActivity {

    @BindView(R.id.editText)
    EditText _emailText;
    @BindView(R.id.btn_login)
    Button _resetButton;
    @BindView(R.id.link_forgot)
    TextView _loginLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);

        _resetButton.setOnClickListener(v -> reset());
        // Sign-in is the screen that opened this one.
        _loginLink.setOnClickListener(v -> finish());
    }

    /**
     * Trimming comes first, so an address of only spaces counts as empty and puts an error on the
     * field instead of calling the server.
     */
    private void reset() {
        String email = _emailText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            _emailText.setError(getString(R.string.forgot_empty));
            return;
        }
        // The callback gets a null exception on success. The screen stays open in both outcomes,
        // so the user can retry or go back.
        ParseUser.requestPasswordResetInBackground(email, e -> {
            if (e == null) {
                Toast.makeText(this, R.string.forgot_sent, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
