/*
 * Shows another user's profile, chosen by the "objectID" argument, and lets the signed-in user
 * follow or unfollow, report or message that user. onCreateView binds the views and wires the
 * report and message buttons, then fetches the user in the background. Every other step runs
 * inside that fetch callback and uses the fetched user: photo and text, the following, follower
 * and post counts, the visitor record, the follow button's state and click handler, and the posts
 * grid. mUser stays null until the fetch succeeds, so the report and chat handlers check it and
 * show a toast until then. A follow is a "follow" record with from-user and to-user fields, so
 * following creates one and unfollowing deletes it, each with a matching "follow" notification and
 * a fresh follower count.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ImagesAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Class.VisitorsClass;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects its host activity to implement OnFragmentInteractionListener and its arguments to carry
 * the profile owner's object id under "objectID".
 */
public class UserProfileFragment extends Fragment {

    /**
     * Root layout of the profile; showInternetConnectionLostMessage anchors its Snackbar here.
     */
    @BindView(R.id.layout_user)
    RelativeLayout mUserLayout;

    /**
     * Bound to the new_post view but used as the report button, which opens the report dialog.
     */
    @BindView(R.id.new_post)
    ImageView ButtonReport;

    @BindView(R.id.send_private)
    ImageView ButtonMessage;

    @BindView(R.id.followers_count)
    TextView followers_count;

    @BindView(R.id.following_count)
    TextView following_count;

    /**
     * A TextView despite its name; shows the age and post-count summary, first with 0 posts and
     * then with the real count once it arrives.
     */
    @BindView(R.id.ivLogo)
    TextView ivLogo;

    @BindView(R.id.posts_count)
    TextView posts_count;

