/*
 * Connects CommentsFragment's view fields to views found by id under the fragment's root, and
 * undoes that in unbind. Each lookup is required, so a layout missing one of these ids, or holding
 * a view of another type, makes the constructor throw with the field's name in the message. unbind
 * drops the fragment reference first and then nulls each bound field, so only the first call
 * succeeds and a second throws IllegalStateException.
 */
package com.garmelia.rapidlove.Rapidlove.Comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.views.SendCommentButton;

/**
 * Binds CommentsFragment's views from the fragment's root view and clears them in unbind. The
 * emoji button is not bound here.
 */
public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. This is how a repeated unbind is detected.
   */
  private CommentsFragment target;

  @UiThread
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    // rootView is bound as a plain View. The other fields are cast to the class given in their
    // call.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", LinearLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'rvComments'", RecyclerView.class);
    target.btnSendComment = Utils.findRequiredViewAsType(source, R.id.btnSendComment, "field 'btnSendComment'", SendCommentButton.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
    target.mUserNotFoundLayout = Utils.findRequiredViewAsType(source, R.id.layout_userNotFound_wrapper, "field 'mUserNotFoundLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.contentRoot = null;
    target.etComment = null;
    target.rvComments = null;
    target.btnSendComment = null;
    target.llAddComment = null;
    target.mUserNotFoundLayout = null;
  }
}
