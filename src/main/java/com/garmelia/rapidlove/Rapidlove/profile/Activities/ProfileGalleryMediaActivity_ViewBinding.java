/*
 * ButterKnife binder for ProfileGalleryMediaActivity. It fills the tab, pager and title fields and
 * routes clicks on the close button to closeActivity. unbind undoes all of it and can run once per
 * binder.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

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

public class ProfileGalleryMediaActivity_ViewBinding implements Unbinder {
  private ProfileGalleryMediaActivity target;

  private View closeButtonView;

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(ProfileGalleryMediaActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(final ProfileGalleryMediaActivity target,
      View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the view is missing or of another type.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbarTitle'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    closeButtonView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileGalleryMediaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbarTitle = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
