/*
 * Runs a one-to-one chat screen between the signed-in user and the user whose object id arrives in
 * the intent extra. onCreate finds the views, builds the list and adapter through
 * setupMessagePosting, looks up the other user and only then loads the newest messages with
 * refreshMessages. It also subscribes to two Parse live queries: new messages addressed to the
 * current user, and updates to messages the current user sent. Every path shares mMessages, which
 * is kept newest first at index 0 to match the reversed layout. Sending adds the message locally,
 * saves it, then asks a cloud function to send a push and updates one MessageList summary row per
 * pair of users, and onDestroy drops both subscriptions.
 */
package com.garmelia.rapidlove.Rapidlove.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelia.rapidlove.Adapters.ChatAdapter;
import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.RapidOnPushReceiveListener;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one open conversation; mUser stays null until the lookup in onCreate
 * succeeds, and the send button does nothing while it is null.
 */
public class ChatActivity extends AppCompatActivity {
    User CurrentUser;
    TextView mName, mStatus;
    CircleImageView otherProfile, mProfile;
    User mUser;
    RecyclerView rvChat;
    /**
     * Messages in display order, newest at index 0; changes show up only after mAdapter is
     * notified on the UI thread.
     */
    ArrayList<MessagerClass> mMessages;
    /**
     * myMessage is written by the update handler and read later by UpdateMessages' callback to
     * decide whether the seen sound plays.
     */
    boolean mFirstLoad, myMessage;
    /**
     * Caps both the initial load and the update query to the 50 newest messages by creation time.
     */
    final static int MAX_CHAT_MESSAGES_TO_SHOW = 50;
    static final String TAG = ChatActivity.class.getSimpleName();
    ChatAdapter mAdapter;
    EmojiconEditText etMessage;
    ImageView btSend, emojiImageView;
    EmojIconActions emojIcon;
    View rootView;
    ImageView mback;
    RelativeLayout mLoading, mNomessages;
    ImageView mMore;
    SwipeRefreshLayout swipeRefrsh;
    /**
     * Intent extra key under which the caller passes the other user's object id, read once in
     * onCreate into userToId.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";

    /**
     * Used both to look up the other user and to filter incoming live messages by sender.
     */
    String userToId;
    ParseLiveQueryClient parseLiveQueryClient;
    /**
     * Kept as fields because onDestroy must pass these same query objects to unsubscribe.
     */
    ParseQuery<MessagerClass> parseQuery, UpdateQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        RapidPushReceiver.setOnPushReceiveListener(new OnPushReceiveListener());

