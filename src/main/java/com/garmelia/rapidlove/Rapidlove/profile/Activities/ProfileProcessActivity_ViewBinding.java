/*
 * Connects ProfileProcessActivity's filter list, tool area and preview fields to their views,
 * wires the close and save buttons to the activity's methods, and undoes all of it in unbind.
 * Every lookup is required, so a layout missing any of the five ids fails during binding. The two
 * button views are kept in fields so that unbind can remove their listeners. unbind may run only
 * once.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Binds ProfileProcessActivity's filter list, tool area and preview, and the close and save button clicks.
 */
public class ProfileProcessActivity_ViewBinding implements Unbinder {
  private ProfileProcessActivity target;

  private View closeBtnView;

  private View saveBtnView;

  @UiThread
  public ProfileProcessActivity_ViewBinding(ProfileProcessActivity target) {
    // The activity constructor searches the whole window's decor view, so the ids may sit anywhere
    // in its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileProcessActivity_ViewBinding(final ProfileProcessActivity target, View source) {
    this.target = target;

    target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtnView = view;
    // DebouncingOnClickListener drops clicks that follow another too quickly, so a fast double tap
    // does not close or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'savePicture'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProcessActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomToolBarList = null;
    target.toolArea = null;
    target.mGPUImageView = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners hold through target.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
