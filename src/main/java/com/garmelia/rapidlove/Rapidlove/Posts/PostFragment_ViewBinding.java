/*
 * Fills and clears the swipeRefreshLayout field of a PostFragment: the constructor looks the view
 * up by id under the given root view, and unbind sets it back to null, throwing if called a second
 * time.
 */
package com.garmelia.rapidlove.Rapidlove.Posts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

public class PostFragment_ViewBinding implements Unbinder {
  private PostFragment target;

  @UiThread
  public PostFragment_ViewBinding(PostFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostFragment target = this.target;
    // target is set to null on the first unbind, so a repeat call is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
