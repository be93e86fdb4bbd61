/*
 * Binds a list of feed posts into RecyclerView rows and wires each row's actions to the Parse
 * backend. onCreateViewHolder inflates item_feed into a ViewHolder, and onBindViewHolder fills it:
 * Picasso loads the author photo and post image, and background Parse queries fill the like and
 * comment counters and the like icon. The same method attaches listeners that toggle a like (with
 * a notification record and a "sendPush" cloud call), open the comments or profile fragments, and
 * show an options menu to edit, hide, unhide, delete or report the post. The listeners share the
 * mPostsClasses list, which delete and edit change in place, the mCurrentUser field, which every
 * bind refreshes, and one progress dialog field.
 */
package com.garmelia.rapidlove.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows come from a plain List<Object>; every element that binds as
 * MENU_ITEM_VIEW_TYPE is cast to PostsClass, so any other element type in that position throws
 * ClassCastException during binding.
 */
public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recent dialog from showProgressBar; dismissProgressBar closes whatever
     * this field points to, so show and dismiss calls have to be paired in order or an older
     * dialog stays open with no reference to it.
     */
    private Dialog progressDialog;
    /**
     * The {@link Context} for the {@link RecyclerView}.
     */
    final Context mContext;

    /**
     * The menu item content.
     */
    private final List<Object> mPostsClasses;
    private Activity mActivity;

    /**
     * View type for a normal post row. It equals 0, the value RecyclerView.Adapter's default
     * getItemViewType returns, so rows reach the post branch unless getItemViewType is overridden.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    /**
     * Ad row type; binding a row of this type leaves the holder as it is.
     */
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private int lastPosition = -1;


    /**
     * Keeps the caller's list object itself, not a copy, so the removals and replacements made
     * from the options menu show up in the caller's list, and changes the caller makes are seen
     * here once the adapter is notified.
     */
    public PostsAdsAdapter(Context context, List<Object> menuItems) {
        mContext = context;
        mPostsClasses = menuItems;
    }

    /**
     * Inflates item_feed with attachToRoot false, because RecyclerView adds the row view itself
     * and a second attach would throw; only the post type builds a holder here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than MENU_ITEM_VIEW_TYPE goes to the default branch and leaves
        // viewHolder null.
        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
                viewHolder = new ViewHolder(menuItemLayoutView);
                break;
            default:
                break;

        }
        // Returns the holder built above, or null for a type that had no case.
        return viewHolder;
    }

    /**
     * Fills one post row and wires all of its listeners. The listeners capture the PostsClass and
     * the position as they were at bind time, so a later click acts on that object and index even
     * if the list has changed since. Every bind starts three Parse queries (likes count, comments
     * count, own-like check), and their callbacks write into this holder when they return.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The row type is read back from getItemViewType so the switch picks the same branch that
        // onCreateViewHolder used for this holder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            // Ad rows need no data binding, so this case only breaks.
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                //No implementation

                break;
            case MENU_ITEM_VIEW_TYPE:

                // The holder is cast to this adapter's ViewHolder, which matches what
                // onCreateViewHolder builds for MENU_ITEM_VIEW_TYPE.
                ViewHolder menuItemHolder = (ViewHolder) holder;
                final PostsClass postsClass = (PostsClass) mPostsClasses.get(position);
                // Context comes from the row's own view, which Picasso and the dialogs use; right
                // after this, mCurrentUser is reset from User.getCurrentUser() so every listener
                // and query in this row uses the user signed in at bind time.
                final Context context = menuItemHolder.itemView.getContext();

                //edited post
                if (postsClass.getEdited() != null) {
                    // Only null is tested, so any stored value counts as edited; the edit flow
                    // below stores the string "true" to turn the label on.
                    menuItemHolder.edited.setText("Edited");
                    menuItemHolder.edited.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the label's space in the layout, unlike the place label
                    // below, which collapses with GONE.
                    menuItemHolder.edited.setVisibility(View.INVISIBLE);
                }
                //current user
                mCurrentUser = (User) User.getCurrentUser();

                //post location
                if (postsClass.getPlace() != null) {
                    menuItemHolder.place.setText(postsClass.getPlace());
                    menuItemHolder.place.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the place line so the header shrinks for posts that have no
                    // place.
                    menuItemHolder.place.setVisibility(View.GONE);
                }
                //post profile photo
                if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
                    // An empty photo URL uses the default drawable without a network call;
                    // getPhotoUrl must not return null, since isEmpty is called on it directly.
                    menuItemHolder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // fit() scales the image to the CircleImageView's measured size, and the
                    // default photo is used both while loading and when the load fails.
                    Picasso.with(context)
                            .load(postsClass.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(menuItemHolder.userPhoto);
                }

                // Tapping the comments counter does the same as the comments button below: it
                // opens CommentsFragment for this post.
                menuItemHolder.tsCommentsCounter.setOnClickListener(v -> {

                    // The cast requires that the row's context is a RapidLoveActivity; any other
                    // host activity throws ClassCastException on the tap.
                    RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    CommentsFragment fragment = new CommentsFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    Bundle args = new Bundle();
                    args.putString("objectID", postsClass.getObjectId());
                    fragment.setArguments(args);
                    // Adding the replace to the back stack lets the back button return to the feed
                    // instead of leaving the activity.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                });


                //post names
                menuItemHolder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(),
                        postsClass.getAuthor().getColLastName()));
                //time of the post
                menuItemHolder.time.setText(postsClass.getTimeShort());
                //post image
                if (postsClass.getPostImageUrl().isEmpty()) {
                    // Cancelling matters on recycled rows: an image request still running from the
                    // row's previous post would otherwise finish later and draw the wrong image
                    // into this text-only post.
                    Picasso.with(context).cancelRequest(menuItemHolder.PostImage);
                    menuItemHolder.PostImage.setImageDrawable(null);
                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                    // A gray background stands in where the image would have been, since the
                    // drawable was cleared above.
                    menuItemHolder.PostImage.setBackgroundResource(R.color.gray1);
                } else {
                    // The white spinner is shown before the request starts and is hidden by
                    // whichever Picasso callback fires.
                    menuItemHolder.progressBarLoad.setVisibility(View.VISIBLE);
                    menuItemHolder.progressBarLoad.setColor(Color.WHITE);
                    // Gray is used as placeholder and error image, so the area keeps one color
                    // whether the image is loading, failed or empty.
                    Picasso.with(context)
                            .load(postsClass.getPostImageUrl())
                            .error(R.color.gray1)
                            .fit()
                            .placeholder(R.color.gray1)
                            .into(menuItemHolder.PostImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Success only hides the spinner, because Picasso has already
                                    // set the image into PostImage.
                                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // On failure the gray background is set again and the spinner
                                    // hidden, so the row never keeps a spinner going.
                                    menuItemHolder.PostImage.setBackgroundResource(R.color.gray1);
                                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                                }
                            });
                }

                // The comments button builds the same fragment transaction as the counter tap,
                // passing the post's objectId under the "objectID" key that CommentsFragment reads
                // from its arguments.
                menuItemHolder.mbtnComments.setOnClickListener(v -> {

                    RapidLoveActivity activity = (RapidLoveActivity)v.getContext();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    CommentsFragment fragment = new CommentsFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, fragment);
                    Bundle args = new Bundle();
                    args.putString("objectID", postsClass.getObjectId());
                    fragment.setArguments(args);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                });


                //count likes
                ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
                // Counts rows in the "like" class whose post column equals this post, which gives
                // the like total without downloading any like objects.
                countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                // With CACHE_THEN_NETWORK Parse can call done twice, first with the cached count
                // and then with the server count, so the counter may change a moment after it
                // first appears.
                countLikes.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countLikes.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            // getQuantityString picks the plural form for count and also formats
                            // count into it, e.g. 1 gives the singular form and 3 the plural form
                            // with "3". setCurrentText updates the TextSwitcher without its switch
                            // animation, and on an error the counter keeps its previous text.
                            menuItemHolder.tsLikesCounter.setCurrentText(menuItemHolder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                        }
                    }
                });

                //count comments
                ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
                // The comments count filters on the column name held in LikesClass.COL_POST, so it
                // finds comments only if the "comments" class uses that same column name.
                countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
                countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countCooments.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            // The comments counter is filled the same way as the likes counter,
                            // with the comments_count plurals resource.
                            menuItemHolder.tsCommentsCounter.setCurrentText(menuItemHolder.vImageRoot.getResources().getQuantityString(R.plurals.comments_count, count, count));
                        }
                    }
                });

                //btn like check icon
                ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
                // Looks up this user's like on this post, if there is one, to decide which heart
                // icon to show when the row appears.
                CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
                CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
                CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
                    @Override
                    public void done(LikesClass object, ParseException e) {
                        // Any error, including no match, gives a null object, so the grey outline
                        // is shown whenever the like cannot be found.
                        menuItemHolder.btnLike.setImageResource(object != null ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    }
                });
                //Liked btn
                menuItemHolder.btnLike.setOnClickListener(v -> {

                    // The heart turns red at once, before the server answers; the callbacks below
                    // set the final icon. For an error other than OBJECT_NOT_FOUND neither branch
                    // runs, so the icon stays red.
                    menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_red);

                    ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                    User currentUser = (User) User.getCurrentUser();

                    LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                    LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                    // Whether this tap likes or unlikes depends on the server: finding an existing
                    // like means unlike, and OBJECT_NOT_FOUND means like.
                    LikeQuery.getFirstInBackground(new GetCallback<LikesClass>() {
                        public void done(LikesClass update, ParseException e) {
                            // A like already exists, so this tap removes it; the icon goes grey
                            // only after the delete succeeds.
                            if (e == null) {
                                //A post foi dislikeada

                                //removendo o like
                                update.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            //delete a noti
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                            // Finds the "like" notification this user made for
                                            // this post's author about this post, so that unliking
                                            // also removes it.
                                            ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                            User currentUser = (User) User.getCurrentUser();
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                            deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                            // Only the first matching notification is deleted, and
                                            // that delete runs without a callback, so its failure
                                            // is not shown.
                                            deleteNotification.getFirstInBackground((object, error) -> {
                                                if (object != null) {
                                                    object.deleteInBackground();
                                                }
                                            });

                                            //notifica o data change
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                //A post foi liked
                                LikesClass likesClass = new LikesClass();
                                // The new like points to the post through a ParseRelation named
                                // "post"; the count and check queries above match that column with
                                // whereEqualTo on LikesClass.COL_POST.
                                ParseRelation relation = likesClass.getRelation("post");
                                relation.add(postsClass);
                                // The author is mCurrentUser as set at the last bind, while the
                                // lookup above used User.getCurrentUser(); both are the signed-in
                                // user in normal use.
                                likesClass.setAuthor(mCurrentUser);

                                //Save likes
                                likesClass.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            //Se o post tem imagem associada, então envia a noti com a imagem do post
                                            if (postsClass.getPostPhotoFile() != null) {
                                                //Send like noti notification
                                                NotificationsClass sendNotification = new NotificationsClass();
                                                // This branch is taken when the post has a photo
                                                // file, so the notification also carries the image;
                                                // otherwise it matches the branch further down.
                                                sendNotification.setAuthor(mCurrentUser);
                                                sendNotification.setToAuthor(postsClass.getAuthor());
                                                sendNotification.setPost(postsClass);
                                                //th post image
                                                sendNotification.setPostImage(postsClass.getPostPhotoFile());
                                                //type of the noti
                                                sendNotification.setColNotiType("like");

                                                // The push is sent only after the notification row
                                                // has been saved, so the cloud function runs after
                                                // that row is stored.
                                                sendNotification.saveInBackground((ParseException error) -> {
                                                    if(error == null) {
                                                        // No push goes out when the post author has no
                                                        // installation stored, since the push is aimed at
                                                        // that installation's objectId.
                                                        if (postsClass.getAuthor().getInstallation() != null) {
                                                            // A user liking their own post still gets a stored
                                                            // notification but no push, because of this objectId
                                                            // comparison.
                                                            if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                                String instalation = postsClass.getAuthor().getInstallation().getObjectId();
                                                                String messageText = context.getString(R.string.noti_like);


                                                                // These keys form the parameters of the "sendPush"
                                                                // cloud function, including the key spelled
                                                                // "instalation". senderName joins first and last
                                                                // name with one space, so first "A" and last "B"
                                                                // give "A B", and receiverId carries the post's
                                                                // objectId.
                                                                Map<String, Object> params = new HashMap<>();
                                                                params.put("instalation", instalation);
                                                                params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                                params.put("message", messageText);
                                                                params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                                params.put("senderId", mCurrentUser.getObjectId());
                                                                params.put("receiverId", postsClass.getObjectId());
                                                                // The useMasterKey flag is passed to the cloud
                                                                // function as an ordinary parameter; what it does is
                                                                // decided by the function on the server.
                                                                params.put("useMasterKey", true);
                                                                // The push result and any error go to an empty
                                                                // callback, so a failed push leaves the like and the
                                                                // notification in place with no message.
                                                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                    @Override
                                                                    public void done(String object, ParseException e) {

                                                                    }
                                                                });

                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                //Send like noti notification
                                                NotificationsClass sendNotification = new NotificationsClass();
                                                // Post without an image: the same notification
                                                // fields are set, minus the post image.
                                                sendNotification.setAuthor(mCurrentUser);
                                                sendNotification.setToAuthor(postsClass.getAuthor());
                                                sendNotification.setPost(postsClass);
                                                //type of the noti
                                                sendNotification.setColNotiType("like");

                                                // Same push rules as the image branch: only after a
                                                // successful save, only with a stored installation,
                                                // and never to the liker's own post.
                                                sendNotification.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            if (postsClass.getAuthor().getInstallation() != null) {
                                                                if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                                    String instalation = postsClass.getAuthor().getInstallation().getObjectId();
                                                                    String messageText = context.getString(R.string.noti_like);

                                                                    Map<String, Object> params = new HashMap<>();
                                                                    params.put("instalation", instalation);
                                                                    params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                                    params.put("message", messageText);
                                                                    params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                                    params.put("senderId", mCurrentUser.getObjectId());
                                                                    params.put("receiverId", postsClass.getObjectId());
                                                                    params.put("useMasterKey", true);
                                                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                        @Override
                                                                        public void done(String object, ParseException e) {

                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            //get likes count and update the view
                                            ParseQuery<LikesClass> countLikesQuery = ParseQuery.getQuery("like");
                                            // Once the like is saved the count is fetched again
                                            // from the network with no cache policy, so the
                                            // counter shows the total including the new like.
                                            countLikesQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                                            countLikesQuery.countInBackground(new CountCallback() {
                                                @Override
                                                public void done(int count, ParseException e) {
                                                    if (e == null) {
                                                        menuItemHolder.tsLikesCounter.setCurrentText(menuItemHolder.vImageRoot.getResources()
                                                                .getQuantityString(R.plurals.likes_count, count, count));
                                                    }
                                                }
                                            });

                                            // The icon is set red again after a successful save,
                                            // in case a callback from the bind-time like check has
                                            // reset it since the tap.
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_red);
                                        } else {
                                            // If saving the like fails, the icon goes back to the
                                            // grey outline, undoing the red set when the tap
                                            // began.
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                        }
                                    }
                                });
                            }
                        }
                    });
                });

                //Dots More options
                menuItemHolder.Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu depends on ownership: if the author's objectId equals
                        // mCurrentUser's, the owner menu opens, otherwise the report menu.
                        if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                            // A non-null hidden value marks the post as hidden, so the owner menu
                            // offers unhide instead of hide and leaves out the edit-text option.
                            if (postsClass.getHidden() != null) {
                                // The order of these labels sets the row order of the list dialog;
                                // the click handler finds the chosen action by comparing label
                                // text, not by index.
                                final CharSequence[] items = {context.getString(R.string.not_hide_post), context.getString(R.string.delete_post),
                                        context.getString(R.string.edit_post)};
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                                //set the items to the builder
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        // Choices are matched by comparing the clicked label with
                                        // freshly loaded string resources; the edit_post label
                                        // runs no code in this menu.
                                        if (items[item].equals(context.getString(R.string.edit_post))) {

                                        } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                            //delete option
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                            alertBuilder.setTitle(context.getString(R.string.atten));
                                            alertBuilder.setMessage(context.getString(R.string.dele_me));
                                            alertBuilder.setCancelable(false);
                                            alertBuilder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Deletes the object held by this row directly, with
                                                    // no fresh fetch, and asks for confirmation first
                                                    // because the dialog cannot be cancelled and needs a
                                                    // button.
                                                    postsClass.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                //post deleted
                                                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                // The local list is changed only after the server
                                                                // delete succeeds; remove(Object) takes out the
                                                                // first element equal to this post.
                                                                mPostsClasses.remove(postsClass);

                                                                //notif adapter
                                                                notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                            alertBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alertBuilder.show();

                                        } else if (items[item].equals(context.getString(R.string.not_hide_post))) {
                                            //un hide option
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                            alertBuilder.setTitle(context.getString(R.string.atten));
                                            alertBuilder.setMessage(context.getString(R.string.not_hide_me));
                                            alertBuilder.setCancelable(false);
                                            alertBuilder.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Unhiding loads the post again by objectId and
                                                    // changes that copy, so the hidden column is cleared
                                                    // on the latest server version.
                                                    ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                    String objectId = postsClass.getObjectId();
                                                    query.getInBackground(objectId, new GetCallback<PostsClass>() {
                                                        @Override
                                                        public void done(final PostsClass update, final ParseException e) {
                                                            if (e == null) {
                                                                // Removing the column makes getHidden return null,
                                                                // which brings back the plain owner menu with the
                                                                // hide option on the next bind.
                                                                update.remove(PostsClass.COL_HIDDEN);
                                                                update.saveInBackground(new SaveCallback() {
                                                                    @Override
                                                                    public void done(ParseException e) {
                                                                        if (e == null) {
                                                                            Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                            //notif adapter
                                                                            notifyDataSetChanged();
                                                                        } else {
                                                                            Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                            alertBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alertBuilder.show();
                                        }
                                    }
                                });
                                //Display the builder dialog
                                builder.show();
                            } else {
                                // Owner menu for a visible post: edit text, hide, delete, and an
                                // edit_post label that runs no code when chosen.
                                final CharSequence[] items = {context.getString(R.string.edit_this_post), context.getString(R.string.hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                                //set the items to the builder
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        if (items[item].equals(context.getString(R.string.edit_this_post))) {
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                            alertBuilder.setTitle(context.getString(R.string.atten));
                                            alertBuilder.setMessage(context.getString(R.string.edit_me));
                                            alertBuilder.setCancelable(false);
                                            // Editing takes two dialogs: this confirmation, then a
                                            // text dialog filled from a fresh copy of the post
                                            // loaded by objectId.
                                            alertBuilder.setPositiveButton(context.getString(R.string.edit_this), (dialogInterface, which) -> {
                                                // The "Wait..." dialog covers the fetch and is
                                                // closed in both the success and failure branches of
                                                // the callback below.
                                                showProgressBar("Wait...");
                                                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                String objectId = postsClass.getObjectId();
                                                // The callback receives the fetched post as update;
                                                // the title built from it shows the author's first
                                                // and last name.
                                                query.getInBackground(objectId, (update, e) -> {
                                                    if (e == null) {

                                                        dismissProgressBar();

                                                        // The dialog layout is inflated with a null parent
                                                        // because AlertDialog attaches it through setView.
                                                        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
                                                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mContext);

                                                        //setting view parameters
                                                        alertDialogBuilder.setTitle(update.getAuthor().getColFirstName() + " " + update.getAuthor().getColLastName());
                                                        alertDialogBuilder.setIcon(R.drawable.passport_explore);

                                                        alertDialogBuilder.setView(dialogView);
                                                        // The layout must contain an EditText with id
                                                        // et_input, whose text becomes the post text when
                                                        // Update is pressed.
                                                        final EditText userInput = (EditText) dialogView.findViewById(R.id.et_input);

                                                        alertDialogBuilder
                                                                .setCancelable(false)
                                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                        showProgressBar("Updating...");

                                                                        // Text is read as the user typed it; an empty field
                                                                        // saves an empty post text.
                                                                        userInput.setText(userInput.getText());
                                                                        update.setText(userInput.getText().toString());
                                                                        // Setting edited to "true" makes the "Edited" label
                                                                        // show on the next bind, since binding only checks
                                                                        // for null.
                                                                        update.setEdited("true");

                                                                        update.saveInBackground(error -> {
                                                                            if (error == null) {
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                                                                                // The fetched copy replaces the list element at the
                                                                                // position captured at bind time, so the row then
                                                                                // binds from the saved object.
                                                                                mPostsClasses.set(position, update);
                                                                                notifyDataSetChanged();
                                                                                // notifyDataSetChanged already rebinds every row;
                                                                                // the single-item change that follows covers only
                                                                                // the same position.
                                                                                notifyItemChanged(position);
                                                                            } else {
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });

                                                                    }
                                                                })
                                                                .setNegativeButton("Cancel",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int id) {
                                                                                dialog.cancel();
                                                                            }
                                                                        });

                                                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

                                                        //Show the dialog
                                                        alertDialog.show();
                                                    } else {
                                                        dismissProgressBar();
                                                        // A failed fetch closes the wait dialog and shows a
                                                        // message, and no edit dialog appears.
                                                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            });

                                            alertBuilder.setNegativeButton(context.getString(R.string.conf_4), (dialogInterface, which) -> {

                                            });
                                            alertBuilder.show();

                                        } else if (items[item].equals(context.getString(R.string.edit_post))) {

                                        } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                            //delete option
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                            alertBuilder.setTitle(context.getString(R.string.atten));
                                            alertBuilder.setMessage(context.getString(R.string.dele_me));
                                            alertBuilder.setCancelable(false);
                                            alertBuilder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Same delete flow as in the hidden-post menu, with
                                                    // an extra toast when the server delete fails.
                                                    postsClass.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                //post deleted
                                                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                // remove(Object) drops the first equal element, so
                                                                // list indexes after it shift down by one.
                                                                mPostsClasses.remove(postsClass);

                                                                //notif adapter
                                                                notifyDataSetChanged();
                                                                // The item-changed call uses the bind-time position,
                                                                // which after the removal refers to whatever element
                                                                // has moved into that index.
                                                                notifyItemChanged(position);
                                                            } else {
                                                                Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                            alertBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alertBuilder.show();

                                        } else if (items[item].equals(context.getString(R.string.hide_post))) {
                                            //hide option
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                            alertBuilder.setTitle(context.getString(R.string.atten));
                                            alertBuilder.setMessage(context.getString(R.string.hide_me));
                                            alertBuilder.setCancelable(false);
                                            alertBuilder.setPositiveButton(context.getString(R.string.hideh_post), (dialogInterface, which) -> {
                                                // Hiding loads the post again by objectId and sets
                                                // the hidden column on that copy, not on the object
                                                // held by this row.
                                                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                                String objectId = postsClass.getObjectId();
                                                query.getInBackground(objectId, (update, e) -> {
                                                    if (e == null) {

                                                        // "YES" is only stored to make the column non-null,
                                                        // which is all the menu check above tests.
                                                        update.put(PostsClass.COL_HIDDEN, "YES");

                                                        update.saveInBackground(error -> {
                                                            if (error == null){
                                                                Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();

                                                                //notify adapter
                                                                notifyDataSetChanged();
                                                                // On a successful save every row is rebound, then
                                                                // the row at the captured position is marked
                                                                // changed.
                                                                notifyItemChanged(position);
                                                            } else {
                                                                Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            });
                                            alertBuilder.setNegativeButton(context.getString(R.string.conf_4), (dialogInterface, which) -> {

                                            });
                                            alertBuilder.show();
                                        }
                                    }
                                });
                                //Display the builder dialog
                                builder.show();
                            }
                        } else {
                            //other user options
                            final CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                            // Anyone who is not the author gets two choices: report the post, or
                            // cancel.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

                            //set the items to the builder
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Reporting stores a RepportClass object of type "post" that
                                    // names the reporter, the post's author and the post, and
                                    // shows a toast on success or failure.
                                    if (items[item].equals(context.getString(R.string.repport_post))) {
                                        //repport person option
                                        if (postsClass.getPostPhotoFile() != null) {
                                            // When the post has a photo file, the report also
                                            // carries that image; the branch without it sets every
                                            // other field the same way.
                                            RepportClass repportClass = new RepportClass();
                                            repportClass.setAuthor(mCurrentUser);
                                            repportClass.setToAuthor(postsClass.getAuthor());
                                            repportClass.setPost(postsClass);
                                            repportClass.setPostImage(postsClass.getPostPhotoFile());
                                            repportClass.setColType("post");

                                            repportClass.saveInBackground((ParseException e) -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } else {
                                            RepportClass repportClass = new RepportClass();
                                            repportClass.setAuthor(mCurrentUser);
                                            repportClass.setToAuthor(postsClass.getAuthor());
                                            repportClass.setPost(postsClass);
                                            repportClass.setColType("post");

                                            repportClass.saveInBackground((ParseException e) -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        }
                                    } else if (items[item].equals(context.getString(R.string.cancel))) {
                                        // Cancel only closes the list dialog; no server call is
                                        // made.
                                        dialog.dismiss();
                                    }
                                }
                            });
                            //Display the builder dialog
                            builder.show();
                        }
                    }
                });
                //text of the post
                menuItemHolder.PostText.setText(postsClass.getText());
                //when click on post header open the author's profile
                menuItemHolder.PostHeader.setOnClickListener(v -> {

                    // This check uses User.getUser() rather than mCurrentUser: tapping one's own
                    // post header opens ProfileFragment with no arguments.
                    if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        ProfileFragment fragment = new ProfileFragment();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        UserProfileFragment fragment = new UserProfileFragment();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, fragment);
                        Bundle args = new Bundle();
                        // For another author, UserProfileFragment gets that author's objectId
                        // under "objectID", and the transaction goes on the back stack so back
                        // returns to the feed.
                        args.putString("objectID", postsClass.getAuthor().getObjectId());
                        fragment.setArguments(args);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }


                });

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list at the moment RecyclerView asks, so changes
        // to that list must be followed by a notify call.
        return mPostsClasses.size();
    }

    /**
     * Shows an indeterminate progress dialog with an empty title on mContext and keeps it in
     * progressDialog, replacing any earlier reference.
     */
    public void showProgressBar(String message) {
        progressDialog = ProgressDialog.show(mContext, "", message, true);
    }

    public void dismissProgressBar() {
        // Checking for null and isShowing lets this be called before any dialog was shown or after
        // it was already closed, without an error.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The {@link ViewHolder} for the {@link PostsClass}.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton Edit;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        /**
         * Looks up every child view once when the holder is created, so binding reuses these
         * references instead of searching the row each time; the ids must exist in item_feed or
         * the field is null.
         */
        ViewHolder(View view) {
            super(view);
            userPhoto = view.findViewById(R.id.user_iv);
            fullname = view.findViewById(R.id.display_name_tv);
            time = view.findViewById(R.id.timestamp_tv);
            place = view.findViewById(R.id.place_text);
            edited = view.findViewById(R.id.edited_text);
            PostText = view.findViewById(R.id.message_tv);
            PostImage = view.findViewById(R.id.ivFeedCenter);
            PostHeader = view.findViewById(R.id.header_rl);
            mbtnComments = view.findViewById(R.id.btnComments);
            btnLike = view.findViewById(R.id.btnLike);
            Edit = view.findViewById(R.id.btnMore);
            tsLikesCounter = view.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = view.findViewById(R.id.tsCommentsCounter);
            vImageRoot = view.findViewById(R.id.vImageRoot);
            progressBarLoad = view.findViewById(R.id.progress_bar_load);

        }
    }

    /**
     * Written at the start of each post bind and read by the like, notification, report and
     * ownership code, so every row's listeners use the value from the most recent bind.
     */
    User mCurrentUser;

}
