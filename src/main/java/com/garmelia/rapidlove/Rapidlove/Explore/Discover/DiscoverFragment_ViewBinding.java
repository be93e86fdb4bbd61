/*
 * Connects DiscoverFragment's fields to the views in its layout and releases them again. The
 * constructor looks up each view by id and casts it to the declared type, throwing if an id is
 * absent or the type differs. unbind clears the stored fragment before nulling its six fields, so
 * a second call raises IllegalStateException instead of touching the fragment again.
 */
package com.garmelia.rapidlove.Rapidlove.Explore.Discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

/**
 * Binds DiscoverFragment's two lists, its layouts and the swipe-to-refresh layout from the
 * fragment's root view, and clears them in unbind.
 */
public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // The field names do not follow the layout ids: horizontal_recycler_view fills rvUsers, and
    // recentsRecycleView fills rvPosts.
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
    target.rvPosts = Utils.findRequiredViewAsType(source, R.id.recentsRecycleView, "field 'rvPosts'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    // The id is spelled prograss_layout, and it must match the layout exactly.
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.prograss_layout, "field 'mProgressLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUsers = null;
    target.rvPosts = null;
    target.rootView = null;
    target.swipeRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mProgressLayout = null;
  }
}