        // One player is created per screen and started again for every incoming live message.
        final MediaPlayer received = MediaPlayer.create(this, R.raw.received);
        rootView = findViewById(R.id.root_view);
        mName = (TextView) findViewById(R.id.textView3);
        mStatus = (TextView) findViewById(R.id.textView5);
        mProfile = (CircleImageView) findViewById(R.id.ivLogo);
        otherProfile = (CircleImageView) findViewById(R.id.imageView5);
        mMore = (ImageView) findViewById(R.id.send_private);
        mback = (ImageView) findViewById(R.id.new_post);
        emojiImageView = (ImageView) findViewById(R.id.imageView4);
        etMessage = (EmojiconEditText) findViewById(R.id.txt_msg);
        mLoading = (RelativeLayout) findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) findViewById(R.id.no_message_layout);

        emojIcon = new EmojIconActions(this, rootView, etMessage, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

        // The loading panel stays up until refreshMessages gets a result, so it also stays up if
        // the user lookup fails.
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) User.getCurrentUser();

        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);

        ParseQuery<User> getUserTo = User.getUserQuery();
        // With CACHE_THEN_NETWORK the callback can run twice, first from the local cache and then
        // from the server, so the header and refreshMessages may run twice.
        getUserTo.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        getUserTo.getInBackground(userToId, new GetCallback<User>() {
            @Override
            public void done(User user, ParseException e) {
                if (e == null) {
                    mUser = user;
                    mName.setText(mUser.getColFirstName() + " " + mUser.getColLastName());
                    if (mUser.getPhotoUrl().isEmpty()) {
                        mProfile.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getApplicationContext()).load(mUser.getPhotoUrl()).fit()
                                .placeholder(R.drawable.profile_default_photo).error(R.drawable.profile_default_photo)
                                .into(mProfile);
                    }
                    if (mUser.getPhotoUrl().isEmpty()) {
                        otherProfile.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getApplicationContext()).load(mUser.getPhotoUrl()).fit()
                                .placeholder(R.drawable.profile_default_photo).error(R.drawable.profile_default_photo)
                                .into(otherProfile);
                    }
                    // With lastActive set, an online time text of exactly "Online" is shown as is
                    // and any other text T becomes "last seen: T"; without lastActive the
                    // onlineStatus field decides between "online" and "offline".
                    if (mUser.getLastActive() != null) {
                        if (mUser.getOnlineTime().equals("Online"))
                            mStatus.setText(mUser.getOnlineTime());
                        else mStatus.setText("last seen: " + mUser.getOnlineTime());
                    } else if (mUser.getOnlineStatus().equals("online"))
                        mStatus.setText("online");
                    else
                        mStatus.setText("offline");
                    // Messages are loaded only here, after mUser is set, because both message
                    // queries filter on mUser.
                    refreshMessages();
                } else {
                    // On failure mUser stays null, so nothing is loaded and the send button
                    // ignores taps.
                    Toast.makeText(ChatActivity.this, "Error finding this User!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs before the subscriptions below and before the lookup callback, which arrives later,
        // so mMessages, mAdapter and rvChat exist before anything adds to the list.
        setupMessagePosting();

        parseLiveQueryClient = null;
        try {
            // The live query server address comes from a string resource; the one client serves
            // both subscriptions.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.parse_live_query_url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        parseQuery = ParseQuery.getQuery(MessagerClass.class);
        // The subscription only sees messages addressed to the current user, from any sender; the
        // handler keeps those from the other user of this conversation.
        parseQuery.whereEqualTo("toUserId", CurrentUser);
        assert parseLiveQueryClient != null;

        SubscriptionHandling<MessagerClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE,
                new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
                    @Override
                    public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {
                        if (!message.getUserFromId().equals(userToId)) return;
                        // Live events arrive off the main thread, so the list is changed and the
                        // adapter notified inside runOnUiThread; index 0 is the newest row because
                        // of the reversed layout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessages.add(0, message);
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                                received.start();
                                mNomessages.setVisibility(View.GONE);
                            }
                        });
                    }
                });

        // Watches messages the current user sent; only UPDATE events on them are handled, not new
        // ones.
        UpdateQuery = ParseQuery.getQuery(MessagerClass.class);
        UpdateQuery.whereEqualTo("fromUserId", CurrentUser);
        SubscriptionHandling<MessagerClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE,
                new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
                    @Override
                    public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // UpdateMessages only starts a background query here; its result
                                // is handled after this run() returns, so the myMessage value set
                                // on the next line is the one it reads.
                                UpdateMessages();
                                // myMessage is true only when the updated message's sender differs
                                // from the current user; when it is false the seen sound plays.
                                myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });
                    }
                });
    }


    /**
     * Builds the list, the adapter and the reversed layout, then wires the send button; it must
     * run before anything adds to mMessages.
     */
    void setupMessagePosting() {
        final MediaPlayer sent = MediaPlayer.create(this, R.raw.send);

        btSend = (ImageView) findViewById(R.id.imageView2);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        mMessages = new ArrayList<>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();
        mAdapter = new ChatAdapter(this, userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // associate the LayoutManager with the RecylcerView
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat.setLayoutManager(linearLayoutManager);
        // The reversed layout draws index 0 at the bottom, so adding at 0 and scrolling to 0 keeps
        // the newest message in view.
        linearLayoutManager.setReverseLayout(true);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before the field is cleared at the end of the handler; the
                // save, push and summary callbacks all use this copy.
                final String data = etMessage.getText().toString();

                // Nothing is sent until the other user is known, so the text waits in the field.
                if (!etMessage.getText().toString().isEmpty() && mUser != null) {

                    final MessagerClass message = new MessagerClass();
                    message.setText(data);
                    message.setFrom(CurrentUser);
                    message.setTo(mUser);
                    // Read state is stored as the string "false", not as a boolean; the summary
                    // rows below use the same form.
                    message.setRead("false");

                    message.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // The push, the conversation summary and the sent sound happen only
                            // after a successful save, the push only when the recipient has an
                            // installation; a failed save takes the message off the list.
                            if (e == null) {
                                if (mUser.getInstallation() != null) {
                                    // The cloud function sendPush gets the recipient's
                                    // installation id under the key "instalation" as spelled here,
                                    // plus the text, sender name and both user ids; these keys
                                    // must match what the cloud code reads.
                                    String instalation = mUser.getInstallation().getObjectId();

                                    Map<String, Object> params = new HashMap<>();
                                    params.put("instalation", instalation);
                                    params.put("type", RapidPushReceiver.PUSH_TYPE_MESSAGE);
                                    params.put("message", data);
                                    params.put("senderName", CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                    params.put("senderId", CurrentUser.getObjectId());
                                    params.put("receiverId", mUser.getObjectId());
                                    params.put("useMasterKey", true);

                                    // The push result and any error are ignored, since the message
                                    // is already saved.
                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                        @Override
                                        public void done(String result, ParseException e) {

                                        }
                                    });
                                }

                                // Keeps one MessageList summary row per pair of users holding the
                                // latest text, first looking for a row from the current user to
                                // the other user.
                                ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                query.whereEqualTo("fromUserId", CurrentUser);
                                query.whereEqualTo("toUserId", mUser);

                                query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                    @Override
                                    public void done(MessagerListClass object, ParseException e) {
                                        if (e == null) {
                                            // The found row is fetched again by id before its
                                            // text, sender, recipient and read state are
                                            // overwritten with this message.
                                            ParseQuery query = ParseQuery.getQuery("MessageList");
                                            query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                @Override
                                                public void done(MessagerListClass object, ParseException e) {
                                                    if (e == null) {
                                                        object.setText(data);
                                                        object.setFrom(CurrentUser);
                                                        object.setTo(mUser);
                                                        object.setRead("false");
                                                        object.saveInBackground();
                                                    }
                                                }
                                            });
                                        } else {
                                            // Any error from the first lookup, not only "no row",
                                            // leads here to try the reverse direction. Example: if
                                            // B last wrote to A, the row goes from B to A; when A
                                            // sends, this query finds it and the save below turns
                                            // it into a row from A to B holding A's text.
                                            ParseQuery query = ParseQuery.getQuery("MessageList");
                                            query.whereEqualTo("toUserId", CurrentUser);
                                            query.whereEqualTo("fromUserId", mUser);

                                            query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                @Override
                                                public void done(MessagerListClass object, ParseException e) {
                                                    if (e == null) {
                                                        ParseQuery query = ParseQuery.getQuery("MessageList");
                                                        query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                            @Override
                                                            public void done(MessagerListClass object, ParseException e) {
                                                                if (e == null) {
                                                                    object.setText(data);
                                                                    object.setFrom(CurrentUser);
                                                                    object.setTo(mUser);
                                                                    object.setRead("false");
                                                                    object.saveInBackground();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Reached when the reverse lookup also returns an
                                                        // error of any kind; a new summary row is created
                                                        // for the pair.
                                                        MessagerListClass messageList = new MessagerListClass();
                                                        messageList.setText(data);
                                                        messageList.setFrom(CurrentUser);
                                                        messageList.setTo(mUser);
                                                        messageList.setRead("false");
                                                        messageList.saveInBackground();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                // The sound and redraw follow the save at once; the summary
                                // updates above are still running in the background at this point.
                                sent.start();
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            } else {
                                mMessages.remove(message);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(ChatActivity.this, "Error sending the message!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mNomessages.setVisibility(View.GONE);
                    // The message is shown at once, before the save finishes, and leaves the list
                    // if the save fails.
                    mMessages.add(0, message);
                    // The click handler already runs on the UI thread, so runOnUiThread runs this
                    // right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);
                        }
                    });
                    // The field is cleared as soon as the save is queued, before its outcome is
                    // known.
                    etMessage.setText(null);
                }
            }
        });

    }

    /**
     * Loads the 50 newest messages in either direction between the two users by combining two
     * queries with OR, newest first to match the reversed layout.
     */
    void refreshMessages() {
        ParseQuery<MessagerClass> messageFromQuery = MessagerClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        messageFromQuery.whereEqualTo("toUserId", mUser);

        ParseQuery<MessagerClass> messageToQuery = MessagerClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);
        messageToQuery.whereEqualTo("fromUserId", mUser);

        List<ParseQuery<MessagerClass>> messageQueries = new ArrayList<>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);

        ParseQuery<MessagerClass> messageQuery = ParseQuery.or(messageQueries);
        // This callback can also run twice, once from cache and once from the network; the later
        // result replaces the earlier one because the list is cleared before it is refilled.
        messageQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        messageQuery.orderByDescending("createdAt");
        // Execute the query
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.findInBackground(new FindCallback<MessagerClass>() {
            public void done(List messages, ParseException e) {
                if (e == null) {
                    // An empty result shows the "no messages" panel and leaves mMessages as it
                    // was.
                    if (messages.size() == 0) {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                    }
                    // For a non-empty result the list ends up holding exactly the fetched
                    // messages, since each pass clears it and refills it with the same content.
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                    }
                } else {
                    // On error both panels are hidden, and the list keeps whatever it already
                    // held.
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Runs the same two-way query without a cache policy. The fetched messages are not copied into
     * mMessages; a non-empty result only plays the seen sound when myMessage is false and redraws
     * the list.
     */
    void UpdateMessages() {
        // A new MediaPlayer is created on every update event, and released once it has played.
        final MediaPlayer seen = MediaPlayer.create(this, R.raw.seen);
        seen.setOnCompletionListener(MediaPlayer::release);
        ParseQuery<MessagerClass> messageFromQuery = MessagerClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        messageFromQuery.whereEqualTo("toUserId", mUser);

        ParseQuery<MessagerClass> messageToQuery = MessagerClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);
        messageToQuery.whereEqualTo("fromUserId", mUser);

        List<ParseQuery<MessagerClass>> messageQueries = new ArrayList<>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);

        ParseQuery<MessagerClass> messageQuery = ParseQuery.or(messageQueries);
        messageQuery.orderByDescending("createdAt");
        // Execute the query
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.findInBackground(new FindCallback<MessagerClass>() {
            public void done(final List messages, ParseException e) {
                if (e == null) {
                    if (messages.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!myMessage)
                                    seen.start();
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });
                    }

                } else {
                    // Errors are only logged; the list and the views are left unchanged.
                    Log.e("message", "Error Loading Messages" + e);
                }
            }
        });
    }

    /**
     * Unsubscribes the two query objects kept in fields, which are the same instances that were
     * passed to subscribe.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        parseLiveQueryClient.unsubscribe(parseQuery);
        parseLiveQueryClient.unsubscribe(UpdateQuery);
    }

    /**
     * Registered in onCreate with an empty body, so pushes that reach this listener cause no
     * action on this screen.
     */
    private class OnPushReceiveListener implements RapidOnPushReceiveListener {
        @Override
        public void onPushReceive(JSONObject jsonObject) {
        }
    }
}
