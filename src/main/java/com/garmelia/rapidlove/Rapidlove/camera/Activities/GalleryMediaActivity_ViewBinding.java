/*
 * Binds the activity's tab layout, pager and toolbar title by view id and wires the close button
 * to closeActivity; unbind reverses all of it. Lookups fail at bind time with an error naming the
 * field or method whose view is missing.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

public class GalleryMediaActivity_ViewBinding implements Unbinder {
  private GalleryMediaActivity target;

  private View closeBtnView;

  @UiThread
  public GalleryMediaActivity_ViewBinding(GalleryMediaActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryMediaActivity_ViewBinding(final GalleryMediaActivity  target, View source) {
    this.target = target;
      // Throws if the id is not found or the view is not of the given type; the quoted text names
      // the field in the error message.
      target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
      target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
      target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbarTitle'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    closeBtnView = view;
    // The debouncing listener ignores a rapid repeat click, so closeActivity does not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryMediaActivity target = this.target;
    // A second call to unbind throws, because the target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

      target.mTablayout = null;
      target.mViewPager = null;
      target.mToolbarTitle = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
