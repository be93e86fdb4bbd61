/*
 * Pages Parse User query results into a RecyclerView through ParseRecyclerQueryAdapter, which runs
 * the query from the given factory and supplies items via getItem. Each user is shown as a card
 * with a photo, full name, age, distance from the signed-in user and an activity icon.
 * getNextPageView provides the row that represents loading more results. A tap on the card opens
 * either the user's own profile or another user's profile. A tap on the photo always opens
 * UserProfileFragment for that card's user.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

/**
 * Adapter for a list of Parse users.  Uses Picasso to do async image downloading
 */
public class UsersNewAdapter extends ParseRecyclerQueryAdapter<User, UsersNewAdapter.ViewHolder> {

    /**
     * Reset from the logged-in user on every bind and read later by the card's click listener.
     */
    public User mCurrentUser;
    private int lastPosition = -1;
    private Context mContext;

    /**
     * The factory builds the Parse query that the base class runs for each page. hasStableIds is
     * passed straight through to the base class.
     */
    public UsersNewAdapter(ParseQueryAdapter.QueryFactory<User> factory, boolean hasStableIds) {

        super(factory, hasStableIds);
    }

    /**
     * Reuses the given view when there is one. Otherwise it inflates view_load_more with no
     * parent, so it has no layout params from a container.
     */
    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        if (v == null) {
            v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    /**
     * Every view type gets the same card layout.
     */
    @Override
    public UsersNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.users_new_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        // The item comes from the results the base adapter has loaded so far.
        final User users = getItem(position);

        mCurrentUser = (User) User.getCurrentUser();

        //Z Mostrar as pohots dos users
        if (users.getPhotoUrl().isEmpty()) {

            if (!users.isMale()) {

                holder.userPhoto.setImageResource(R.drawable.profile_default_photo);

            } else {

                holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
            }

        } else {

            //Z Carregar a imagem se o user tiver uma foto
            Picasso.with(context)
                    .load(users.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }

        //Z Nome do utilizador
        String userName = users.getColFirstName() + " " + users.getColLastName();
        // First and last name are joined with one space, for example "Ana" and "Silva" give "Ana
        // Silva".
        holder.username.setText(userName);

        //Z Idade
        String age = users.getAge().toString();

        String ages = context.getString(R.string.ages);

        // Only the number is shown here, with no unit word after it.
        holder.age.setText(age);

        //Z Distancia entre os Users
        holder.distance.setText(String.format("%.2f km", users.getGeoPoint().distanceInKilometersTo(mCurrentUser.getGeoPoint())));

        // When a last-active value exists, the label from getOnlineTime picks the icon. Otherwise
        // the stored onlineStatus string is used.
        if (users.getLastActive() != null) {

            // Comparisons are case-sensitive: this branch needs "Online" capitalized, while the
            // fallback below needs "online" in lower case.
            if (users.getOnlineTime().equals("Online")) {

                holder.onlineStatusImage.setImageResource(R.drawable.ic_online_15_0_alizarin);
            } else if (users.getOnlineTime().equals("1 min ago")){

                // Only the exact label "1 min ago" gets this icon. Every other label falls through
                // to the offline icon.
                holder.onlineStatusImage.setImageResource(R.drawable.last_min);
            } else {

                holder.onlineStatusImage.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            }
        } else {
            //Z Online status
            if (users.getOnlineStatus().equals("online")) {

                holder.onlineStatusImage.setImageResource(R.drawable.ic_online_15_0_alizarin);
            } else {

                holder.onlineStatusImage.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            }
        }

        // Rebound on each bind so the listener captures this row's current user.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Own card: open the editable-profile fragment with no arguments.
                if (users.getObjectId().equals(mCurrentUser.getObjectId())) {

                    // Assumes the row lives inside RapidLoveActivity. Any other host context fails
                    // the cast.
                    RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) v.getContext();
                    FragmentManager fragmentManager = rapidLoveActivity.getSupportFragmentManager();

                    ProfileFragment profileFragment = new ProfileFragment();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replacing the main container swaps out the list. addToBackStack below lets
                    // back bring it back.
                    fragmentTransaction.replace(R.id.main_container, profileFragment);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else {

                    RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) v.getContext();
                    FragmentManager fragmentManager = rapidLoveActivity.getSupportFragmentManager();

                    UserProfileFragment userProfileFragment = new UserProfileFragment();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_container, userProfileFragment);

                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", users.getObjectId());   //Bundle is used for passing the objectID

                    // Set before commit so the fragment finds the id when it is created.
                    userProfileFragment.setArguments(bundle);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        // Unlike the card listener, this one never checks for the current user, so the photo opens
        // UserProfileFragment even on the user's own card. A clickable photo takes the tap itself,
        // so the card listener does not also run.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) v.getContext();
                FragmentManager fragmentManager = rapidLoveActivity.getSupportFragmentManager();

                UserProfileFragment userProfileFragment = new UserProfileFragment();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_container, userProfileFragment);

                Bundle bundle = new Bundle();
                bundle.putString("objectID", users.getObjectId());   //Bundle is used for passing the objectID

                userProfileFragment.setArguments(bundle);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Caches the card's child views, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userPhoto;
        TextView username;
        ImageView onlineStatusImage;
        TextView distance;
        TextView age;

        RelativeLayout cardView;

        ViewHolder(View itemView) {
            super(itemView);

            userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
            username = (TextView) itemView.findViewById(R.id.username);
            onlineStatusImage = (ImageView) itemView.findViewById(R.id.image_online_status);
            distance = (TextView) itemView.findViewById(R.id.text_distance);
            age = (TextView) itemView.findViewById(R.id.user_age);

            cardView = (RelativeLayout) itemView.findViewById(R.id.cv);
        }
    }
}
