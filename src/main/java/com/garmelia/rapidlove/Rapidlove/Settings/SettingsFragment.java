package com.garmelia.rapidlove.Rapidlove.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmelia.rapidlove.Auth.LoginActivity;
import com.garmelia.rapidlove.R;
import com.parse.ParseUser;

/**
 * Settings, opened from the profile: signing out returns to the sign-in screen.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        v.findViewById(R.id.btn_log_out).setOnClickListener(view -> {
            // Clears the cached session first, so LoginActivity shows the form instead of going
            // straight to the main screen.
            ParseUser.logOut();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Nothing of the signed-in session stays on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        return v;
    }
}
