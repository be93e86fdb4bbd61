/*
 * Binds notification records from a Parse query into rows that show the author's avatar, the
 * author's full name in bold followed by a localized action phrase, a short time, and for likes
 * and comments a thumbnail of the related post. onCreateViewHolder inflates a row, ViewHolder
 * finds its views once, and onBindViewHolder fills them each time a row is shown, while
 * getNextPageView supplies the load-more row. Tapping the avatar or the name opens the author's
 * profile, and tapping the thumbnail opens the post. Each tap replaces the fragment in
 * main_container, pushes the change onto the back stack, and passes the target's object id under
 * the key "objectID".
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter extends ParseRecyclerQueryAdapter<NotificationsClass, NotificationAdapter.ViewHolder> {
    private Context mContext;
    private int lastPosition = -1;


    /**
     * The query factory and the stable-ids flag go to the base class unchanged; this adapter adds
     * only row layout and binding.
     */
    public NotificationAdapter(ParseQueryAdapter.QueryFactory<NotificationsClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {

        // A non-null view is a reused load-more row and is returned as it is; only a null one is
        // inflated.
        if (v == null) {
            // This view is inflated with no parent, so the layout params on the XML root are not
            // applied.
            v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }

        return v;
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        // The row's own context is used both for Picasso and for reading the action phrases from
        // string resources.
        final Context context = holder.itemView.getContext();
        final NotificationsClass notificationsClass = getItem(position);

        // An empty photo URL shows the bundled default avatar and starts no load. Otherwise
        // Picasso scales the image to fit the view and shows gray while loading or if the load
        // fails.
        if (notificationsClass.getAuthor().getPhotoUrl().isEmpty()) {
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(context).load(notificationsClass.getAuthor().getPhotoUrl())
                    .fit()
                    .error(R.color.gray1)
                    .placeholder(R.color.gray1)
                    .into(holder.userPhoto);
        }


        holder.time.setText(notificationsClass.getTimeShort());
       // Types are matched by exact, case-sensitive string. Any other type leaves the name text
       // and the post photo's image as they were last bound, because these views are recycled.
       holder.PostPhoto.setVisibility(View.VISIBLE);
       // All three branches build the same label from the author's first and last name joined by
       // one space. For first name "A" and last name "B" the name is "A B" of length 3, so the
       // bold span covers indexes 0 to 3, and the phrase follows after one more space.
       if (notificationsClass.getColNotiType().equals("follow")){
            // A follow has no post, so the thumbnail is hidden.
            holder.PostPhoto.setVisibility(View.GONE);
            String fullname = notificationsClass.getAuthor().getColFirstName() + " " +  notificationsClass.getAuthor().getColLastName();
            String noti = context.getString(R.string.noti_follow);
            SpannableString username = new SpannableString(fullname);
            // The bold span covers the whole name. Its INCLUSIVE_INCLUSIVE flags only matter if
            // text is later inserted at its edges.
            username.setSpan(new StyleSpan(Typeface.BOLD),0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString description = new SpannableString(noti);
            // A RelativeSizeSpan of 1f multiplies the text size by one, so the phrase keeps the
            // TextView's own size.
            description.setSpan(new RelativeSizeSpan(1f),0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // TextUtils.concat keeps the spans of each part, so the result is a bold name, a plain
            // space and the phrase.
            CharSequence finalText = TextUtils.concat(username, " ", description);
            holder.fullname.setText(finalText);
        }else if (notificationsClass.getColNotiType().equals("like")) {
            String fullname = notificationsClass.getAuthor().getColFirstName() + " " +  notificationsClass.getAuthor().getColLastName();
            String noti = context.getString(R.string.noti_like);
            SpannableString username = new SpannableString(fullname);
            username.setSpan(new StyleSpan(Typeface.BOLD),0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString description = new SpannableString(noti);
            description.setSpan(new RelativeSizeSpan(1f),0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence finalText = TextUtils.concat(username, " ", description);
            holder.fullname.setText(finalText);
            // The post image is scaled to fit the thumbnail, with gray shown while it loads and if
            // it fails.
            Picasso.with(context).load(notificationsClass.getPostImageUrl())
                    .fit()
                    .placeholder(R.color.gray1)
                    .error(R.color.gray1)
                    .into(holder.PostPhoto);

        } else if (notificationsClass.getColNotiType().equals("comment")) {
            String fullname = notificationsClass.getAuthor().getColFirstName() + " " +  notificationsClass.getAuthor().getColLastName();
            String noti = context.getString(R.string.noti_comment);
            SpannableString username = new SpannableString(fullname);
            username.setSpan(new StyleSpan(Typeface.BOLD),0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString description = new SpannableString(noti);
            description.setSpan(new RelativeSizeSpan(1f),0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence finalText = TextUtils.concat(username, " ", description);
            holder.fullname.setText(finalText);
            Picasso.with(context).load(notificationsClass.getPostImageUrl())
                    .fit()
                    .error(R.color.gray1)
                    .placeholder(R.color.gray1)
                    .into(holder.PostPhoto);
        }

        // Listeners are set again on every bind and replace the ones from the row's previous item,
        // so a reused row opens the author it now shows. Casting the view's context requires the
        // list to be hosted by RapidLoveActivity, or the cast throws ClassCastException.
        holder.userPhoto.setOnClickListener(v -> {
            RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
            FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
            UserProfileFragment ourUserProfileFragment = new UserProfileFragment();
            FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
            // replace swaps out whatever fragment fills main_container, and addToBackStack(null)
            // lets Back return to this list.
            ourFragmentTransaction.replace(R.id.main_container, ourUserProfileFragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", notificationsClass.getAuthor().getObjectId());
            ourUserProfileFragment.setArguments(bundle);
            ourFragmentTransaction.addToBackStack(null);
            ourFragmentTransaction.commit();
        });

        // Tapping the name does exactly what tapping the avatar does.
        holder.fullname.setOnClickListener(v -> {
            RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
            FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
            UserProfileFragment ourUserProfileFragment = new UserProfileFragment();
            FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
            ourFragmentTransaction.replace(R.id.main_container, ourUserProfileFragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", notificationsClass.getAuthor().getObjectId());
            ourUserProfileFragment.setArguments(bundle);
            ourFragmentTransaction.addToBackStack(null);
            ourFragmentTransaction.commit();
        });

        // This opens the post tied to the notification through getPost. In follow rows the
        // thumbnail is GONE, so it cannot be tapped.
        holder.PostPhoto.setOnClickListener(v -> {
            RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
            FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
            PostFragment ourPostFragment = new PostFragment();
            FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
            ourFragmentTransaction.replace(R.id.main_container, ourPostFragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", notificationsClass.getPost().getObjectId());
            ourPostFragment.setArguments(bundle);
            ourFragmentTransaction.addToBackStack(null);
            ourFragmentTransaction.commit();

        });
    }

    /**
     * Looks up the row's views once, when the row is created, so each bind can reuse them without
     * searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        ImageView PostPhoto;
        RelativeLayout rowLayout;
        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.userProfile);
            fullname = itemView.findViewById(R.id.username);
            time = itemView.findViewById(R.id.message_txt);
            PostPhoto = itemView.findViewById(R.id.postPhoto);
            rowLayout = itemView.findViewById(R.id.list);
        }

    }

}
