/*
 * Shows the comments on one post and lets the current user add a new one. onCreateView reads the
 * post id from the fragment argument "objectID" and fetches the post in the background. Once it
 * arrives, a CommentAdapter lists rows of the "comments" class that point at that post, newest
 * first, while a non-cancelable progress dialog covers the wait. A tap on the send button goes
 * through onSendClickListener to validateComment, which fetches the post again, saves a comment
 * linked to it, reloads the list and then saves a notification record, calling the "sendPush"
 * cloud function when the post's author is someone else with an installation. The host must be an
 * AppCompatActivity that implements OnFragmentInteractionListener.
 */
package com.garmelia.rapidlove.Rapidlove.Comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.CommentAdapter;
import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.views.SendCommentButton;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsFragment extends Fragment implements SendCommentButton.OnSendClickListener {
    /**
     * Key read from the host activity's intent, not from the fragment arguments; its value becomes
     * the vertical pivot, in pixels, of the intro scale animation.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
  /**
   * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
   * attached.
   */
  private OnFragmentInteractionListener mListener;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.contentRoot)
    LinearLayout contentRoot;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.rvComments)
    RecyclerView rvComments;
    @BindView(R.id.btnSendComment)
    SendCommentButton btnSendComment;
    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;
    private int drawingStartLocation;
    @BindView(R.id.layout_userNotFound_wrapper)
    LinearLayout mUserNotFoundLayout;
    ImageView emojiButton;
  ProgressDialog mProgressDialog;
    PostsClass mPosts;
    CommentClass commets;
    CommentAdapter mAdapter;
    public static String EXTRA_POST_ID = "userId";
    /**
     * Assigned only inside the post-loading callback of onCreateView; the notification code in
     * validateComment reads it from there, while the comment's own author is taken from
     * ParseUser.getCurrentUser() at send time.
     */
    User mCurrentUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private User mUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragments_comments, container, false);
        final Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Needed for onOptionsItemSelected to receive the up arrow enabled below as
        // android.R.id.home.
        setHasOptionsMenu(true);
        // Binding must come before setupSendCommentButton and every other use of the annotated
        // fields, which stay null until then.
        ButterKnife.bind(this,v);
        // The cast throws ClassCastException if the host is not an AppCompatActivity; the layout's
        // own toolbar then becomes the action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Comments");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupSendCommentButton();

      mProgressDialog = new ProgressDialog(getActivity());
      mProgressDialog.setMessage(getString(R.string.loading_please_wait));
      mProgressDialog.setIndeterminate(false);
      mProgressDialog.setCancelable(false);
      mProgressDialog.show();
      Bundle bundle = getArguments();
      if (bundle != null) {

        String objectID = bundle.getString("objectID");
        ParseQuery<PostsClass> PostQuery = PostsClass.getQuery();
        // The comment list, the adapter and the dialog dismissal are all set up only inside this
        // callback. If the post is not found, mAdapter stays null: the dialog is dismissed and the
        // input locked, as there is nothing to comment on.
        PostQuery.getInBackground(objectID, (object, e) -> {
          final PostsClass post = object;

          if (post != null) {


            mPosts = post;
            mCurrentUser = (User) com.garmelia.rapidlove.Class.User.getCurrentUser();
            // The factory builds a fresh query on each load. This lets the loadObjects call after
            // a successful send pick up the new comment. It closes over the final post from this
            // callback.
            ParseQueryAdapter.QueryFactory<CommentClass> factory =
                () -> {
                  ParseQuery query = new ParseQuery("comments");
                  query.orderByDescending(CommentClass.COL_CREATED_AT);
                  query.whereEqualTo(CommentClass.COL_POST, post);
                  return query;
                };

            // setupComments runs before mAdapter is created. Its scroll listener reads mAdapter
            // only once a drag starts, which comes after the assignment below.
            setupComments();
            mAdapter = new CommentAdapter(factory, true);
            mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<CommentClass>() {
              @Override
              public void onLoading() {
              }

              @Override
              public void onLoaded(List<CommentClass> objects, Exception e) {
                // The progress dialog is dismissed on both branches, so it never stays up after
                // the first load. A failed load (objects null) keeps the list as it is.
                if (e != null || objects.size() > 0) {
                  mAdapter.notifyDataSetChanged();
                  mProgressDialog.dismiss();

                } else {

                  showUserNotFound();
                  mProgressDialog.dismiss();

                }
              }
            });


            // A LinearLayoutManager with no orientation argument stacks the rows vertically.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvComments.setLayoutManager(layoutManager);

            rvComments.setAdapter(mAdapter);

            // Tells the RecyclerView that its own size does not change with the adapter's
            // contents, so item changes need no full relayout.
            rvComments.setHasFixedSize(true);
                    // Starts the first query; the result arrives in onLoaded above.
                    mAdapter.loadObjects();
          } else {
            etComment.setEnabled(false);
            mProgressDialog.dismiss();
          }
        });

        // Defaults to 0 when the intent lacks the extra, which pivots the scale at the top edge.
        drawingStartLocation = getActivity().getIntent().getIntExtra(CommentsFragment.ARG_DRAWING_START_LOCATION, 0);
        // savedInstanceState is null only on a first creation, so a recreated fragment does not
        // replay the intro animation.
        if (savedInstanceState == null) {
          contentRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              // The listener removes itself so the animation starts once. It runs before the first
              // frame, so the 0.1 scale is applied before anything is drawn, and returning true
              // lets that frame proceed.
              contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
              startIntroAnimation();
              return true;
            }
          });
        }
      }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    // Throwing here makes a host without the interface fail at attach time rather than later.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled; every item, handled or not, also goes on to the
        // superclass, whose result is returned.
        switch (id){
            case android.R.id.home:
                AppCompatActivity instaPicsActivity = (AppCompatActivity) getActivity();
                // getActivity() returns null once the fragment is detached, so the back press is
                // skipped then.
                if (instaPicsActivity != null) {
                    AppCompatActivity activity = (AppCompatActivity) getActivity();
                    activity.onBackPressed();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private void setupComments(){
        // Disables the overscroll edge effect on the list.
        rvComments.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvComments.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only true is ever passed here, so after the first drag the adapter keeps its
                    // animations locked for the rest of this fragment's life.
                    mAdapter.setAnimationsLocked(true);
                }
            }

        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    /**
     * The content starts at 10% height around drawingStartLocation and grows to full height in 200
     * ms. Meanwhile the input bar waits 200 px below its place and slides back in animateContent
     * only after the scale ends.
     */
    private void startIntroAnimation() {
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        llAddComment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateContent();
                    }
                })
                .start();
    }

    private void animateContent() {

        // Brings the input bar from its 200 px offset back to its laid-out position over 200 ms,
        // slowing as it arrives.
        llAddComment.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }

    @Override
    public void onSendClickListener(View v) {
        if (validateComment()) {
            mAdapter.setDelayEnterAnimation(false);

        }

    }
    /**
     * Returns false only when the argument bundle exists and the input is empty. Any other case
     * returns true at once, before the background save has answered, and the outcome shows later
     * as a cleared field or a toast.
     */
    private boolean validateComment() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            final String objectID = bundle.getString("objectID");
            // Held for the callbacks below, which may run after the user has left the screen.
            final Context context = getContext();

            // TextUtils.isEmpty treats null and "" as empty, but a comment of only spaces such as
            // "  " passes this check.
            if (TextUtils.isEmpty(etComment.getText())) {
                btnSendComment.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_error));
                return false;
            }
            // A new CommentClass is created on every send, held here rather than in the field, so
            // an earlier comment still in flight keeps its own reference in its callbacks.
            final CommentClass commets = new CommentClass();
            ParseQuery<PostsClass> PostQuery = PostsClass.getQuery();
            // The post is fetched again by id rather than reused from mPosts, so this path works
            // from the arguments alone.
            PostQuery.getInBackground(objectID, new GetCallback<PostsClass>() {
                @Override
                public void done(final PostsClass post, ParseException e) {
                    if (post != null) {
                        // Links the new comment to the post through a relation stored under the
                        // key "post".
                        ParseRelation<ParseObject> relation = commets.getRelation("post");
                        relation.add(post);
                        // The input is locked while saving so the text read below can't change. It
                        // is re-enabled when the save answers, so a failed save can be sent again.
                        etComment.setEnabled(false);
                        commets.setCommentt(etComment.getText().toString());
                        // The author is read from the Parse session at the moment of sending.
                        commets.setAuthor((User) ParseUser.getCurrentUser());
                        commets.saveInBackground(error -> {
                        etComment.setEnabled(true);
                        if (error == null) {
                            // Text is cleared only on success, so after a failure the user still
                            // has the comment to resend.
                            etComment.getText().clear();
                            btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
                          hideUserNotFound();
                          // After the empty-state layout is hidden, loadObjects reruns the
                          // factory's query so the new comment appears at the top of the
                          // newest-first list.
                          mAdapter.notifyDataSetChanged();
                            mAdapter.loadObjects();
                            // Both branches save the same notification record; only this one also
                            // copies the post's photo file into it.
                            if (post.getPostPhotoFile() !=null) {
                                final NotificationsClass sendNotification = new NotificationsClass();
                                sendNotification.setAuthor(mCurrentUser);
                                sendNotification.setToAuthor(post.getAuthor());
                                sendNotification.setPost(post);
                              sendNotification.setPostImage(post.getPostPhotoFile());
                                sendNotification.setColNotiType("comment");
                                sendNotification.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        if (e == null) {
                                            User user = post.getAuthor();
                                            // A push is sent only when the post's author has an
                                            // installation and is not the commenter. Commenting on
                                            // one's own post still saves the notification record
                                            // but sends no push.
                                            if (user.getInstallation() != null && !user.getObjectId().equals(mCurrentUser.getObjectId())) {
                                                String instalation = post.getAuthor().getInstallation().getObjectId();
                                                int notiType = RapidPushReceiver.PUSH_TYPE_COMMENT;
                                                String messageText = context.getString(R.string.noti_comment);
                                                // The map is handed as parameters to the "sendPush"
                                                // cloud function: the author's installation id, the
                                                // push type, the message text and the sender's name
                                                // and id.
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put("instalation", instalation);
                                                params.put("type", notiType);
                                                params.put("message", messageText);
                                                params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                params.put("senderId", mCurrentUser.getObjectId());
                                                params.put("receiverId", post.getObjectId());
                                                params.put("useMasterKey", true);
                                                // The function's result and any error are not
                                                // examined, so a failed push goes unnoticed here.
                                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                    @Override
                                                    public void done(String s, ParseException e) {

                                                    }
                                                });
                                            }
                                        }


                                    }

                                });
                            }else{

                                // Same notification as the branch above, without a post image, for
                                // posts that have no photo file.
                                final NotificationsClass sendNotification = new NotificationsClass();
                                sendNotification.setAuthor(mCurrentUser);
                                sendNotification.setToAuthor(post.getAuthor());
                                sendNotification.setPost(post);
                                sendNotification.setColNotiType("comment");
                                sendNotification.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        if (e == null) {
                                            User user = post.getAuthor();
                                            if (user.getInstallation() != null && !user.getObjectId().equals(mCurrentUser.getObjectId())) {
                                                String instalation = post.getAuthor().getInstallation().getObjectId();
                                                int notiType = RapidPushReceiver.PUSH_TYPE_COMMENT;
                                                String messageText = context.getString(R.string.noti_comment);
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put("instalation", instalation);
                                                params.put("type", notiType);
                                                params.put("message", messageText);
                                                params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                params.put("senderId", mCurrentUser.getObjectId());
                                                params.put("receiverId", post.getObjectId());
                                                params.put("useMasterKey", true);
                                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                    @Override
                                                    public void done(String s, ParseException e) {

                                                    }
                                                });
                                            }
                                        }


                                    }

                                });

                            }
                          // Refreshes the post from the server; the callback is empty, so the
                          // refreshed data is not used here.
                          post.fetchInBackground((object, e1) -> {


                          });
                        } else {
                            // Uses the context captured before the save, since getContext() may
                            // return null once the callback runs.
                            Toast.makeText(context, R.string.error_comment, Toast.LENGTH_LONG).show();
                        }
                        });
                    }
                }
            });
        }

        return true;
    }
  /**
   * Reveals the wrapper layout that onLoaded shows when the first load finds no comments.
   */
  public void showUserNotFound() {
    mUserNotFoundLayout.setVisibility(View.VISIBLE);
  }
  /**
   * Hides that layout again after a comment saves, since the list is no longer empty.
   */
  public void hideUserNotFound() {
    mUserNotFoundLayout.setVisibility(View.GONE);
  }
}
