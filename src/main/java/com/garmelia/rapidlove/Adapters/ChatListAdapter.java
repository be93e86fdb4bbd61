/*
 * Shows one row per conversation entry, each naming the other participant. That participant is the
 * recipient when the logged-in user sent the entry, and the sender otherwise. For that person the
 * row loads a profile photo, an online indicator and the full name, then shows the entry's text
 * and time. A read or sent icon appears only on rows the current user sent. Tapping a row opens
 * ChatActivity with the other participant's object id.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * The caller's list, held as is; adapter positions index straight into it.
     */
    private List<MessagerListClass> mMessages;
    private Context mContext;

    public ChatListAdapter(Context context, String userId, List<MessagerListClass> messages) {
        mMessages = messages;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Create a new View

        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // create the view using the chat_list_item layout
        View contactView = inflater.inflate(R.layout.chat_list_item, parent, false);

        // return a new holder instance
        return new ViewHolder(contactView);


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final MessagerListClass message = mMessages.get(position);

        final User currentUser = (User) User.getCurrentUser();

        boolean isMe = false;

        // An entry with no sender is treated as received. A sender id equal to the current user's
        // id makes isMe true, and the row then describes the recipient.
        if (message.getUserFrom() != null && message.getUserFromId().equals(currentUser.getObjectId())) {
            isMe = true;
        }

        // Only the exact string "true" counts as read.
        boolean isRead = message.getRead() != null && message.getRead().equals("true");


        if (isMe) {

            // Load the image using Picasso
            if (message.getUserTo().getPhotoUrl().isEmpty()) {
                holder.profileImage.setImageResource(R.drawable.profile_default_photo);
            } else {
                Picasso.with(mContext).load(message.getUserTo().getPhotoUrl())
                        .fit()
                        .placeholder(R.drawable.profile_default_photo)
                        .error(R.drawable.profile_default_photo)
                        .into(holder.profileImage);
            }

            // When a last-active time exists, its text form picks the indicator: "Online" shows
            // online, "1 min ago" shows the last-minute icon, and any other text shows offline.
            // Without a last-active time, the online status string decides, and only "online"
            // shows online.
            if (message.getUserTo().getLastActive() != null) {
                if (message.getUserTo().getOnlineTime().equals("Online"))
                    holder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else if (message.getUserTo().getOnlineTime().equals("1 min ago"))
                    holder.online.setImageResource(R.drawable.last_min);
                else
                    holder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            } else {

                if (message.getUserTo().getOnlineStatus().equals("online")) {
                    holder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                } else
                    holder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);

            }
            holder.name.setText(message.getUserTo().getColFirstName() + " " + message.getUserTo().getColLastName());

            // Made visible on each bind because a recycled holder may come from a received row,
            // where it was set to GONE.
            holder.status.setVisibility(View.VISIBLE);
            if (isRead) {
                holder.status.setImageResource(R.drawable.ic_read);
            } else {
                holder.status.setImageResource(R.drawable.ic_sent);
            }
        } else {

            // Load the image using Picasso
            if (message.getUserFrom().getPhotoUrl().isEmpty()) {
                holder.profileImage.setImageResource(R.drawable.profile_default_photo);
            } else {
                Picasso.with(mContext).load(message.getUserFrom().getPhotoUrl())
                        .fit()
                        .placeholder(R.drawable.profile_default_photo)
                        .error(R.drawable.profile_default_photo)
                        .into(holder.profileImage);
            }


            // Same photo, indicator and name logic as above, applied to the sender because the
            // current user received this entry.
            if (message.getUserFrom().getLastActive() != null) {
                if (message.getUserFrom().getOnlineTime().equals("Online"))
                    holder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else if (message.getUserFrom().getOnlineTime().equals("1 min ago"))
                    holder.online.setImageResource(R.drawable.last_min);
                else
                    holder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            } else {

                if (message.getUserFrom().getOnlineStatus().equals("online")) {
                    holder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                } else
                    holder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);

            }
            holder.name.setText(message.getUserFrom().getColFirstName() + " " + message.getUserFrom().getColLastName());

            // GONE rather than INVISIBLE, so the icon takes no space in received rows.
            holder.status.setVisibility(View.GONE);
        }


        holder.body.setText(message.getText());
        holder.time.setText(message.getTime());

        // The click listener needs a final copy, because isMe is reassigned above.
        final boolean isMeFinal = isMe;
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the chat with the other participant
                if (isMeFinal) {
                    // Both branches open the same screen and differ only in the id passed, which
                    // is the participant other than the current user.
                    Intent messengerIntent = new Intent(mContext, ChatActivity.class);
                    messengerIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserTo().getObjectId());
                    mContext.startActivity(messengerIntent);
                } else {
                    Intent messengerIntent = new Intent(mContext, ChatActivity.class);
                    messengerIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserFrom().getObjectId());
                    mContext.startActivity(messengerIntent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return mMessages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView name;
        EmojiconTextView body;
        TextView time;
        ImageView status;

        ImageView online;
        RelativeLayout messageView;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.profile_photo);
            name = (TextView) itemView.findViewById(R.id.username);
            body = (EmojiconTextView) itemView.findViewById(R.id.message_txt);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (ImageView) itemView.findViewById(R.id.imageView6);
            online = (ImageView) itemView.findViewById(R.id.image_online_status);

            // The row container that receives the tap opening the chat.
            messageView = (RelativeLayout) itemView.findViewById(R.id.list);
        }

    }
}
