/*
 * Shows a single post, chosen by an objectID passed in the fragment arguments, in a list with
 * pull-to-refresh. onCreateView makes the layout's toolbar the host's action bar with an up arrow
 * and binds the refresh layout. Only when arguments are present does it build an adapter from a
 * query factory and wire it to the refresh layout and the list. The up arrow is handled in
 * onOptionsItemSelected by passing a back press to the host. onAttach requires the host to
 * implement the nested listener interface.
 */
package com.garmelia.rapidlove.Rapidlove.Posts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.PostAdapter;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.itemdecorations.InstaPicsReturnUtils;
import com.garmelia.rapidlove.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    public PostFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_post, container, false);

        // Needed so that onOptionsItemSelected below receives the up-arrow item.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Assumes an AppCompatActivity host; the cast fails otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        activity.getSupportActionBar().setTitle("Post");
        // Shows the up arrow, whose item id android.R.id.home is handled in onOptionsItemSelected.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binding fills swipeRefreshLayout, which the listeners below use.
        ButterKnife.bind(this, v);
        RecyclerView rvPosts = (RecyclerView) v.findViewById(R.id.recentsRecycleView);

        Bundle bundle = this.getArguments();

        // Without arguments no adapter is made, so the list stays empty and the refresh layout
        // gets no listener.
        if(bundle!=null)
        {
            // Null if the arguments lack this key.
            String objectID = bundle.getString("objectID");

            ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

                // Two queries on the posts class, one for entries that have an object id and one
                // for entries that have an image, joined with or below.
                ParseQuery allPosts = ParseQuery.getQuery("posts");
                allPosts.whereExists(PostsClass.COL_OBJECT_ID);

                ParseQuery imagePosts = ParseQuery.getQuery("posts");
                imagePosts.whereExists(PostsClass.COL_IMAGE);


                List<ParseQuery<PostsClass>> queries = new ArrayList<>();
                queries.add(allPosts);
                queries.add(imagePosts);

                // Conditions added to the joined query apply on top of the or, so the match on
                // objectID below narrows the result to the post with that id.
                ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                mainQuery.whereEqualTo(PostsClass.COL_OBJECT_ID,objectID);
                // Fetches the author object along with each post, so the adapter can read its
                // fields without a second query.
                mainQuery.include(PostsClass.COL_AUTHOR);
                mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

                return mainQuery;
            };

            // Final so the listener and refresh lambdas below can capture it.
            final PostAdapter mAdapter = new PostAdapter(factory, true);

            mAdapter.loadObjects();//start the query as soon as the adapter is created;


            // Shows the spinner while a load runs and hides it when the load ends, with or without
            // an error; the checks skip setting a state already in place.
            mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
                @Override
                public void onLoading() {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onLoaded(List<PostsClass> objects, Exception e) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });


            // A swipe starts a new load; onLoaded above stops the spinner.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                mAdapter.loadObjects();
                mAdapter.notifyDataSetChanged();
            });


            mAdapter.loadObjects();

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

            rvPosts.setLayoutManager(layoutManager);
            rvPosts.setAdapter(mAdapter);
            rvPosts.setHasFixedSize(true);
            // 3 dp of spacing, converted to pixels for the screen density.
            rvPosts.addItemDecoration(new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));

            mAdapter.loadObjects();
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails at attach time.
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
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // getActivity is null once the fragment is detached, so the back press is sent
                // only while attached; the cast assumes a RapidLoveActivity host.
                RapidLoveActivity instaPicsActivity = (RapidLoveActivity)
                        getActivity();
                if (instaPicsActivity != null) {
                    RapidLoveActivity activity = (RapidLoveActivity)
                            getActivity();

                    activity.onBackPressed();

                }
                break;


        }

        // The base Fragment method returns false, so the home click is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
