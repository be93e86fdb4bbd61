/*
 * Gives NotificationFragment its swipe-to-refresh layout, looked up by id and cast, and takes it
 * back in unbind. The constructor throws if the id is absent or the view has another type. unbind
 * clears the fragment reference before nulling the field, so later calls throw
 * IllegalStateException.
 */
package com.garmelia.rapidlove.Rapidlove.Notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

/**
 * Binds the swipe-to-refresh layout of NotificationFragment from the fragment's root view.
 */
public class NotificationFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment. Null means the bindings were already cleared.
   */
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
