/*
 * Shows a list of objects in a RecyclerView as user cards, each with a photo, first name, age,
 * distance and an online icon. The list is taken from the caller, and every entry that is bound is
 * cast to User. getItemViewType is not overridden, so RecyclerView's default type 0 sends every
 * position to the user-card case. Each bind reloads mCurrentUser from the logged-in user. That
 * user is needed both for the distance and for choosing which profile screen a tap opens. A tap
 * replaces the activity's main container with that profile and adds the change to the back stack.
 */
package com.garmelia.rapidlove.Adapters;

import android.app.Activity;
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context mContext;
    /**
     * Holds the caller's list itself, not a copy, and getItemCount reads its size directly. Any
     * entry bound as a user card must be a User, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private final List<Object> mUSersClasses;
    /**
     * Overwritten on every bind, so it always reflects the logged-in user at the time of the most
     * recent bind.
     */
    public User mCurrentUser;
    public Activity mActivity;
    public int lastPosition = -1;

    /**
     * The value 0 is the same as RecyclerView's default item view type, which is why plain rows
     * land in this case.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    /**
     * Looks up each child view once, when a row is inflated, so rebinding a recycled row only sets
     * values.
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

    public UsersAdapter(Context context, List<Object> listItems) {

        mContext = context;
        mUSersClasses = listItems;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                // attachToRoot is false so the parent supplies layout params but RecyclerView
                // itself adds the row.
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_new_item, parent, false);
                viewHolder = new ViewHolder(menuItemLayoutView);
                break;


        }

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

        // Binding uses the same view type that chose the holder in onCreateViewHolder, so the cast
        // to ViewHolder below matches the inflated layout.
        final int viewType = getItemViewType(position);

        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                // Get element from your dataset at this position and replace
                // the contents of the view with that element

                // Get the data model based on position
                final ViewHolder holder = (ViewHolder) baseHolder;
                final User users = (User) mUSersClasses.get(position);



                //Z Holder onde o item é carregado
                Context context = holder.itemView.getContext();

                // The signed-in user is read again on each bind. The distance text and the click
                // listener's comparison both depend on it.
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
                holder.username.setText(users.getColFirstName());

                //Z Idade
                String age = users.getAge().toString();

                String ages = context.getString(R.string.ages);

                // The age is followed by a space and the localized word, for example 25 becomes
                // "25 " plus the value of R.string.ages.
                holder.age.setText(age + " " + ages);

                //Z Distancia entre os Users
                holder.distance.setText(String.format("%.2f km", users.getGeoPoint().distanceInKilometersTo(mCurrentUser.getGeoPoint())));

                //Z Online status
                if (users.getOnlineStatus().equals("online")) {

                    // Only the exact, case-sensitive status "online" reaches this icon. Any other
                    // value, such as "Online", shows the offline icon.
                    holder.onlineStatusImage.setImageResource(R.drawable.ic_online_15_0_alizarin);
                } else {

                    holder.onlineStatusImage.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                }

                // A new listener is set on every bind and captures this position's user, so a
                // recycled row never opens the user it showed before.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Matching object ids means the card is the signed-in user's own, which
                        // opens ProfileFragment with no arguments.
                        if (users.getObjectId().equals(mCurrentUser.getObjectId())) {

                            // The row's context is cast to RapidLoveActivity to reach its support
                            // FragmentManager. A row inflated under any other context type would
                            // throw here.
                            RapidLoveActivity rapidLoveActivity = (RapidLoveActivity) v.getContext();
                            FragmentManager fragmentManager = rapidLoveActivity.getSupportFragmentManager();

                            ProfileFragment profileFragment = new ProfileFragment();

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.main_container, profileFragment);

                            // Putting the replace on the back stack lets the back button return to
                            // this list.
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

                            // The arguments are attached before commit, so they are already
                            // present when the fragment is created.
                            userProfileFragment.setArguments(bundle);

                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });

                break;
            // Ad rows and any unknown type bind nothing.
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts every entry in the list, user or not.
        return mUSersClasses.size();
    }
}
