/*
 * Binds a list of chat messages to a RecyclerView and gives each row one of two layouts. A row is
 * outgoing when the message's sender id matches the logged-in user, and incoming otherwise.
 * Outgoing rows show a status icon that moves from sending to sent to read, based on whether the
 * message has a creation time yet and on its string read flag. Binding an incoming row starts a
 * chain of background Parse queries that sets that message's read field to "true". After that save
 * succeeds, the chain does the same for the unread MessageList entry with the same sender and
 * recipient. The adapter keeps the caller's list itself, so whoever changes that list must notify
 * the adapter.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int CHAT_IN = 0;
    private static final int CHAT_OUT = 1;

    /**
     * The same list object the caller passed in; adapter positions index straight into it.
     */
    private List<MessagerClass> mMessages;
    private Context mContext;

    /**
     * Stores the context and the message list without copying the list, so changes the caller
     * makes to it appear on the next bind.
     */
    public ChatAdapter(Context context, String userId, List<MessagerClass> messages) {
        mMessages = messages;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A message with no sender object counts as incoming. Otherwise it is outgoing only when
        // its sender id equals the current user's object id: a sender id "abc" and a user id "abc"
        // give CHAT_OUT.
        boolean isMe = mMessages.get(position).getUserFrom() != null && mMessages.get(position).getUserFromId().equals(User.getUser().getObjectId());
        return isMe ? CHAT_OUT : CHAT_IN;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Create a new View
        View itemView;

        // getItemViewType only returns CHAT_IN or CHAT_OUT, so one of these cases matches for
        // every row and the null below is not reached through it.
        switch (viewType) {
            case CHAT_IN:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_in, parent, false);
                return new ViewHolder(itemView);

            case CHAT_OUT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_out, parent, false);
                return new ViewHolder(itemView);
        }

        return null;


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final MessagerClass message = mMessages.get(position);

        final User currentUser = (User) User.getCurrentUser();

        // Recomputed here so the branch below matches the layout chosen in onCreateViewHolder for
        // this position.
        int viewType = getItemViewType(position);

        // The read flag is a string, and only the exact value "true" counts as read; null, "false"
        // or any other text shows as unread.
        final boolean isRead = message.getRead() != null && message.getRead().equals("true");

        switch (viewType) {

            case CHAT_IN:

                holder.body.setText(message.getText());
                holder.time.setText(message.getTime());

                final User CurrentUser = (User) User.getCurrentUser();

                // Mark this incoming message as read if it is still unread
                final ParseQuery<MessagerClass> query =
                        ParseQuery.getQuery(MessagerClass.class);
                // With these constraints, the fetch by id below succeeds only for a message not
                // sent by the current user whose read field is still "false". For any other
                // message it returns an error and nothing is written, so rebinding an already-read
                // row costs a query but no save.
                query.whereNotEqualTo("fromUserId", CurrentUser);
                query.whereEqualTo("read", "false");
                query.getInBackground(message.getObjectId(), new GetCallback<MessagerClass>() {
                    @Override
                    public void done(MessagerClass object, ParseException e) {
                        if (e == null) {

                            // Rechecks the fetched copy before writing, so only a stored "false"
                            // is turned into "true".
                            if (object.getRead().equals("false")) {
                                object.setRead("true");
                                // The MessageList update starts only from this callback, and only
                                // when the save reports no error, so the list entry is not marked
                                // read while the message itself is still unread.
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        if (e == null) {
                                            // Mark the matching MessageList entry as read too
                                            ParseQuery<MessagerListClass> query =
                                                    ParseQuery.getQuery("MessageList");
                                            // Looks for the first unread MessageList entry sent by
                                            // this message's sender to the current user; if there
                                            // is none, the callback gets an error and the chain
                                            // stops.
                                            query.whereEqualTo("fromUserId", message.getUserFrom());
                                            query.whereEqualTo("toUserId", CurrentUser);
                                            query.whereEqualTo("read", "false");
                                            query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                @Override
                                                public void done(final MessagerListClass object, ParseException e) {

                                                    if (e == null) {
                                                        ParseQuery<MessagerListClass> query =
                                                                ParseQuery.getQuery("MessageList");

                                                        // Fetches the entry whose sender is the message's
                                                        // sender; if that fetch fails, the else branch below
                                                        // looks the same conversation's entry up again.
                                                        query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                            @Override
                                                            public void done(MessagerListClass object, ParseException e) {

                                                                // This save has no callback, so a failed save of the
                                                                // list entry is neither reported nor retried.
                                                                if (e == null) {
                                                                    object.setRead("true");
                                                                    object.saveInBackground();
                                                                } else {

                                                                    ParseQuery<MessagerListClass> query =
                                                                            ParseQuery.getQuery("MessageList");

                                                                    // Uses the same three constraints as the earlier
                                                                    // lookup, so a fresh query finds the same kind of
                                                                    // unread entry.
                                                                    query.whereEqualTo("fromUserId", message.getUserFrom());
                                                                    query.whereEqualTo("toUserId", CurrentUser);
                                                                    query.whereEqualTo("read", "false");
                                                                    query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                                        @Override
                                                                        public void done(MessagerListClass object, ParseException e) {

                                                                            if (e == null) {
                                                                                ParseQuery<MessagerListClass> query =
                                                                                        ParseQuery.getQuery("MessageList");

                                                                                // Refetches the found entry by id, then sets its
                                                                                // read field to "true" and saves it, as in the
                                                                                // success branch above.
                                                                                query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                                                    @Override
                                                                                    public void done(MessagerListClass object, ParseException e) {
                                                                                        if (e == null) {
                                                                                            object.setRead("true");
                                                                                            object.saveInBackground();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });

                                                    }

                                                }
                                            });
                                        }

                                    }
                                });
                            }
                        }

                    }
                });
                break;
            case CHAT_OUT:
                holder.body.setText(message.getText());
                // Parse fills createdAt only once the object has been saved, so a null value marks
                // a message that is still sending. The time is hidden with INVISIBLE, which keeps
                // its space in the row.
                if (message.getCreatedAt() == null) {
                    holder.status.setImageResource(R.drawable.ic_sending_24dp);
                    holder.time.setVisibility(View.INVISIBLE);
                } else {
                    // Once the message is saved, the icon follows the read flag computed above.
                    if (!isRead) {
                        holder.status.setImageResource(R.drawable.ic_sent);
                    } else {
                        holder.status.setImageResource(R.drawable.ic_read);
                    }
                    // Made visible again because a recycled holder may still carry the INVISIBLE
                    // state from a pending message.
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(message.getTime());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {

        // One row per message, with no extra header or footer rows.
        return mMessages.size();
    }

    /**
     * Shared by both layouts: incoming rows use only body and time, while outgoing rows also use
     * status for the sending, sent or read icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        EmojiconTextView body;
        TextView time;
        ImageView status;

        public ViewHolder(View itemView) {
            super(itemView);
            body = (EmojiconTextView) itemView.findViewById(R.id.tvBody);
            time = (TextView) itemView.findViewById(R.id.message_time);
            status = (ImageView) itemView.findViewById(R.id.send_progress);
        }

    }
}
