package com.garmelia.rapidlove.Rapidlove.profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.garmelia.rapidlove.Utils.helpers.AppHelper;
import com.garmelia.rapidlove.Utils.helpers.UtilsTime;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okio.BufferedSource;
import okio.Okio;

/**
 * Edits the signed-in user's names, username, e-mail, bio, gender, birthday and photo. The photo
 * is picked through ProfileGalleryMediaActivity, whose filter screen starts this screen again with
 * the saved file as "fileName" (what was typed stays on the signed-in user, unsaved, for that
 * screen); done saves everything, back leaves without saving.
 */
public class EditProfileActivity extends AppCompatActivity {

    @BindView(R.id.input_name_first)
    EditText _nameFisrtText;
    @BindView(R.id.input_name_last)
    EditText _nameLastText;
    @BindView(R.id.input_username)
    EditText _usernameText;
    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_bio)
    EditText _bioText;
    @BindView(R.id.radio_male)
    RadioButton mGenderMale;
    @BindView(R.id.radio_femele)
    RadioButton mGenderFemale;
    @BindView(R.id.genderGroup)
    RadioGroup mGenderLayout;
    @BindView(R.id.button_change)
    Button _changeButton;
    @BindView(R.id.profilePhoto)
    CircleImageView ProfilePhoto;
    @BindView(R.id.back_image)
    ImageView _backButton;
    @BindView(R.id.done_button)
    TextView _doneButton;
    @BindView(R.id.birth2)
    TextView mBirth;
    @BindView(R.id.layout_signup)
    LinearLayout mSignUpLayout;

    /**
     * The signed-in user, edited in place: back reverts the unsaved changes, done saves them.
     */
    private User mUser;
    /**
     * Null when the user has no birthday and none was picked; then neither birthday nor age is
     * written.
     */
    private Date mBirthDate;
    /** Path of the photo picked in the gallery, null when the photo is unchanged. */
    private String mFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        mUser = User.getUser();
        _nameFisrtText.setText(mUser.getColFirstName());
        _nameLastText.setText(mUser.getColLastName());
        _usernameText.setText(mUser.getUsername());
        _emailText.setText(mUser.getEmail());
        _bioText.setText(mUser.getColBio());
        mGenderMale.setChecked(mUser.isMale());
        mGenderFemale.setChecked(mUser.isFemale());
        mBirthDate = mUser.getBithdate();
        mBirth.setText(mUser.getBirthDate());

        // Present only when the gallery's filter screen started this screen; the fields above then
        // show what was kept on the user before leaving.
        mFileName = getIntent().getStringExtra("fileName");
        if (mFileName != null) {
            Picasso.with(this).load(new File(mFileName)).fit().centerCrop().into(ProfilePhoto);
        } else if (!mUser.getPhotoUrl().isEmpty()) {
            Picasso.with(this).load(mUser.getPhotoUrl()).placeholder(R.drawable.profile_default_photo)
                    .error(R.drawable.profile_default_photo).fit().centerCrop().into(ProfilePhoto);
        }

        mBirth.setOnClickListener(v -> pickBirthday());
        // The gallery's filter screen opens a new edit screen with the picked photo, so this one
        // closes, leaving what was typed on the user for it.
        _changeButton.setOnClickListener(v -> {
            keepTyped();
            startActivity(new Intent(this, ProfileGalleryMediaActivity.class));
            finish();
        });
        _backButton.setOnClickListener(v -> onBackPressed());
        _doneButton.setOnClickListener(v -> save());
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // Without a birthday the picker opens on today.
        if (mBirthDate != null) calendar.setTime(mBirthDate);
        new DatePickerDialog(this, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Clearing drops the current time of day, so the stored date is midnight of the picked
            // day in the default time zone.
            picked.clear();
            // The picker's month is zero-based like Calendar's, so it passes through unchanged.
            picked.set(year, month, day);
            mBirthDate = picked.getTime();
            mBirth.setText(UtilsTime.dtFormat(mBirthDate, "dd/MM/yyyy"));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onBackPressed() {
        // Drops the unsaved changes keepTyped made, including those kept for the gallery screen.
        mUser.revert();
        super.onBackPressed();
    }

    private void keepTyped() {
        // Text is trimmed; empty names, username and bio are stored as empty strings.
        mUser.setColFirstName(_nameFisrtText.getText().toString().trim());
        mUser.setColLastName(_nameLastText.getText().toString().trim());
        mUser.setUsername(_usernameText.getText().toString().trim());
        // The server refuses an empty e-mail, so an empty field leaves it as it is.
        String email = _emailText.getText().toString().trim();
        if (!email.isEmpty()) mUser.setEmail(email);
        mUser.setColBio(_bioText.getText().toString().trim());
        // With neither button checked the gender stays as it was.
        if (mGenderMale.isChecked()) mUser.setGenderIsMale(true);
        else if (mGenderFemale.isChecked()) mUser.setGenderIsMale(false);
        if (mBirthDate != null) {
            mUser.setBirthDay(mBirthDate);
            Calendar born = Calendar.getInstance();
            born.setTime(mBirthDate);
            Calendar today = Calendar.getInstance();
            // E.g. 34 years apart; month*100+day orders days within a year, so today (month 4, day
            // 10 → 410) before the birthday (month 7, day 20 → 720) makes it 33, months counted
            // from 0.
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // One year less until this year's birthday has come.
            if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                    < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) age--;
            mUser.setAge(age);
        }
    }

    private void save() {
        keepTyped();
        // Null means the photo is unchanged and only the other fields are saved.
        if (mFileName != null) {
            // The saved file's name holds ':', which the server refuses in file names.
            try (BufferedSource source = Okio.buffer(Okio.source(new File(mFileName)))) {
                // The whole file is read into memory and uploaded under this fixed name.
                mUser.setProfilePhoto(new ParseFile("avatar.jpg", source.readByteArray()));
            } catch (IOException e) {
                AppHelper.CustomToast(this, e.getMessage());
                // On a read failure nothing is saved and the screen stays open, with the typed
                // values already on the user.
                return;
            }
        }
        AppHelper.showDialog(this, getString(R.string.wait));
        // On failure the screen stays open with the changes still on the user, so done can be
        // tapped again.
        mUser.saveInBackground(e -> {
            AppHelper.hideDialog();
            if (e == null) {
                finish();
            } else {
                AppHelper.CustomToast(this, e.getMessage());
            }
        });
    }
}
