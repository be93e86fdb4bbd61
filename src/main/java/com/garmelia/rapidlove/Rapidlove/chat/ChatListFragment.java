/*
 * Shows the signed-in user's recent messages, both sent and received, in a list with the most
 * recently updated first and at most 50 entries. onCreateView binds the views, starts the first
 * load through refreshMessages and opens two live-query subscriptions: new messages addressed to
 * the user are put on top of the list with a sound, and updates to messages the user sent trigger
 * a full reload through UpdateMessages. The swipe gesture runs the same OR query again. Every load
 * writes into the single mMessages list shared with ChatListAdapter and then switches the loading
 * view, empty view and refresh spinner. onDestroyView ends both subscriptions.
 */
package com.garmelia.rapidlove.Rapidlove.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ChatListAdapter;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ChatListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ChatListFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; this fragment only stores it
     * and exposes it through the accessors.
     */
    private OnFragmentInteractionListener mListener;


    /**
     * Row limit passed to setLimit in all three queries, so at most the 50 most recently updated
     * messages are ever loaded.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;

    // Keep track of initial load to scroll to the top of the list
    boolean mFirstLoad, myMessage;

    ChatListAdapter mAdapter;
    /**
     * The same list instance is handed to ChatListAdapter, so every load changes it in place
     * (clear, addAll, add) and then calls notifyDataSetChanged instead of assigning a new list.
     */
    ArrayList<MessagerListClass> mMessages;
    SwipeRefreshLayout swipeRefrsh;
    /**
     * Compared against the message pointer fields fromUserId and toUserId in every query and
     * subscription.
     */
    User CurrentUser;
    RecyclerView rvChat;
    RelativeLayout mNomessages;
    RelativeLayout mLoading;
    ParseLiveQueryClient parseLiveQueryClient;
    /**
     * Kept as fields so that onDestroyView can unsubscribe the exact query objects that were
     * subscribed.
     */
    ParseQuery<MessagerListClass> parseQuery, UpdateQuery;


    public ChatListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, view);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        AppCompatActivity act = ((AppCompatActivity)this.getActivity());
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setTitle("Messages");
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final MediaPlayer received = MediaPlayer.create(getActivity(),R.raw.received);
        mLoading = (RelativeLayout) view.findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) view.findViewById(R.id.no_message_layout);
        rvChat = (RecyclerView) view.findViewById(R.id.rvChat);
        swipeRefrsh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // The view starts in the loading state, and the first query result switches it to the
        // list, the empty view or neither.
        swipeRefrsh.setRefreshing(true);
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);
        CurrentUser = (User) User.getCurrentUser();
        refreshMessages();
        mMessages = new ArrayList<>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();
        // The adapter gets the current user's object id along with the shared list.
        mAdapter = new ChatListAdapter(getActivity(), userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // associate the LayoutManager with the RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvChat.setLayoutManager(linearLayoutManager);


        parseLiveQueryClient = null;
        try {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(
                    new URI(getString(R.string.parse_live_query_url))
            );
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        parseQuery = ParseQuery.getQuery(MessagerListClass.class);
        // The live subscription matches only messages whose recipient is the current user.
        parseQuery.whereEqualTo("toUserId", CurrentUser);

        assert parseLiveQueryClient != null;
        SubscriptionHandling<MessagerListClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);

        // New incoming messages are put on top of the list
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE ,new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {
                // Events can arrive after the fragment has left its activity, and getActivity
                // would then return null.
                if (!isAdded()) return;
                // Live query callbacks are not delivered on the main thread, so list, adapter,
                // scroll, sound and visibility changes are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Index 0 keeps the newest-first order that the queries produce with
                        // orderByDescending.
                        mMessages.add(0, message);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        // Uses the player created once per view at the top of this method, so each
                        // new message replays the same sound.
                        received.start();
                        mNomessages.setVisibility(View.GONE);

                    }
                });

            }
        });
        UpdateQuery = ParseQuery.getQuery(MessagerListClass.class);
        // A second subscription watches messages sent by the current user, for example a recipient
        // changing one of them.
        UpdateQuery.whereEqualTo("fromUserId", CurrentUser);
        SubscriptionHandling<MessagerListClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {
                if (!isAdded()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateMessages();
                        // myMessage is false when the updated message was sent by the current
                        // user. The callback in UpdateMessages reads it later, so with that result
                        // the "seen" sound plays.
                        myMessage = !(message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId()));
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });

            }
        });

        //  Implement swipe listener
        swipeRefrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ParseQuery<MessagerListClass> query = MessagerListClass.getMessageQuery();
                query.whereEqualTo("fromUserId",CurrentUser);

                ParseQuery<MessagerListClass> query2 = MessagerListClass.getMessageQuery();
                query2.whereEqualTo("toUserId", CurrentUser);

                List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
                queries.add(query);
                queries.add(query2);

                // Sent OR received, sorted by updatedAt descending, so an updated message moves up
                // the list and not only new ones.
                ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
                mainQuery.orderByDescending("updatedAt");
                mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

                // Execute the query
                mainQuery.findInBackground(new FindCallback<MessagerListClass>() {
                    public void done(final List messages, ParseException e) {
                        if (e == null) {

                            // With zero results the loop below does not run, so this branch alone
                            // shows the empty view and stops the spinner.
                            if(messages.size()==0){
                                mLoading.setVisibility(View.GONE);
                                mNomessages.setVisibility(View.VISIBLE);
                                swipeRefrsh.setRefreshing(false);
                            }
                            for (int i = 0; i < messages.size(); i++) {
                                mMessages.clear();
                                mMessages.addAll(messages);
                                mAdapter.notifyDataSetChanged(); // update adapter
                                // refreshMessages always scrolls to the top, but a swipe scrolls
                                // only while mFirstLoad is still true. That means only the first
                                // successful non-empty swipe after the view is created.
                                if (mFirstLoad) {
                                    rvChat.scrollToPosition(0);
                                    mFirstLoad = false;
                                }
                                mLoading.setVisibility(View.GONE);
                                mNomessages.setVisibility(View.GONE);
                                swipeRefrsh.setRefreshing(false);
                            }

                        } else {
                            // On a failed query the spinner stops and both overlays hide, while
                            // the list keeps whatever it showed before.
                            mLoading.setVisibility(View.GONE);
                            mNomessages.setVisibility(View.GONE);
                            swipeRefrsh.setRefreshing(false);
                        }
                    }
                });
            }
        });
        return  view;
    }

    /**
     * Runs the initial load with the same OR query as the swipe refresh. A non-empty result
     * replaces the list, scrolls to the top and clears the loading state. An empty result shows
     * the no-messages view, and an error only clears the loading state.
     */
    void refreshMessages() {
        ParseQuery<MessagerListClass> query = MessagerListClass.getMessageQuery();
        query.whereEqualTo("fromUserId", CurrentUser);

        ParseQuery<MessagerListClass> query2 = MessagerListClass.getMessageQuery();
        query2.whereEqualTo("toUserId", CurrentUser);

        List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
        queries.add(query);
        queries.add(query2);

        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("updatedAt");
        mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

        // Execute the query
        mainQuery.findInBackground(new FindCallback<MessagerListClass>() {
            public void done(final List messages, ParseException e) {
                if (e == null) {

                    // For example, a user with no sent or received messages gets an empty list
                    // back, so the loading view hides and the empty view appears.
                    if(messages.size()==0){
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                        swipeRefrsh.setRefreshing(false);
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged(); // update adapter
                        rvChat.scrollToPosition(0);
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                        swipeRefrsh.setRefreshing(false);
                    }

                } else {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Reloads the list after a sent message is updated and may play the "seen" sound. It is called
     * from the UPDATE handler on the UI thread, and its query result arrives asynchronously.
     */
    void UpdateMessages(){
        // A new player is created on every call, and released once it has played.
        final MediaPlayer seen = MediaPlayer.create(getActivity(),R.raw.seen);
        // The player releases itself once playback finishes.
        seen.setOnCompletionListener(MediaPlayer::release);
        ParseQuery<MessagerListClass> query = MessagerListClass.getMessageQuery();
        query.whereEqualTo("fromUserId", CurrentUser);


        ParseQuery<MessagerListClass> query2 = MessagerListClass.getMessageQuery();
        query2.whereEqualTo("toUserId", CurrentUser);

        List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
        queries.add(query);
        queries.add(query2);

        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("updatedAt");
        mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

        // Execute the query
        mainQuery.findInBackground(new FindCallback<MessagerListClass>() {
            @SuppressWarnings("unchecked")
            public void done(final List messages, ParseException e) {
                // The result can arrive after the fragment is gone, and getActivity would then
                // return null.
                if (!isAdded()) return;
                if (e == null) {
                    // Unlike refreshMessages, an empty result changes nothing here: the list and
                    // the overlays stay as they were.
                    if (messages.size()>0){

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // myMessage is read when this Runnable runs, not when the update
                                // event arrived, so it reflects the most recent UPDATE event
                                // handled.
                                if (!myMessage){
                                    seen.start();
                                }
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });
                        // The list is replaced directly in the callback, and the posted Runnable
                        // above notifies and scrolls again once it runs on the UI thread.
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged(); // update adapter
                        rvChat.scrollToPosition(0);
                    }

                } else {
                    // Errors are only logged, and the list and overlays stay as they were.
                    Log.e("message", "Error Loading Messages" + e);
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        // The next view subscribes again in onCreateView, so this view's two subscriptions are
        // removed here to avoid duplicate handlers.
        super.onDestroyView();
        // A new view subscribes again, so this view's subscriptions end with it.
        parseLiveQueryClient.unsubscribe(parseQuery);
        parseLiveQueryClient.unsubscribe(UpdateQuery);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails right away with a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped so the fragment no longer holds the activity once detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns whatever was last set by onAttach, onDetach or setmListener, which can be null.
     */
    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    /**
     * Replaces the listener that onAttach assigned, and onDetach still clears it to null.
     */
    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }
}
