/*
 * Lists users from a Parse query, showing each user's first name and avatar. Tapping an avatar
 * opens ProfileFragment, with no arguments, when that user is the logged-in user, and otherwise
 * opens UserProfileFragment with the user's object id under "objectID". onBindViewHolder refreshes
 * the public field mCurrentUser from User.getCurrentUser() on every bind, and the tap listener
 * reads that field when the tap happens. getNextPageView supplies the load-more row and
 * onCreateViewHolder inflates item_user.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchUsersAdapter extends ParseRecyclerQueryAdapter<User, SearchUsersAdapter.ViewHolder> {
    public User mCurrentUser;
    private Context mContext;
    private int lastPosition = -1;

    public SearchUsersAdapter(ParseQueryAdapter.QueryFactory<User> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    /**
     * Returns a reused load-more view as it is; it inflates one, with no parent, only when v is
     * null.
     */
    @Override
    public View getNextPageView(View v, ViewGroup parent) {

        if (v == null) {
            v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());

        }

        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final User user = getItem(position);
        // Only the first name is shown; the last name is not used in this row.
        holder.name.setText(user.getColFirstName());


        // The field is shared by all rows and is reassigned on each bind. A tap therefore compares
        // against the user returned at the most recent bind of any row.
        mCurrentUser = (User) User.getCurrentUser();

        // An empty URL shows the bundled default avatar with no load. Otherwise Picasso fits the
        // image and shows the same default avatar while loading and if the load fails.
        if (user.getPhotoUrl().isEmpty()) {
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(context).load(user.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }

        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares object ids, not User instances, so it matches the logged-in
                // user even when the query returned a separate object for that user.
                if (user.getObjectId().equals(mCurrentUser.getObjectId())) {
                    RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
                    FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
                    ProfileFragment ourProfileFragment = new ProfileFragment();
                    FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
                    ourFragmentTransaction.replace(R.id.main_container, ourProfileFragment);
                    ourFragmentTransaction.addToBackStack(null);
                    ourFragmentTransaction.commit();
                } else {
                    RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
                    FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
                    UserProfileFragment ourUserProfileFragment = new UserProfileFragment();
                    FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
                    ourFragmentTransaction.replace(R.id.main_container, ourUserProfileFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", user.getObjectId());
                    ourUserProfileFragment.setArguments(bundle);
                    ourFragmentTransaction.addToBackStack(null);
                    ourFragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Finds the avatar and name views once, when the row is created, for reuse on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.ivPhoto);
            name = itemView.findViewById(R.id.username);
        }

    }

}
