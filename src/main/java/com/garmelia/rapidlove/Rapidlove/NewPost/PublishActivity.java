/*
 * Finishes a new post from an image file whose path arrives in the "fileName" extra. Turning the
 * location switch on checks the permission, picks the newest last-known fix from the enabled
 * providers, and reverse-geocodes it on a worker thread into a locality shown under the switch. A
 * missing permission, fix or locality turns the switch back off. publish gathers the text, the
 * shown place and the file's bytes, then saves a PostsClass in the background behind a wait
 * dialog.
 */
package com.garmelia.rapidlove.Rapidlove.NewPost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.helpers.AppHelper;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * Last step of a new post: the filtered image from "fileName", a text and, with the switch on,
 * the locality of the device's last known location as the post's place. Publishing saves the post
 * and returns to the main screen; back leaves without posting.
 */
public class PublishActivity extends AppCompatActivity {
    /**
     * Request code matched again in onRequestPermissionsResult. Any value works as long as both
     * places use the same one.
     */
    private static final int REQUEST_LOCATION = 126;

    @BindView(R.id.new_post)
    ImageView backButton;
    @BindView(R.id.send_private)
    TextView publishButton;
    @BindView(R.id.etDescription)
    EditText postText;
    @BindView(R.id.ScrollView)
    ScrollView mScrollView;
    @BindView(R.id.switch_location)
    Switch mSwitch;
    @BindView(R.id.location_name)
    TextView LocationName;
    @BindView(R.id.ivPhoto)
    ImageView feedImage;

    /**
     * Image path on disk. It is read both for the preview and for the upload bytes, so the file
     * must still exist when publish runs.
     */
    private String mFileName;
    Geocoder mGeocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        // The extra must be present: without it, new File(null) throws NullPointerException.
        mFileName = getIntent().getStringExtra("fileName");
        mGeocoder = new Geocoder(this);
        Picasso.with(this).load(new File(mFileName)).into(feedImage);

        backButton.setOnClickListener(v -> finish());
        publishButton.setOnClickListener(v -> publish());
        mSwitch.setOnCheckedChangeListener((button, checked) -> {
            // The old place is cleared on every toggle. Turning the switch off drops it from the
            // post, and turning it on shows nothing until the lookup finishes.
            LocationName.setText("");
            if (checked) showLocation();
        });
    }

    private void showLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The switch goes off while the permission dialog is open. A grant turns it back on,
            // and the listener then calls this method again.
            mSwitch.setChecked(false);
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers, and the loop keeps the fix with the
        // largest time. For example, gps with time 1000 and network with time 1500 gives the
        // network fix.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) location = last;
        }
        if (location == null) {
            locationUnknown();
            return;
        }
        // Copied into an effectively final variable so the thread's lambda can capture it.
        Location found = location;
        // The geocoder asks a network service, so it runs off the main thread.
        new Thread(() -> {
            String locality = null;
            try {
                // Asks for at most one address and uses only its locality, which may itself be
                // null.
                List<Address> addresses = mGeocoder.getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) locality = addresses.get(0).getLocality();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String place = locality;
            // Views are touched only on the main thread. The switch is checked again because the
            // user may have turned it off during the lookup, and in that case the result is
            // dropped.
            runOnUiThread(() -> {
                if (place == null) locationUnknown();
                else if (mSwitch.isChecked()) LocationName.setText(place);
            });
        }).start();
    }

    private void locationUnknown() {
        // Unchecking here also runs the switch listener, which clears the place text.
        mSwitch.setChecked(false);
        AppHelper.CustomToast(this, getString(R.string.location_unknown));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant turns the switch back on. A denial or an empty result leaves it off.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mSwitch.setChecked(true);
        }
    }

    private void publish() {
        PostsClass post = new PostsClass();
        post.setAuthor(User.getUser());
        post.setText(postText.getText().toString().trim());
        // Both conditions are needed: the switch can be on while the label is still empty during a
        // lookup, and then no place is saved.
        if (mSwitch.isChecked() && LocationName.length() > 0) post.setPlace(LocationName.getText().toString());
        // The saved file's name holds ':', which the server refuses in file names.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(mFileName)))) {
            // The whole file is read into memory. The fixed name post.jpg only names the upload on
            // the server.
            post.setPostImage(new ParseFile("post.jpg", source.readByteArray()));
        } catch (IOException e) {
            // Returns before the wait dialog appears, so nothing is saved when the file cannot be
            // read.
            AppHelper.CustomToast(this, e.getMessage());
            return;
        }
        AppHelper.showDialog(this, getString(R.string.wait));
        post.saveInBackground(e -> {
            // The dialog is hidden in both outcomes. On an error the screen stays open, so the
            // user can publish again.
            AppHelper.hideDialog();
            if (e == null) {
                Intent intent = new Intent(this, RapidLoveActivity.class);
                // CLEAR_TOP returns to the main screen already in the task and removes the screens
                // opened above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                AppHelper.CustomToast(this, e.getMessage());
            }
        });
    }
}
