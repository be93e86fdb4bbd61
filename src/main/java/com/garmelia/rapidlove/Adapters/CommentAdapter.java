/*
 * Binds Parse comment objects to rows, with the items supplied by the ParseRecyclerQueryAdapter
 * base from the given query factory. Each row shows the author's photo, a short time, and the
 * author's bold full name followed by the comment text. Tapping the name or the photo replaces the
 * main container in RapidLoveActivity with a profile screen and pushes that change onto the back
 * stack. The logged-in user's own comments open ProfileFragment; other authors open
 * UserProfileFragment with their id under "objectID". A separate load-more view is supplied for
 * paging.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends ParseRecyclerQueryAdapter<CommentClass, CommentAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Refreshed on every bind and read again at click time by the row listeners.
     */
    private User mCurrentUser;

    private boolean animationsLocked = false;

    private boolean delayEnterAnimation = true;

    /**
     * Passes the query factory and the stable-id choice to the base class, which loads the items
     * that getItem returns.
     */
    public CommentAdapter(ParseQueryAdapter.QueryFactory<CommentClass> queryFactory, boolean hasStableIds) {
        super(queryFactory, hasStableIds);
    }


    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the comment row layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A view passed in is returned unchanged, so the load-more layout is inflated only when
        // none is given.
        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public void onBindViewHolder(final CommentAdapter.ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        final CommentClass commentClass = getItem(position);

        // Reassigned on each bind. The click listeners read this field when tapped, so they
        // compare against the user from the latest bind rather than from this row's bind.
        mCurrentUser = ((User) User.getCurrentUser());


        // Configure the UI
        if (commentClass.getAuthor().getPhotoUrl().isEmpty()) {
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(context).load(commentClass.getAuthor().getPhotoUrl())
                    .fit()
                    .error(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }

        holder.time.setText(commentClass.getTimeShort());

        final String text1 = commentClass.getAuthor().getColFirstName() + " " + commentClass.getAuthor().getColLastName();
        final String text2 = commentClass.getComment();


        final SpannableString s1 = new SpannableString(text1);
        // Bolds every character of the name: for a 9-character name such as "Abc Defgh", the span
        // covers indexes 0 to 9.
        s1.setSpan(new StyleSpan(Typeface.BOLD), 0, text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        final SpannableString s2 = new SpannableString(text2);
        // A relative size of 1f leaves the comment at the view's normal text size.
        s2.setSpan(new RelativeSizeSpan(1f), 0, text2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // concat keeps both strings' spans, giving the bold name, one space, then the comment as a
        // single text.
        CharSequence finalText = TextUtils.concat(s1, " ", s2);


        holder.fullname.setText(finalText);

        holder.fullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing the author id with the current user's id decides between the user's
                // own profile, opened with no arguments, and another user's profile, which
                // receives the author id.
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    // The cast needs the view's context to be a RapidLoveActivity; any other host
                    // throws a ClassCastException here.
                    RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) view.getContext();
                    FragmentManager fm = rapidLoveActivity.getSupportFragmentManager();
                    ProfileFragment fragmentProfile = new ProfileFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, fragmentProfile);
                    // Adding to the back stack lets Back return to the comment list.
                    ft.addToBackStack(null);
                    ft.commit();

                } else {
                    RapidLoveActivity DLActivity = (RapidLoveActivity) view.getContext();
                    FragmentManager fm = DLActivity.getSupportFragmentManager();

                    UserProfileFragment fragmentProfile = new UserProfileFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, fragmentProfile);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    fragmentProfile.setArguments(bundle);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // The photo leads to the same choice of profile screen as the name does.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) view.getContext();
                    FragmentManager fm = rapidLoveActivity.getSupportFragmentManager();
                    ProfileFragment fragmentProfile = new ProfileFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, fragmentProfile);
                    ft.addToBackStack(null);
                    ft.commit();

                } else {
                    RapidLoveActivity DLActivity = (RapidLoveActivity) view.getContext();
                    FragmentManager fm = DLActivity.getSupportFragmentManager();

                    UserProfileFragment fragmentProfile = new UserProfileFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.main_container, fragmentProfile);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    fragmentProfile.setArguments(bundle);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
    }


    private int lastAnimatedPosition = -1;


    private int lastPosition = -1;


    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }


    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    /**
     * Only asks the RecyclerView to rebind the items the adapter already holds; it runs no query
     * itself.
     */
    public void updateItems() {
        notifyDataSetChanged();
    }


    /**
     * time is bound to the view with id message_txt, and fullname holds the combined name and
     * comment text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        // Profile
        CircleImageView userPhoto;
        TextView fullname;

        TextView time;

        RelativeLayout rowLayout;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = (CircleImageView) itemView.findViewById(R.id.userProfile);
            fullname = (TextView) itemView.findViewById(R.id.username);
            time = (TextView) itemView.findViewById(R.id.message_txt);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.list);
        }


    }

}
