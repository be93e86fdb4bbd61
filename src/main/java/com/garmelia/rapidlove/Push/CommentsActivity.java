package com.garmelia.rapidlove.Push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;

// shows the comments fragment for the object ID passed in the intent
public class CommentsActivity extends AppCompatActivity implements CommentsFragment.OnFragmentInteractionListener {
    public static String EXTRA_POST_ID = "user_to_id";
    String postId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // fragment unchanged.
        postId = intent.getStringExtra(EXTRA_POST_ID);

        //launch the Comment Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        CommentsFragment commentsFragment = new CommentsFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, commentsFragment);

        Bundle bundle = new Bundle();
        // The fragment reads the ID under "objectID", the same key FollowActivity and LikeActivity
        // use, so the key must stay in step with what CommentsFragment reads.
        bundle.putString("objectID", postId);
        commentsFragment.setArguments(bundle);

        // Not on the back stack: Back finishes the activity instead of leaving it empty.
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
