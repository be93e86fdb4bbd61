/*
 * Binds the views of a UserProfileFragment layout to that fragment's fields and releases them
 * again. Only a constructor taking an explicit root view exists, so the caller supplies the
 * fragment's inflated view. unbind nulls the same thirteen fields and may run only once.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.edit_profile = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'edit_profile'", TextView.class);
    target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
    target.followers_count = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'followers_count'", TextView.class);
    target.following_count = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'following_count'", TextView.class);
    // The send_private and new_post ids are also bound in ProfileFragment, to its settings and add
    // buttons; here they become the message and report buttons.
    target.ButtonMessage = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonMessage'", ImageView.class);
    target.ButtonReport = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonReport'", ImageView.class);
    target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mUserLayout'", RelativeLayout.class);
    // As with every lookup here, a missing or wrongly typed view throws at bind time, with the
    // quoted field name in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // A null target means unbind already ran, so throwing here makes a double release show up
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.fullname = null;
    target.username = null;
    target.ivUserProfilePhoto = null;
    target.description = null;
    target.edit_profile = null;
    target.posts_count = null;
    target.followers_count = null;
    target.following_count = null;
    target.ButtonMessage = null;
    target.ButtonReport = null;
    target.mUserLayout = null;
    target.swipeRefreshLayout = null;
  }
}
