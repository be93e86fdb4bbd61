package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds EditProfileActivity's views by id; a layout lacking any listed id fails binding with an
 * error naming that field.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the search root, so the whole content layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given class, so
    // these assignments must match the layout.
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
    target._doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field '_doneButton'", ImageView.class);
    target.mSignUpActivity = Utils.findRequiredViewAsType(source, R.id.layout_signup, "field 'mSignUpActivity'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // unbind may run only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target first so any later unbind call hits the check above.
    this.target = null;

    // Nulls every bound field so the activity drops its view references after unbinding.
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
    target.mSignUpActivity = null;
  }
}
