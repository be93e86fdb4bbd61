package com.garmelia.rapidlove.Push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;

// shows the profile of the user whose ID is passed in the intent
public class FollowActivity extends AppCompatActivity implements UserProfileFragment.OnFragmentInteractionListener {
    public static String EXTRA_USER_TO_ID = "user_to_id";
    String userToId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);

        Intent intent = getIntent();
        // Null when the launching intent has no "user_to_id" extra; the profile fragment then gets
        // a null ID.
        userToId = intent.getStringExtra(EXTRA_USER_TO_ID);

        //launch the UserProfile Fragment and pass this user ID
        FragmentManager fragmentManager = getSupportFragmentManager();
        UserProfileFragment userProfileFragment = new UserProfileFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, userProfileFragment);

        Bundle bundle = new Bundle();
        // The profile fragment finds the user ID under "objectID", the same key the other push
        // activities use.
        bundle.putString("objectID", userToId);
        userProfileFragment.setArguments(bundle);

        // Not on the back stack: Back closes the activity instead of leaving an empty container.
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
