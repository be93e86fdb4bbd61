package com.garmelia.rapidlove.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over the results of a Parse query. Each loadObjects() runs a fresh query
 * from the factory; each answer replaces the items (a CACHE_THEN_NETWORK query answers twice,
 * from cache then from network). Listeners hear onLoading() before the query starts and
 * onLoaded(objects, e) after each answer, on the main thread. A failed answer keeps the items
 * and passes the SDK's objects (null) and the error on.
 */
public abstract class ParseRecyclerQueryAdapter<T extends ParseObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final ParseQueryAdapter.QueryFactory<T> mFactory;
    /**
     * Kept because getItemId must know whether ids are stable.
     */
    private final boolean hasStableIds;
    private final List<T> mItems = new ArrayList<>();
    private final List<OnQueryLoadListener<T>> mOnQueryLoadListeners = new ArrayList<>();

    public ParseRecyclerQueryAdapter(ParseQueryAdapter.QueryFactory<T> factory, boolean hasStableIds) {
        mFactory = factory;
        this.hasStableIds = hasStableIds;
        // Set in the constructor, since RecyclerView refuses a change once the adapter has
        // observers.
        setHasStableIds(hasStableIds);
    }

    public void loadObjects() {
        for (OnQueryLoadListener<T> listener : mOnQueryLoadListeners) {
            listener.onLoading();
        }
        // Each call builds a new query, so overlapping loads both answer and the last answer to
        // arrive sets the items.
        ParseQuery<T> query = mFactory.create();
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> objects, ParseException e) {
                if (e == null) {
                    // Cleared and refilled in place, as mItems is final and getItem reads it
                    // directly.
                    mItems.clear();
                    mItems.addAll(objects);
                    notifyDataSetChanged();
                }
                for (OnQueryLoadListener<T> listener : mOnQueryLoadListeners) {
                    listener.onLoaded(objects, e);
                }
            }
        });
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * With stable ids an item keeps the id derived from its objectId across reloads.
     */
    @Override
    public long getItemId(int position) {
        if (hasStableIds) {
            // The objectId's string hash widened to long; the same object gets the same id on
            // every load.
            return getItem(position).getObjectId().hashCode();
        }
        return super.getItemId(position);
    }

    public void addOnQueryLoadListener(OnQueryLoadListener<T> listener) {
        // Listeners are only added, never removed, and are called in the order added.
        mOnQueryLoadListeners.add(listener);
    }

    /**
     * The row a paging list would show to load more. The base loads one page and never asks for
     * it; subclasses may override it.
     */
    public View getNextPageView(View v, ViewGroup parent) {
        return v;
    }

    /**
     * Same callbacks as ParseQueryAdapter's: onLoading() before a load, onLoaded(objects, e) after.
     */
    public interface OnQueryLoadListener<T extends ParseObject> extends ParseQueryAdapter.OnQueryLoadListener<T> {
    }
}
