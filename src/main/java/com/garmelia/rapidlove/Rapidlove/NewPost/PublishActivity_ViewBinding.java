/*
 * Fills the view fields of a PublishActivity from its inflated layout and later clears them. Each
 * field is looked up by resource id under a root view, cast to the declared widget type and stored
 * directly on the activity; unbind sets the same seven fields back to null and works only once.
 */
package com.garmelia.rapidlove.Rapidlove.NewPost;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private PublishActivity target;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is not found under source or the view
    // is not of the expected class.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'backButton'", ImageView.class);
    target.publishButton = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'publishButton'", TextView.class);
    target.postText = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'postText'", EditText.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'mScrollView'", ScrollView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_location, "field 'mSwitch'", Switch.class);
    target.LocationName = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'LocationName'", TextView.class);
    target.feedImage = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'feedImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // A repeat call finds target already null and fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.publishButton = null;
    target.postText = null;
    target.mScrollView = null;
    target.mSwitch = null;
    target.LocationName = null;
    target.feedImage = null;
  }
}
