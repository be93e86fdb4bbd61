/*
 * Shows a discover screen with a horizontal strip of other users and a vertical feed of image
 * posts, both loaded through Parse queries. The feed holds the current user's own posts and posts
 * from users they follow. onCreateView binds the views, starts the users adapter loading and sets
 * up the posts list over the shared infoData list. It then fires the feed query, whose callback
 * refills infoData and switches between the progress, empty and list states. Pull-to-refresh
 * rebuilds the same query and repeats that refill, while a SharedPreferences flag picks the cache
 * policy of the first load. An ads switch read from a string resource decides whether a repeating
 * timer is started, which onDetach and onDestroy cancel.
 */
package com.garmelia.rapidlove.Rapidlove.Explore.Discover;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.PostsAdsAdapter;
import com.garmelia.rapidlove.Adapters.SearchUsersAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.itemdecorations.InstaPicsReturnUtils;
import com.garmelia.rapidlove.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach checks.
 */
public class DiscoverFragment extends Fragment {


    /**
     * Horizontal strip of other users, filled by a SearchUsersAdapter in onCreateView.
     */
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView rvUsers;
    /**
     * Vertical feed of posts, whose adapter reads infoData.
     */
    @BindView(R.id.recentsRecycleView)
    RecyclerView rvPosts;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shown when a successful feed query returns no posts.
     */
    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    /**
     * Visible from the start of the first feed query until its callback hides it.
     */
    @BindView(R.id.prograss_layout)
    RelativeLayout mProgressLayout;

    /**
     * Set in onAttach from the host and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Created only when ads are enabled, and cancelled on detach and destroy.
     */
    Timer updateAdsTimer;


    /**
     * Backing list shared with the posts adapter; each change in the query callbacks is followed
     * by notifyDataSetChanged so the list and the adapter stay in step.
     */
    List<Object> infoData = new ArrayList<>();

    // Remembers whether the feed has been loaded before
    SharedPreferences firstTime = null;


