/*
 * Shows the signed-in user's own profile: name, handle, bio, photo, age label, follow and post
 * counts, and a three-column grid of their posts. onCreateView binds the views and fills them from
 * the current User. It also starts background Parse counts that update text views when they
 * return, and sets up a query adapter whose load events drive the swipe-refresh spinner. The
 * static isUpdate flag links the edit buttons to onResume, which rebuilds the view on return so
 * fresh data is shown. The host activity must implement OnFragmentInteractionListener.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ImagesAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Settings.SettingsFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.edit_profile)
    TextView edit_profile;
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.posts_count)
    TextView posts_count;
    @BindView(R.id.followers_count)
    TextView followers_count;
    @BindView(R.id.following_count)
    TextView following_count;
    @BindView(R.id.send_private)
    ImageView ButtonSettings;
    @BindView(R.id.new_post)
    ImageView ButtonAdd;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static, so it is shared by every instance. It is set just before leaving for
     * EditProfileActivity and consumed in onResume, where it triggers one rebuild of the view.
     */
    public static boolean isUpdate = false;

    private User mCurrentUser;
    private ImagesAdapter mAdapter;

    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Binding must come before any use of the annotated fields below, since they stay null
        // until ButterKnife.bind fills them from v.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, v);

        // Set current user data into widgets
        mCurrentUser = (User) User.getCurrentUser();

        RecyclerView rvPosts = v.findViewById(R.id.rvUserProfile);

        // Swaps SettingsFragment into main_container and adds the transaction to the back stack,
        // so Back returns to this profile.
        ButtonSettings.setOnClickListener(view -> {
            Fragment fragment = new SettingsFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        });


        edit_profile.setOnClickListener(view -> {
            // Raising the flag before starting the activity makes onResume rebuild this fragment
            // when the user comes back.
            isUpdate = true;
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        });

        ButtonAdd.setOnClickListener(view -> {
            isUpdate = true;
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        });

        // An empty photo URL shows the default drawable directly. Otherwise Picasso loads the URL
        // scaled to fit the view, with the same drawable as placeholder while loading and on
        // failure.
        if (User.getUser().getPhotoUrl().isEmpty()) {
            ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity())
                    .load(mCurrentUser.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(ivUserProfilePhoto);
        }

        fullname.setText(mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
        username.setText(String.format("@%s", mCurrentUser.getUsername().trim()));

        description.setText(mCurrentUser.getColBio());

        // This is the label shown before the post count arrives. An age above zero gives, for age
        // 25, "25 year, 0 posts"; zero or negative age gives "Profile,  0 posts".
        if (mCurrentUser.getAge().intValue() > 0) {
            ivLogo.setText(mCurrentUser.getAge().toString() + " year, 0 posts");
        } else {
            ivLogo.setText("Profile,  0 posts");
        }

        // Following count: rows of the follow class whose from-user is the current user. No cache
        // policy is set, so the callback runs once, and on error the text is left unchanged.
        ParseQuery<FollowClass> queryFollow = ParseQuery.getQuery("follow");
        queryFollow.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
        queryFollow.countInBackground((count, e) -> {
            if (e == null) {
                following_count.setText(String.valueOf(count));
            }
        });

        ParseQuery<FollowClass> queryFollower = ParseQuery.getQuery("follow");
        queryFollower.whereEqualTo(FollowClass.COL_TO_USER, mCurrentUser);
        // With cache-then-network the callback can run twice, first with the cached count and then
        // the network count, so the text may change after it first appears.
        queryFollower.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        queryFollower.countInBackground((count, e) -> {
            if (e == null) {
                followers_count.setText(String.valueOf(count));
            }
        });

        ParseQuery<PostsClass> queryPosts = ParseQuery.getQuery("posts");
        queryPosts.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
        queryPosts.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // On success the count goes into posts_count and into the age label, e.g. age 25 and 3
        // posts gives "25 year, 3 posts". On failure the label is reset to its zero-post form and
        // posts_count keeps its prior text.
        queryPosts.countInBackground((count, e) -> {
            if (e == null) {
                String counted = String.valueOf(count);
                posts_count.setText(counted);
                if (mCurrentUser.getAge().intValue() > 0) {
                    ivLogo.setText(mCurrentUser.getAge().toString() + " year, " + counted + " posts");
                } else {
                    ivLogo.setText("Profile,  " + counted + " posts");
                }
            } else {
                if (mCurrentUser.getAge().intValue() > 0) {
                    ivLogo.setText(mCurrentUser.getAge().toString() + " year, 0 posts");
                } else {
                    ivLogo.setText("Profile,  0 posts");
                }
            }
        });

        // The factory builds a new query each time the adapter loads, so every load and swipe
        // refresh queries the server again for the current user.
        ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {
            ParseQuery<PostsClass> imagePosts = ParseQuery.getQuery("posts");
            // This query keeps only the user's posts that have an image. allPosts matches all of
            // the user's posts, and the OR of the two returns rows matching either.
            imagePosts.whereExists(PostsClass.COL_IMAGE);
            imagePosts.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

            ParseQuery<PostsClass> allPosts = ParseQuery.getQuery("posts");
            allPosts.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

            List<ParseQuery<PostsClass>> queries = new ArrayList<>();
            queries.add(imagePosts);
            queries.add(allPosts);

            // Combine both queries, newest posts first
            ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            // Including the author fetches the linked user along with each post, so the adapter
            // can read author fields without another query.
            mainQuery.include(PostsClass.COL_AUTHOR);
            mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
            return mainQuery;
        };
        //holding the images
        mAdapter = new ImagesAdapter(factory, true);
        //loading data
        mAdapter.loadObjects();

        // Load events drive the spinner: it is shown when a load starts and hidden when it ends,
        // whether or not the load failed. The isRefreshing checks skip redundant state changes.
        mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
            @Override
            public void onLoading() {
                //SHOW the refreshing icon that is true
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<PostsClass> objects, Exception e) {
                //finish your RECYCLER refreshing and the icon refreshing
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        //reload the posts on swipe
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A swipe reloads through the factory and notifies the adapter so the grid redraws.
            mAdapter.loadObjects();
            mAdapter.notifyDataSetChanged();
        });
        // Three columns filled vertically, with each item keeping its own height.
        rvPosts.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvPosts.setAdapter(mAdapter);
        mAdapter.loadObjects();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attaching throw a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from holding the activity after it
        // has gone.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first limits the rebuild to one per return. Detaching and reattaching
        // in one transaction destroys and re-creates the view, which reruns onCreateView.
        if (isUpdate == true) {
            isUpdate = false;
            getFragmentManager().beginTransaction()
                    .detach(this).attach(this)
                    .commit();
        }
    }

    /**
     * Contract the host activity implements to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