    @BindView(R.id.fullname)
    TextView fullname;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.username)
    TextView username;

    /**
     * Acts as the follow/unfollow toggle; its text, following or follow, is what tells the user
     * the current state.
     */
    @BindView(R.id.edit_profile)
    TextView edit_profile;

    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * mUser is null until the background fetch returns the profile owner, and handlers read it to
     * tell whether loading has finished; mCurrentUser is the signed-in user, read once in
     * onCreateView.
     */
    private User mUser,mCurrentUser;
    private OnFragmentInteractionListener mListener;
    /**
     * Created inside the fetch callback, so it stays null while the profile is loading.
     */
    private ImagesAdapter mAdapter;

    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Declares that this fragment takes part in the options menu, so the host calls its menu
        // callbacks.
        setHasOptionsMenu(true);
        // Must run before any bound field is used; the listeners set just below would fail on
        // unbound views otherwise.
        ButterKnife.bind(this,rootView);
        mCurrentUser = (User) User.getCurrentUser();
        // Final so the fetch callback can capture it and attach the adapter once the user is
        // known.
        final RecyclerView rvPosts = (RecyclerView) rootView.findViewById(R.id.rvUserProfile);


        ButtonMessage.setOnClickListener(view -> openChat());

        // Reporting needs the loaded profile; before the fetch returns, mUser is null and only a
        // toast is shown.
        ButtonReport.setOnClickListener(view -> {
            if(mUser != null){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(getActivity().getString(R.string.atten));
                // Builds the prompt from the report string plus the full name, e.g. "<report text>
                // Ann Lee ?".
                dialogBuilder.setMessage(getActivity().getString(R.string.reppoting)+ " " +mUser.getColFirstName()+ " " +mUser.getColLastName()+" ?");
                // Back press and taps outside do not close the dialog, so the user must choose one
                // of its buttons.
                dialogBuilder.setCancelable(false);

                dialogBuilder.setPositiveButton(getActivity().getString(R.string.repport), (dialog, which) -> {
                    // The report stores who reported, whom, and the type "profile"; the result is
                    // shown as a toast either way.
                    RepportClass repportClass = new RepportClass();
                    repportClass.setAuthor(mCurrentUser);
                    repportClass.setToAuthor(mUser);
                    repportClass.setColType("profile");
                    repportClass.saveInBackground(error -> {
                        if (error == null) {
                            Toast.makeText(getActivity(), R.string.reported_user, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.error_reported_user, Toast.LENGTH_LONG).show();
                        }


                    });
                });

                // Only closes the dialog; no record is written.
                dialogBuilder.setNegativeButton(getActivity().getString(R.string.conf_4), (dialog, which) -> {

                });

                dialogBuilder.show();



            }else{
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            }
        });

        // Load the profile of the user passed in the arguments

        Bundle bundle = this.getArguments();

        // Without arguments nothing is fetched, the views keep their layout defaults and the
        // handlers keep answering with the loading toast.
        if (bundle != null) {
            String userId = bundle.getString("objectID");

                ParseQuery<User> userQuery = User.getUserQuery();
                // One answer only: the profile below is set up once per lookup.
                userQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
                // A null user means the lookup failed; then nothing below runs and the profile
                // stays empty.
                userQuery.getInBackground(userId, (user, userError) -> {
                    if (user != null) {
                        mUser = user;

                        // An empty photo URL uses the default drawable directly; otherwise Picasso
                        // shows the same drawable while loading and on failure, and fit() waits
                        // for the view's measured size.
                        if(user.getPhotoUrl().isEmpty()){

                            ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);

                        }else{
                            Picasso.with(getActivity()).load(user.getPhotoUrl()).error(R.drawable.profile_default_photo).fit().placeholder(R.drawable.profile_default_photo).into(ivUserProfilePhoto);
                        }

                        fullname.setText(user.getColFirstName()+" "+user.getColLastName());
                        // Trims surrounding spaces before prefixing, e.g. " ann " becomes "@ann".
                        username.setText(String.format("@%s", user.getUsername().trim()));
                        description.setText(user.getColBio());

                        // getAge() returns a boxed number, as toString() shows; an age of 25 gives
                        // "25 year, 0 posts" here, and the posts count below replaces the 0.
                        if(user.getAge() > 0){
                            ivLogo.setText(user.getAge().toString()+" year, 0 posts");
                        }else{
                            ivLogo.setText("Profile, "+" 0 posts");
                        }


                        // Counts records whose from-user is this profile, i.e. whom the user
                        // follows; CACHE_THEN_NETWORK can fire the callback twice, cached then
                        // fresh, and each successful answer overwrites the text.
                        ParseQuery<FollowClass> queryFollow = ParseQuery.getQuery("follow");
                        queryFollow.whereEqualTo(FollowClass.COL_FROM_USER, user);
                        queryFollow.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                        queryFollow.countInBackground((count, countError) -> {
                            if (countError == null) {
                                following_count.setText(String.valueOf(count));
                            }
                        });

                        // Same count with the to-user field, giving how many follow this profile.
                        ParseQuery<FollowClass> queryFollower = ParseQuery.getQuery("follow");
                        queryFollower.whereEqualTo(FollowClass.COL_TO_USER, user);
                        queryFollower.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                        queryFollower.countInBackground((count, countError) -> {
                            if (countError == null) {
                                followers_count.setText(String.valueOf(count));
                            }
                        });



                        // No cache policy is set, so this count gives one answer; on success it
                        // rewrites the summary, e.g. 7 posts and age 25 give "25 year, 7 posts",
                        // and on failure it falls back to 0 posts.
                        ParseQuery<PostsClass> queryPosts = ParseQuery.getQuery("posts");
                        queryPosts.whereEqualTo(PostsClass.COL_AUTHOR, user);
                        queryPosts.countInBackground((count, countError) -> {
                            if (countError == null) {
                                String countPosts = String.valueOf(count);
                                posts_count.setText(countPosts);

                                if(user.getAge() > 0){
                                    ivLogo.setText(user.getAge().toString()+" year, "+countPosts+" posts");
                                }else{
                                    ivLogo.setText("Profile,  "+countPosts+" posts");
                                }

                            } else {
                                if(user.getAge() > 0){
                                    ivLogo.setText(user.getAge().toString()+" year, 0 posts");
                                }else{
                                    ivLogo.setText("Profile, "+" 0 posts");
                                }
                            }
                        });

                        // Builds the grid's query each time the adapter loads: the OR of posts
                        // with an image by this user and all posts by this user, newest first,
                        // with the author object fetched in the same request.
                        ParseQueryAdapter.QueryFactory<PostsClass> factory =
                                () -> {
                                    ParseQuery<PostsClass> imagePosts = ParseQuery.getQuery("posts");
                                    imagePosts.whereExists(PostsClass.COL_IMAGE);
                                    imagePosts.whereEqualTo(PostsClass.COL_AUTHOR, user);

                                    ParseQuery<PostsClass> allPosts = ParseQuery.getQuery("posts");
                                    allPosts.whereEqualTo(PostsClass.COL_AUTHOR, user);

                                    List<ParseQuery<PostsClass>> queries = new ArrayList<ParseQuery<PostsClass>>();
                                    queries.add(imagePosts);
                                    queries.add(allPosts);

                                    ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                                    // include() returns each post's author as a full object rather
                                    // than a bare pointer.
                                    mainQuery.include(PostsClass.COL_AUTHOR);
                                    mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                                    mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                                    return mainQuery;
                                };

                        // createVisitor can return null, and then no visit is recorded; a failed
                        // save is only logged.
                        VisitorsClass visited = VisitorsClass.createVisitor(mCurrentUser, mUser);
                        if (visited != null) {
                            visited.saveInBackground(error -> {
                                if (error != null) {
                                    Log.d("myapp", "Visitor not saved: " + error.toString());
                                }
                            });
                        }

                        // Tapping the toggle checks for a connection, then asks the server whether
                        // a follow record exists and acts on the answer.
                        edit_profile.setOnClickListener(view -> {

                            if ( isInternetAvailable() ) {

                                // Keeps the current label so a failed lookup can restore it; the
                                // button is disabled meanwhile so a second tap cannot start a
                                // second lookup.
                                final CharSequence label = edit_profile.getText();
                                edit_profile.setText("Wait...");
                                edit_profile.setEnabled(false);

                                ParseQuery<FollowClass> isFollow = FollowClass.getQuery();
                                isFollow.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                                isFollow.whereEqualTo(FollowClass.COL_TO_USER, user);
                                // getFirstInBackground reports "no match" as an OBJECT_NOT_FOUND
                                // error, so a record means unfollow, that error code means follow,
                                // and any other error leaves the state unknown.
                                isFollow.getFirstInBackground((isFollowing, followError) -> {
                                    if (isFollowing != null) {// User already follows user
                                        edit_profile.setEnabled(true);

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                        dialogBuilder.setTitle(getActivity().getString(R.string.atten));
                                        dialogBuilder.setMessage(getActivity().getString(R.string.unfollow)+ " " +user.getColFirstName()+" ?");
                                        dialogBuilder.setCancelable(false);

                                        // On confirm the button flips to follow at once, before
                                        // the delete finishes; the delete callback then sets the
                                        // final look.
                                        dialogBuilder.setPositiveButton(getActivity().getString(R.string.settings_log_yes), (dialog, which) -> {

                                            edit_profile.setText(R.string.follow);
                                            edit_profile.setTextColor(Color.WHITE);
                                            edit_profile.setBackgroundResource(R.drawable.btn_following);

                                            edit_profile.setEnabled(true);


                                            isFollowing.deleteInBackground(deleteError -> {
                                                if (deleteError == null) {


                                                    // Removes the notification that announced this
                                                    // follow, matching author, receiver and type
                                                    // "follow"; only the first match is deleted.
                                                    ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                                    User currentUser  = (User) User.getCurrentUser();
                                                    deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
                                                    deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, user);
                                                    deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE,"follow");
                                                    deleteNotification.getFirstInBackground((notification, notificationError) -> {
                                                        if (notification != null) {

                                                            notification.deleteInBackground();

                                                        }
                                                    });

                                                    // Recounts followers from the server without cache,
                                                    // so the count reflects the deletion.
                                                    ParseQuery<FollowClass> queryFollowerCount = ParseQuery.getQuery("follow");
                                                    queryFollowerCount.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                    queryFollowerCount.countInBackground((count, countError) -> {
                                                        if (countError == null) {
                                                            followers_count.setText(String.valueOf(count));
                                                        }
                                                    });

                                                    edit_profile.setText(R.string.follow);
                                                    edit_profile.setTextColor(Color.WHITE);
                                                    edit_profile.setBackgroundResource(R.drawable.btn_following);

                                                } else {
                                                    // No follow record was deleted
                                                    edit_profile.setText(R.string.following);
                                                    edit_profile.setTextColor(Color.WHITE);
                                                    edit_profile.setBackgroundResource(R.drawable.btn_following);
                                                }
                                            });
                                        });

                                        // Cancelling re-enables the button and puts back the
                                        // following label replaced by "Wait...".
                                        dialogBuilder.setNegativeButton(getActivity().getString(R.string.conf_4), (dialog, which) -> { edit_profile.setEnabled(true); edit_profile.setText(R.string.following); });

                                        dialogBuilder.show();


                                    } else if (followError.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                        // The lookup failed, so whether a follow exists is unknown.
                                        edit_profile.setText(label);
                                        edit_profile.setEnabled(true);
                                    } else {

                                        // Stores a new follow from the signed-in user to the
                                        // profile owner; the button is re-enabled whatever the
                                        // save result.
                                        FollowClass follow = new FollowClass();
                                        follow.put(FollowClass.COL_FROM_USER, mCurrentUser);
                                        follow.put(FollowClass.COL_TO_USER, mUser);
                                        follow.saveInBackground(saveError -> {
                                            edit_profile.setEnabled(true);

                                            if (saveError == null) {
                                                    // After a successful follow, records a "follow"
                                                    // notification for the receiver, and only once that
                                                    // is saved sends a push.
                                                    NotificationsClass sendNotification = new NotificationsClass();
                                                    sendNotification.setAuthor(mCurrentUser);
                                                    sendNotification.setToAuthor(mUser);
                                                    sendNotification.setColNotiType("follow");
                                                    sendNotification.saveInBackground(error -> {
                                                        if (error == null) {

                                                            // The push is sent only when the receiver has a
                                                            // linked installation, whose object id goes in the
                                                            // parameters.
                                                            if (mUser.getInstallation() != null) {
                                                                    String instalation = mUser.getInstallation().getObjectId();
                                                                    String messageText = getString(R.string.noti_follow);
                                                                    // Trigger push notification
                                                                    Map<String, Object> params = new HashMap<String, Object>();
                                                                    // Parameters are passed by key to the "sendPush"
                                                                    // cloud function, with the sender's name and id, the
                                                                    // receiver's id and the message text.
                                                                    params.put("instalation", instalation);
                                                                    params.put("type", RapidPushReceiver.PUSH_TYPE_FOLLOW);
                                                                    params.put("message", messageText);
                                                                    params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                                    params.put("senderId", mCurrentUser.getObjectId());
                                                                    params.put("receiverId", mUser.getObjectId());
                                                                    params.put("useMasterKey", true);

                                                                    // The callback ignores its result and error, so a
                                                                    // failed push leaves no trace on screen or in the
                                                                    // log.
                                                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {

                                                                        @Override
                                                                        public void done(String object, ParseException e) {

                                                                        }
                                                                    });

                                                            }

                                                        }

                                                    });

                                                // Runs right after the follow save and does not wait
                                                // for the notification or push.
                                                ParseQuery<FollowClass> queryFollowerCount = ParseQuery.getQuery("follow");
                                                queryFollowerCount.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                queryFollowerCount.countInBackground((count, countError) -> {
                                                    if (countError == null) {
                                                        followers_count.setText(String.valueOf(count));
                                                    }
                                                });

                                                edit_profile.setText(R.string.following);
                                                edit_profile.setTextColor(Color.WHITE);
                                                edit_profile.setBackgroundResource(R.drawable.btn_following);


                                            } else {
                                                // A failed save leaves the user not following, so
                                                // the button offers follow again.
                                                edit_profile.setText(R.string.follow);
                                                edit_profile.setTextColor(Color.WHITE);
                                                edit_profile.setBackgroundResource(R.drawable.btn_following);
                                            }
                                        });


                                    }
                                });


                            } else {

                                showInternetConnectionLostMessage();

                            }

                        });



                        // Sets the button's first state: disabled while the follow lookup runs,
                        // then following if a record exists, else follow; any lookup error,
                        // not-found included, shows follow.
                        edit_profile.setEnabled(false);

                                ParseQuery<FollowClass> isFollow = FollowClass.getQuery();
                                isFollow.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                                isFollow.whereEqualTo(FollowClass.COL_TO_USER, user);
                                isFollow.getFirstInBackground((isFollowing, followError) -> {
                                    if (isFollowing != null) {// User already follows user
                                        edit_profile.setEnabled(true);
                                        edit_profile.setText(R.string.following);
                                        edit_profile.setTextColor(Color.WHITE);
                                        edit_profile.setBackgroundResource(R.drawable.btn_following);


                                    } else {

                                        edit_profile.setEnabled(true);
                                        edit_profile.setText(R.string.follow);
                                        edit_profile.setTextColor(Color.WHITE);
                                        edit_profile.setBackgroundResource(R.drawable.btn_following);

                                    }
                                });



                        // The adapter gets the factory above and loads the first page right away,
                        // before the load listener is attached.
                        mAdapter = new ImagesAdapter(factory, true);
                        mAdapter.loadObjects();
                        mAdapter.addOnQueryLoadListener(
                                new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
                                    @Override
                                    public void onLoading() {
                                        // Starts the refresh spinner when a load begins, unless a
                                        // swipe already started it.
                                        if (!swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(true);
                                        }
                                    }

                                    @Override
                                    public void onLoaded(List<PostsClass> objects, Exception e) {
                                        // Stops the spinner when a load ends, whether it succeeded
                                        // or failed.
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }

                                    }
                                }
                        );



                        // A swipe reruns the factory's query through the adapter.
                        swipeRefreshLayout.setOnRefreshListener(() -> {
                            mAdapter.loadObjects();
                            mAdapter.notifyDataSetChanged();
                        });

                        // Lays the posts out in three vertical staggered columns.
                        rvPosts.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

                        rvPosts.setAdapter(mAdapter);
                        // Loads again after the adapter is attached to the list.
                        mAdapter.loadObjects();


                    }
                });
        }

        return rootView;
    }



    /**
     * Opens the chat only once the profile has loaded, passing the owner's object id under
     * ChatActivity.EXTRA_USER_TO_ID.
     */
    public void openChat() {
        if (mUser == null) {
            Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
        chatIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, mUser.getObjectId());
        startActivity(chatIntent);

    }

    /**
     * Attaching to a host that does not implement OnFragmentInteractionListener throws at once,
     * before any view is made.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback the host activity must implement; it receives a Uri.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }


    // To show a message if Internet connection is lost.
    public void showInternetConnectionLostMessage(){
        Snackbar.make(mUserLayout, R.string.login_no_int, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Needs an attached activity to reach the system service; a network that is connecting counts
     * as available.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
