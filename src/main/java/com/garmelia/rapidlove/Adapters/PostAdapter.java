/*
 * Shows a feed of posts in a RecyclerView and lets the user act on each one, using rows that the
 * ParseRecyclerQueryAdapter superclass loads from the query factory given to the constructor. For
 * each row, onBindViewHolder fills in the author, place, edited label, text and image. It then
 * starts three background Parse queries: the like count, the comment count, and whether the
 * current user has already liked the post. It also attaches click handlers that open the comments
 * or the author's profile, toggle a like (with a matching notification and push), and show either
 * an owner menu (hide, unhide, delete) or a report menu. The handlers share the mCurrentUser
 * field, which every bind overwrites. After deletes the handlers call loadObjects, which runs the
 * query again. After hide, unhide and unlike they call notifyDataSetChanged, which rebinds the
 * rows without a new query.
 */
package com.garmelia.rapidlove.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseRelation;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Its items are PostsClass objects that the superclass fetches and returns through getItem. Each
 * row uses the item_feed layout, held by the nested ViewHolder.
 */
public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {

    private Context context;
    private int lastPosition = -1;
    /**
     * Set from User.getCurrentUser() on each bind. The like, notification, report and ownership
     * code reads this field when a click happens, not when the row is bound, so it gets whatever
     * value the most recent bind of any row stored.
     */
    User mCurrentUser;

    /**
     * Passes the query factory and the stable-id flag straight to the superclass, which runs the
     * query and holds the resulting posts.
     */
    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> theClassQueryFactory, boolean hasStableIds) {
        super(theClassQueryFactory, hasStableIds);
    }

    /**
     * Looks up the child views of one item_feed row once, when the holder is created, so that
     * rebinding a recycled row does not search the view tree again. The fields are package-visible
     * and are set only in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout vImageRoot;
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike, Edit;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        CustomProgressView progressBarLoad;

        /**
         * Each field is found by id inside the inflated row. If the layout lacked an id,
         * findViewById would return null and the later bind would fail when it uses that field.
         */
        ViewHolder(View v) {
            super(v);
            vImageRoot = (FrameLayout) v.findViewById(R.id.vImageRoot);
            userPhoto = (CircleImageView) v.findViewById(R.id.user_iv);
            fullname = (TextView) v.findViewById(R.id.display_name_tv);
            time = (TextView) v.findViewById(R.id.timestamp_tv);
            place = (TextView) v.findViewById(R.id.place_text);
            edited = (TextView) v.findViewById(R.id.edited_text);
            PostText = (TextView) v.findViewById(R.id.message_tv);
            PostImage = (ImageView) v.findViewById(R.id.ivFeedCenter);
            PostHeader = (RelativeLayout) v.findViewById(R.id.header_rl);
            mbtnComments = (ImageButton) v.findViewById(R.id.btnComments);
            btnLike = (ImageButton) v.findViewById(R.id.btnLike);
            Edit = (ImageButton) v.findViewById(R.id.btnMore);
            tsLikesCounter = (TextSwitcher) v.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = (TextSwitcher) v.findViewById(R.id.tsCommentsCounter);
            progressBarLoad = (CustomProgressView) v.findViewById(R.id.progress_bar_load);
        }
    }

    /**
     * Returns the footer shown while the next page loads. A view passed in for reuse is returned
     * as it is, and view_load_more is inflated only when v is null.
     */
    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the view is not attached here and the XML root's
            // layout params are not applied.
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    /**
     * Inflates one feed row against the parent for correct layout params but does not attach it,
     * because RecyclerView attaches rows itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binds the post at the given position into the holder and attaches every per-row listener.
     * The holder and the post are final because the anonymous listeners and Parse callbacks
     * capture them and run after this method has returned.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Uses the row view's context rather than the field, so that toasts, dialogs and Picasso
        // work with the hosting activity. The click handlers go further and cast their view's
        // context to RapidLoveActivity.
        final Context context = holder.itemView.getContext();
        final PostsClass postsClass = getItem(position);

        //verificar se foi editada
        if (postsClass.getEdited() != null) {
            holder.edited.setText("Edited");
            holder.edited.setVisibility(View.VISIBLE);
        } else {
            holder.edited.setVisibility(View.INVISIBLE);
        }

        // The current user is read before the like-state query further down, which filters by this
        // field.
        mCurrentUser = (User) User.getCurrentUser();

        if (postsClass.getPlace() != null) {
            holder.place.setText(postsClass.getPlace());
            holder.place.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the place line from the layout entirely when the post has no place.
            holder.place.setVisibility(View.GONE);
        }

        //ir buscar o usuario
        mCurrentUser = (User) User.getCurrentUser();

        //userPhoto
        if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
            // An empty photo URL shows the bundled default picture. isEmpty is called on the URL
            // directly, so the author's photo URL has to be non-null.
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            // fit() scales the download to the view's measured size, and the gray color shows
            // while the image loads.
            Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl())
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.userPhoto);
        }

        // Tapping the comment counter does the same as the comments button: it opens
        // CommentsFragment for this post.
        holder.tsCommentsCounter.setOnClickListener(new View.OnClickListener() {

            // faz com que possa abrir o comentario no post
            @Override
            public void onClick(View v) {
                // The cast assumes the row sits inside RapidLoveActivity. Any other host would
                // throw ClassCastException here.
                RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                FragmentManager manager = activity.getSupportFragmentManager();
                CommentsFragment fragment = new CommentsFragment();
                FragmentTransaction transaction = manager.beginTransaction();
                // Replaces the main container and adds the transaction to the back stack, so Back
                // returns to the feed. CommentsFragment receives the post id under the key
                // "objectID".
                transaction.replace(R.id.main_container, fragment);
                Bundle args = new Bundle();
                args.putString("objectID", postsClass.getObjectId());
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        //Nome do autor
        holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));

        //TimeStamp
        holder.time.setText(postsClass.getTimeShort());

        //PostImage
        if (postsClass.getPostImageUrl().isEmpty()) {
            // With no image URL, any pending Picasso load into this recycled view is cancelled
            // first. Otherwise an image requested for an earlier post could arrive later and cover
            // the gray background set here.
            Picasso.with(context).cancelRequest(holder.PostImage);
            holder.PostImage.setImageDrawable(null);
            holder.progressBarLoad.setVisibility(View.GONE);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        } else {
            // The white spinner stays visible until Picasso's callback reports either success or
            // error.
            holder.progressBarLoad.setVisibility(View.VISIBLE);
            holder.progressBarLoad.setColor(Color.WHITE);
            Picasso.with(context).load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.PostImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Success hides only the spinner. The error branch also puts the gray
                            // background back behind the error color.
                            holder.progressBarLoad.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On a failed download the view falls back to gray and the spinner is
                            // removed, so the row does not show a spinner forever.
                            holder.PostImage.setBackgroundResource(R.color.gray1);
                            holder.progressBarLoad.setVisibility(View.GONE);
                        }
                    });
        }

        //Ir para os comentarios
        holder.mbtnComments.setOnClickListener(new View.OnClickListener() {

            //faz com que possa abrir o comentario no post
            @Override
            public void onClick(View v) {
                // Same navigation as the comment counter's listener: CommentsFragment replaces the
                // main container, with the post id passed as "objectID".
                RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                FragmentManager manager = activity.getSupportFragmentManager();
                CommentsFragment fragment = new CommentsFragment();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                Bundle args = new Bundle();
                args.putString("objectID", postsClass.getObjectId());
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        //contar os likes do post
        ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
        // Counts the rows in the "like" class whose post column equals this post. No cache policy
        // is set, unlike the two queries below, so the count is fetched again on every bind. On an
        // error the counter keeps its previous text.
        countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
        countLikes.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    // getQuantityString picks the plural form from the count and also formats the
                    // count into it. For example, a count of 1 selects the singular form and 5 the
                    // plural form, each with the number inserted.
                    holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().
                            getQuantityString(R.plurals.likes_count, count, count));
                }
            }
        });

        //contar os comentarios
        ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
        // Comments are matched using the column name constant from LikesClass, so the "comments"
        // class has to use the same post column key. With CACHE_THEN_NETWORK the callback can run
        // twice, first with a cached count and then with the network count, and each run rewrites
        // the counter.
        countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
        countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        countCooments.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    holder.tsCommentsCounter.setCurrentText(holder.vImageRoot.getResources().
                            getQuantityString(R.plurals.comments_count, count, count));
                }
            }
        });

        //verificar se ja foi colocado o like
        ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
        // Looks for a like by the current user on this post to choose the heart icon. Because of
        // CACHE_THEN_NETWORK the icon may be set once from the cache and then again from the
        // network.
        CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
        CheckLike.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
        CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
            @Override
            public void done(LikesClass object, ParseException e) {
                // The error is not checked. A missing like, or any failure, leaves object null and
                // shows the grey outline; only a found like shows the red heart.
                holder.btnLike.setImageResource(object != null ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
            }
        });

        //Posts Likes
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart turns red at once, before the query tells whether this tap adds or
                // removes a like. The branches below set the final icon.
                holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                // Finds the current user's like on this post. getFirstInBackground reports
                // OBJECT_NOT_FOUND when there is none, and that error code selects the add-a-like
                // branch.
                ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                User currentUser = (User) User.getCurrentUser();
                LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                // The user is read fresh from User.getCurrentUser() for this lookup. The add
                // branch below uses the shared mCurrentUser field instead.
                LikeQuery.getFirstInBackground((update, e) -> {
                    if (e == null) {
                        //like ja existe, por isso deve ser eliminar
                        update.deleteInBackground((deleteError) -> {
                            if (deleteError == null) {
                                //apagaou com sucesso
                                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                //apagar a noti o like existente
                                ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                User currentUser1 = (User) User.getCurrentUser();
                                deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser1);
                                deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                deleteNotification.getFirstInBackground((notification, notificationError) -> {
                                    if (notification != null) {
                                        notification.deleteInBackground();
                                    }
                                });
                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                // Rebinding every visible row runs the count and like-state
                                // queries again, which is how the like counter drops after an
                                // unlike.
                                notifyDataSetChanged();
                            }
                        });
                    } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {     //like nao existe
                        // A new like is stored with the post added to a relation named "post", and
                        // the author is the shared mCurrentUser field. The like-state query above
                        // matches this same record through the COL_POST constant.
                        final LikesClass likesClass = new LikesClass();
                        ParseRelation<ParseObject> relation = likesClass.getRelation("post");
                        relation.add(postsClass);
                        likesClass.setAuthor(mCurrentUser);
                        likesClass.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // The two branches differ only in whether the post's photo
                                    // file is copied into the notification. A post without a photo
                                    // file gets a notification without an image.
                                    if (postsClass.getPostPhotoFile() != null) {
                                        // The notification is saved first, and a push is sent only
                                        // from that save's success callback.
                                        NotificationsClass sendNotification = new NotificationsClass();
                                        sendNotification.setAuthor(mCurrentUser);
                                        sendNotification.setToAuthor(postsClass.getAuthor());
                                        sendNotification.setPost(postsClass);
                                        sendNotification.setPostImage(postsClass.getPostPhotoFile());
                                        sendNotification.setColNotiType("like");
                                        sendNotification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    // A push needs the post author's installation. It is
                                                    // skipped when the author is the current user, so
                                                    // liking your own post stores a notification but
                                                    // sends no push.
                                                    if (postsClass.getAuthor().getInstallation() != null) {
                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            // enviar notificacao
                                                            //apartir da instalation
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
                                                                public void done(String results, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Same flow as the branch above, for a post with no photo
                                        // file: save the notification, then push to the author's
                                        // installation unless the author is the liker.
                                        NotificationsClass sendNotification = new NotificationsClass();
                                        sendNotification.setAuthor(mCurrentUser);
                                        sendNotification.setToAuthor(postsClass.getAuthor());
                                        sendNotification.setPost(postsClass);
                                        sendNotification.setColNotiType("like");
                                        sendNotification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    if (postsClass.getAuthor().getInstallation() != null) {
                                                        // The author is compared with the liker by objectId,
                                                        // so only likes on other people's posts send a push.
                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            // enviar notificacao
                                                            //apartir da instalation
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
                                                                public void done(String results, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    //atualizar o contador
                                    ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
                                    // Refreshes the like counter once the like is saved. This runs
                                    // alongside the notification save and does not wait for it.
                                    countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                                    countLikes.countInBackground(new CountCallback() {
                                        @Override
                                        public void done(int count, ParseException e) {
                                            if (e == null) {
                                                // The count request succeeded
                                                holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().
                                                        getQuantityString(R.plurals.likes_count, count, count));
                                            }
                                        }
                                    });
                                    // Sets the red heart again once the like is stored. The else
                                    // branch turns it grey when the save failed.
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                                } else {
                                    //Unable To Save Like Because Of a Problem Of Parse cloud
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                }

                            }
                        });
                    }
                });
            }
        });

        // The more button shows one of two menus. The post's author, judged by objectId against
        // mCurrentUser, gets the manage options; anyone else gets report or cancel.
        holder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    // A non-null hidden value marks the post as hidden. Its menu then offers
                    // unhide in place of hide, and the items come in a different order.
                    if (postsClass.getHidden() != null) {
                        // The selected item is compared by its displayed text, not by its index,
                        // so the two owner menus can list the same actions in different orders.
                        // Two resources with identical text would send the tap to whichever branch
                        // is tested first.
                        final CharSequence[] items = {context.getString(R.string.not_hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                    // Deleting asks for confirmation in a dialog that cannot be
                                    // cancelled, so the user has to press one of its two buttons.
                                    final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                                    dialogBuilder.setTitle(context.getString(R.string.atten));
                                    dialogBuilder.setMessage(context.getString(R.string.dele_me));
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //apagar post
                                            postsClass.deleteInBackground(e -> {
                                                if (e == null) {
                                                    //apagado com sucesso
                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    loadObjects();
                                                }
                                            });
                                        }
                                    });

                                    // The empty handler is enough, because pressing an AlertDialog
                                    // button closes the dialog.
                                    dialogBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //fechar a janela
                                        }
                                    });
                                    dialogBuilder.show();
                                } else if (items[item].equals(context.getString(R.string.not_hide_post))) {
                                    //mostrar post oculto

                                    final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                                    dialogBuilder.setTitle(context.getString(R.string.atten));
                                    dialogBuilder.setMessage(context.getString(R.string.not_hide_me));
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //criar a query

                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            String objectId = postsClass.getObjectId();
                                            query.getInBackground(objectId, new GetCallback<PostsClass>() {
                                                @Override
                                                public void done(PostsClass update, ParseException e) {
                                                    if (e == null) {
                                                        //partir das hidden
                                                        update.remove(PostsClass.COL_HIDDEN);
                                                        update.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null) {
                                                                    //tudo foi salvo com sucesso
                                                                    Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                    // Rebinds the visible rows without running the
                                                                    // adapter query again.
                                                                    notifyDataSetChanged();
                                                                } else {
                                                                    //post nao foi mostrado por causa de um erro
                                                                    Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // Closing the unhide confirmation leaves the post unchanged.
                                    dialogBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //fechar a janela
                                        }
                                    });
                                    dialogBuilder.show();
                                }
                            }
                        });
                        builder.show();
                    } else {
                        // The menu for a visible post lists edit, hide and delete, in that order.
                        final CharSequence[] items = {context.getString(R.string.edit_post), context.getString(R.string.hide_post), context.getString(R.string.delete_post)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                } else if (items[item].equals(context.getString(R.string.delete_post))) {
                                    final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                                    dialogBuilder.setTitle(context.getString(R.string.atten));
                                    dialogBuilder.setMessage(context.getString(R.string.dele_me));
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //apagar post
                                            postsClass.deleteInBackground(new DeleteCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    //apagado com sucesso
                                                    if (e == null) {
                                                        //apagado o post, procurar as noti relacionadas
                                                        ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                                        deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                                        deleteNotification.findInBackground((notifications, findError) -> {
                                                        });
                                                        Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                        loadObjects();
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // Same do-nothing cancel button as the other confirmations,
                                    // written as a lambda.
                                    dialogBuilder.setNegativeButton(context.getString(R.string.conf_4), (dialog1, which) -> {
                                        //fechar a janela
                                    });
                                    dialogBuilder.show();
                                } else if (items[item].equals(context.getString(R.string.hide_post))) {
                                    //hIDE POST

                                    final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                                    dialogBuilder.setTitle(context.getString(R.string.atten));
                                    dialogBuilder.setMessage(context.getString(R.string.hide_me));
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setPositiveButton(context.getString(R.string.hideh_post), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //criar a query

                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            String objectId = postsClass.getObjectId();
                                            query.getInBackground(objectId, (update, e) -> {
                                                if (e == null) {
                                                    //partir das hidden
                                                    update.put(PostsClass.COL_HIDDEN, "YES");
                                                    update.saveInBackground((saveError) -> {
                                                        if (saveError == null) {
                                                            //tudo foi salvo com sucesso
                                                            Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                            // Rebinds the rows after a successful save, and a
                                                            // failed save shows its own toast. A failed fetch
                                                            // shows nothing.
                                                            notifyDataSetChanged();
                                                        } else {
                                                            //post nao foi ocultado por causa de um erro
                                                            Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });

                                    // Closing the hide confirmation leaves the post visible.
                                    dialogBuilder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //fechar a janela
                                        }
                                    });
                                    dialogBuilder.show();
                                }
                            }
                        });
                        builder.show();
                    }
                } else {
                    // Users who do not own the post get only two choices, report and cancel, again
                    // matched by their displayed text.
                    final CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals(context.getString(R.string.repport_post))) {
                                // A report records the reporter, the reported author, the post and
                                // the type "post". The post's photo file is added only when it has
                                // one.
                                if (postsClass.getPostPhotoFile() != null) {
                                    RepportClass repportClass = new RepportClass();
                                    repportClass.setAuthor(mCurrentUser);
                                    repportClass.setToAuthor(postsClass.getAuthor());
                                    repportClass.setPost(postsClass);
                                    repportClass.setPostImage(postsClass.getPostPhotoFile());
                                    repportClass.setColType("post");
                                    // Shows a toast whether or not the report was saved.
                                    repportClass.saveInBackground(e -> {
                                        if (e == null) {
                                            //salvo com sucesso a denuncia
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
                                    repportClass.saveInBackground(e -> {
                                        if (e == null) {
                                            //salvo com sucesso a denuncia
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            } else if (items[item].equals(context.getString(R.string.cancel))) {
                                // Cancel closes the menu explicitly.
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
                //fim else
            }
        });

        //Post Text
        holder.PostText.setText(postsClass.getText());

        //ir para o perfil do autor
        holder.PostHeader.setOnClickListener(new View.OnClickListener() {
            // Tapping the header opens a profile. The author's id is compared with User.getUser(),
            // not with the mCurrentUser field.
            @Override
            public void onClick(View v) {
                //Ir para o perfil somemte do usuario
                if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                    // When the post is the user's own, ProfileFragment opens with no arguments.
                    RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    ProfileFragment fragment = new ProfileFragment();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // Another user's post opens UserProfileFragment, with the author's objectId
                    // passed under "objectID". Both paths replace the main container and add to
                    // the back stack.
                    RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    UserProfileFragment fragment = new UserProfileFragment();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    Bundle args = new Bundle();
                    args.putString("objectID", postsClass.getAuthor().getObjectId());
                    fragment.setArguments(args);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }
}