    public DiscoverFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);

        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this, v);

        // GET SharedPreferences Object to view
        firstTime = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
        //hasRun: Let's try to remember this
        Boolean hasRun = firstTime.getBoolean("hasRun", false);

        // The ads switch is a string resource compared case-sensitively with "true", so any other
        // value, such as "True", leaves ads off.
        if (getString(R.string.enableAds).equals("true")) {
            initUpdateAdsTimer();
        }

        // The users adapter calls this factory to build its query: every user except the current
        // one that has a firstname field.
        ParseQueryAdapter.QueryFactory<User> factory =
                new ParseQueryAdapter.QueryFactory<User>() {
                    public ParseQuery create() {
                        User currentUser = (User) User.getCurrentUser();
                        ParseQuery<User> mainQuery = User.getUserQuery();
                        mainQuery.whereNotEqualTo("objectId", currentUser.getObjectId());
                        mainQuery.whereExists("firstname");

                        return mainQuery;
                    }
                };

        final SearchUsersAdapter mUsersAdapter = new SearchUsersAdapter(factory, true);
        // Setup the query adapter
        LinearLayoutManager usersLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The horizontal layout makes the users list a single scrolling row.
        rvUsers.setLayoutManager(usersLayoutManager);
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);
        rvUsers.setBackgroundColor(Color.WHITE);
        rvUsers.setAdapter(mUsersAdapter);
        // Starts the users fetch, which runs independently of the feed query below.
        mUsersAdapter.loadObjects();

        setupRecyclerView(rvPosts);
        // setupRecyclerView already attached its own PostsAdsAdapter over the same infoData list;
        // with ads on that one is kept, with ads off a new one replaces it; the one shown is
        // notified below.
        if (!getString(R.string.enableAds).equals("true")){
            rvPosts.setAdapter(new PostsAdsAdapter(getContext(), infoData));
        }
        // The cast holds because both paths above install a PostsAdsAdapter.
        final PostsAdsAdapter mAdapter = (PostsAdsAdapter) rvPosts.getAdapter();

        mAdapter.notifyDataSetChanged();

        final User currentUser = (User) User.getCurrentUser();
        // Construct query for recent posts data

        // Progress bar layout
        mProgressLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);


        // Follow rows whose from-user is the current user, used only as a subquery.
        ParseQuery<FollowClass> followingActivitiesQuery = ParseQuery.getQuery("follow");
        followingActivitiesQuery.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);

        ParseQuery<PostsClass> photosFromFollowedUsersQuery = new ParseQuery<>("posts");
        // Keeps posts whose author appears as the to-user in those follow rows, that is, posts by
        // followed users.
        photosFromFollowedUsersQuery.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR,
                FollowClass.COL_TO_USER, followingActivitiesQuery);
        photosFromFollowedUsersQuery.whereExists(PostsClass.COL_IMAGE);

        ParseQuery<PostsClass> photosFromCurrentUserQuery = new ParseQuery<>("posts");
        // The hidden filter applies only to the current user's own posts, not to posts by followed
        // users.
        photosFromCurrentUserQuery.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
        photosFromCurrentUserQuery.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
        photosFromCurrentUserQuery.whereExists(PostsClass.COL_IMAGE);

        // A post matching either branch is returned; for example, a followed user's post with an
        // image and the user's own unhidden post with an image both appear.
        ParseQuery<PostsClass> query = ParseQuery.or(Arrays.asList(photosFromFollowedUsersQuery, photosFromCurrentUserQuery));
        // Fetches each post's author object with it, so the adapter can read author fields without
        // another query.
        query.include(PostsClass.COL_AUTHOR);

        // On a first run, or after an empty feed has reset the flag, the network is tried first
        // with the cache as fallback. Later runs show cached posts first and then the network
        // result, so the callback can run twice. The flag is written before the query finishes.
        if (!hasRun) {
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            SharedPreferences settings = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("hasRun", true);
            // Apply the edits!
            edit.commit();
        } else {
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        }

        // Drops posts whose hider column equals the current user's id.
        query.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
        query.orderByDescending(PostsClass.COL_CREATED_AT);

        query.findInBackground(new FindCallback<PostsClass>() {
            @Override
            public void done(List objects, ParseException e) {
                // Once the activity is gone (the user left it) there is nothing to show this in.
                if (getActivity() == null) return;
                if (e == null) {
                    // An empty result resets the flag so the next onCreateView goes network-first
                    // again, and shows the empty layout; infoData keeps whatever it held before.
                    if (objects.size() == 0) {
                        SharedPreferences settings = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putBoolean("hasRun", false);

                        edit.commit();
                        mProgressLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    // The body runs once per result, and each pass clears infoData and refills it
                    // with the whole list. For example, 3 posts give 3 identical passes that end
                    // with all 3 shown; with no posts the body never runs.
                    for (int i = 0; i<objects.size(); i++){
                        infoData.clear();
                        infoData.addAll(objects);
                        mAdapter.notifyDataSetChanged();

                        mProgressLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed query both overlays are hidden, leaving whatever infoData held
                    // on screen.
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
            }
        });

        //Refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same query as the first load, but without setting a cache policy and without
                // touching the hasRun flag.
                ParseQuery<FollowClass> followingActivitiesQuery = ParseQuery.getQuery("follow");
                followingActivitiesQuery.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);

                ParseQuery<PostsClass> photosFromFollowedUsersQuery = new ParseQuery<>("posts");
                photosFromFollowedUsersQuery.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR,
                        FollowClass.COL_TO_USER, followingActivitiesQuery);
                photosFromFollowedUsersQuery.whereExists(PostsClass.COL_IMAGE);

                ParseQuery<PostsClass> photosFromCurrentUserQuery = new ParseQuery<>("posts");
                photosFromCurrentUserQuery.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
                photosFromCurrentUserQuery.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
                photosFromCurrentUserQuery.whereExists(PostsClass.COL_IMAGE);

                ParseQuery<PostsClass> query = ParseQuery.or(Arrays.asList(photosFromFollowedUsersQuery, photosFromCurrentUserQuery));
                query.include(PostsClass.COL_AUTHOR);

                query.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
                query.orderByDescending(PostsClass.COL_CREATED_AT);

                //Once all the queries, find user's followed people comments.
                query.findInBackground(new FindCallback<PostsClass>() {
                    @Override
                    public void done(List objects, ParseException e) {
                                    if (e == null) {
                                        // Unlike the first load, an empty refresh also clears the
                                        // list, so old posts disappear.
                                        if (objects.size() == 0) {
                                            infoData.clear();
                                            mAdapter.notifyDataSetChanged();
                                            mProgressLayout.setVisibility(View.GONE);
                                            mEmptyLayout.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < objects.size(); i++) {
                                            infoData.clear();
                                            infoData.addAll(objects);
                                            mAdapter.notifyDataSetChanged();
                                            mProgressLayout.setVisibility(View.GONE);
                                            mEmptyLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A failed refresh shows a toast and keeps the current
                                        // list.
                                        Toast.makeText(swipeRefreshLayout.getContext(), "Error loading the feed!", Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs on every outcome, so the refresh spinner always stops.
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
            }
        });
        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement the listener fails at once with a
        // RuntimeException.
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
        mListener = null;
        // The timer exists only when ads are on, which is why the same switch guards the cancel.
        if (getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer!= null)
                updateAdsTimer.cancel();
        }
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up a vertical linear list with 3dp spacing between items, converted to pixels for the
     * screen density, and installs a PostsAdsAdapter over infoData.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));
        recyclerView.setAdapter(new PostsAdsAdapter(getContext(), infoData));
    }

    /**
     * The task first runs one minute after scheduling and then every minute, on the Timer's own
     * background thread.
     */
    private void initUpdateAdsTimer() {
        // A recreated view starts a new timer, so the one of the previous view is stopped first.
        if (updateAdsTimer != null)
            updateAdsTimer.cancel();
        updateAdsTimer = new Timer();
        updateAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
            }
        }, 60 * 1000, 60 * 1000);  //Schedule task for every minute.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling a Timer that onDetach already cancelled has no further effect.
        if (getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer != null)
                updateAdsTimer.cancel();
        }
    }

    /**
     * Contract the host activity must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }


}
