/*
 * Shows the current user's notifications in a list with pull-to-refresh, inside a fragment that
 * can also be shown as a styled dialog titled Notifications. onCreateView binds the refresh layout
 * and installs the layout's toolbar as the host activity's action bar. It then builds an adapter
 * from a query factory that selects notifications sent to the current user by someone else. The
 * adapter's load listener drives the refresh spinner, and a swipe reloads the adapter. onAttach
 * requires the host to implement the nested listener interface.
 */
package com.garmelia.rapidlove.Rapidlove.Notifications;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.NotificationAdapter;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.itemdecorations.InstaPicsReturnUtils;
import com.garmelia.rapidlove.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.List;

public class NotificationFragment extends DialogFragment {

    public static final String TAG = NotificationFragment.class.getName();


    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private OnFragmentInteractionListener mListener;
    private NotificationAdapter mAdapter;
    private User mUser,mCurrentUser;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window title used when the fragment is shown as a dialog; the action bar title
        // set in onCreateView is separate.
        dialog.getWindow().setTitle("Notifications");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is created (onCreateView comes after it), so that a dialog
        // gets its title and DialogStyle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.notification_fragment, container, false);

        setHasOptionsMenu(true);

        // Must run before swipeRefreshLayout is used below, since that field stays null until
        // binding.
        ButterKnife.bind(this, v);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Assumes the host is an AppCompatActivity; any other host fails this cast.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        activity.getSupportActionBar().setTitle("Notifications");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        FrameLayout layout = (FrameLayout) v.findViewById(R.id.root_view);
        RecyclerView rvNotifications = (RecyclerView) v.findViewById(R.id.recentsRecycleView);

        // The factory below reads this field each time it builds a query, so every load, including
        // swipe refreshes, uses the user stored here.
        mCurrentUser = (User) User.getCurrentUser();

        ParseQueryAdapter.QueryFactory<NotificationsClass> factory = () -> {


            final ParseQuery<NotificationsClass> notificationsQuery = ParseQuery.getQuery("notifications");

            // Keeps notifications whose recipient is the current user, then drops those the user
            // authored, so self-made entries do not appear.
            notificationsQuery.whereEqualTo(NotificationsClass.COL_TO_AUTHOR,  mCurrentUser);
            // With this policy a query may deliver cached results before the network results.
            notificationsQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            notificationsQuery.whereNotEqualTo(NotificationsClass.COL_AUTHOR,mCurrentUser);

            return notificationsQuery;
        };

        mAdapter = new NotificationAdapter(factory, true);

        mAdapter.loadObjects();//start the query as soon as the adapter is created;



        // Turns the refresh spinner on when a load starts and off when it ends, whether or not it
        // failed; the isRefreshing checks skip setting a state that is already in place, as when a
        // swipe has already shown the spinner.
        mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<NotificationsClass>() {

            @Override
            public void onLoading() {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<NotificationsClass> objects, Exception e) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });



        // A swipe starts a new load; onLoaded above turns the spinner off when it ends.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.loadObjects();
            mAdapter.notifyDataSetChanged();
        });


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setAdapter(mAdapter);
        rvNotifications.setHasFixedSize(true);
        // Spacing of 3 dp, converted to pixels for the current screen density.
        rvNotifications.addItemDecoration(new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));


        mAdapter.loadObjects();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that lacks the interface cannot show this fragment.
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
        // Drops the host reference so the detached fragment no longer holds the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
