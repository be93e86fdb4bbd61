/*
 * Wires the views of an EditProfileActivity layout into fields of that activity, then clears them
 * again. Each constructor looks up every required view by resource id under a root view and stores
 * it in the matching field. Later, unbind nulls every field and the back reference so the
 * activity's views can be released. It may run only once per binding.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // With no root given, the activity's window decor view is used, so the content layout must
    // already be set before this runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    // Each lookup is required. The quoted string names the field in the error raised when the id
    // is absent or the view has another type, so a layout change without a matching field change
    // fails here at bind time.
    target._nameFisrtText = Utils.findRequiredViewAsType(source, R.id.input_name_first, "field '_nameFisrtText'", EditText.class);
    target._nameLastText = Utils.findRequiredViewAsType(source, R.id.input_name_last, "field '_nameLastText'", EditText.class);
    target._usernameText = Utils.findRequiredViewAsType(source, R.id.input_username, "field '_usernameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._bioText = Utils.findRequiredViewAsType(source, R.id.input_bio, "field '_bioText'", EditText.class);
    target.mGenderMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'mGenderMale'", RadioButton.class);
    target.mGenderFemale = Utils.findRequiredViewAsType(source, R.id.radio_femele, "field 'mGenderFemale'", RadioButton.class);
    target.mGenderLayout = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'mGenderLayout'", RadioGroup.class);
    target._changeButton = Utils.findRequiredViewAsType(source, R.id.button_change, "field '_changeButton'", Button.class);
    target.ProfilePhoto = Utils.findRequiredViewAsType(source, R.id.profilePhoto, "field 'ProfilePhoto'", CircleImageView.class);
    target._backButton = Utils.findRequiredViewAsType(source, R.id.back_image, "field '_backButton'", ImageView.class);
    target._doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field '_doneButton'", TextView.class);
    target.mBirth = Utils.findRequiredViewAsType(source, R.id.birth2, "field 'mBirth'", TextView.class);
    target.mSignUpLayout = Utils.findRequiredViewAsType(source, R.id.layout_signup, "field 'mSignUpLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // Nulling target on the first call makes a second unbind throw rather than silently pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameFisrtText = null;
    target._nameLastText = null;
    target._usernameText = null;
    target._emailText = null;
    target._bioText = null;
    target.mGenderMale = null;
    target.mGenderFemale = null;
    target.mGenderLayout = null;
    target._changeButton = null;
    target.ProfilePhoto = null;
    target._backButton = null;
    target._doneButton = null;
    target.mBirth = null;
    target.mSignUpLayout = null;
  }
}
