package com.garmelia.rapidlove.Push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.FragmentTransaction;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;

// shows the post fragment for the object ID passed in the intent
public class LikeActivity extends AppCompatActivity implements PostFragment.OnFragmentInteractionListener {
    public static String EXTRA_POST_ID = "user_to_id";
    String postId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);

        Intent intent = getIntent();
        // This extra is treated as a post's object ID here, despite the "user_to_id" name.
        postId = intent.getStringExtra(EXTRA_POST_ID);

        //launch the Post Fragment and pass the object ID
        PostFragment postFragment = new PostFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, postFragment);

        Bundle bundle = new Bundle();
        // The post fragment looks up the ID under "objectID".
        bundle.putString("objectID", postId);
        postFragment.setArguments(bundle);

        // Not on the back stack: the first Back press finishes the activity.
        transaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
