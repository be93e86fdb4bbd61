/*
 * Runs the photo flows end to end under Robolectric with native graphics. They are picking from a
 * gallery album or the camera into the filter screen, publishing a post with a place name, and
 * editing the profile with a new photo and birth date. addDevicePhotos registers
 * MediaStoreProvider under the media authority and writes real JPEG files, so the gallery lists
 * them by album. pickNewestPhoto, showFilters and next are the shared steps: choose the camera
 * album and tap its first photo, wait for the filter list and photo, then tap save. Results are
 * checked on the backend through call and on the screens that follow.
 */
package com.garmelia.rapidlove.Rapidlove;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.NewPost.PublishActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileProcessActivity;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Utils.helpers.FileUtils;
import com.garmelia.rapidlove.Utils.ui.media.managers.EffectService;
import com.parse.ParseFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.os.Looper.getMainLooper;
import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.signUp;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery and filter screens, publishing a post and editing the profile, against the local
 * Parse Server (stubs/server/start.sh). GPUImage's GL stands in ShadowGPUImage (stubs/robolectric):
 * the saved photo is unfiltered here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {

    /** Stands in for the device's media store: the images table, queried with real SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database made in onCreate; it lasts as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns match the MediaStore names that addToMediaStore writes; _id as INTEGER
            // PRIMARY KEY takes the row id.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query goes to images, with the caller's projection,
            // selection and order passed straight through.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri, the form an insert result takes.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) { return null; }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newPostRunsFromAGalleryPhotoThroughTheFilterScreenToThePublishedPost() throws Exception {
        signUp("Pub");
        // Seeds three photos: two in Camera, one in Trip.
        String newest = addDevicePhotos();
        GalleryMediaActivity gallery = Robolectric.buildActivity(GalleryMediaActivity.class).setup().get();
        ((TabLayout) gallery.findViewById(R.id.galleryTabs)).getTabAt(0).select();
        // The gallery keeps its album spinner in a static field, read here directly.
        Spinner spinner = GalleryMediaActivity.Spinnergallery;
        CustomSpinnerAdpeter albums = (CustomSpinnerAdpeter) spinner.getAdapter();
        // Two albums: Trip at 0 and, at 1, the Camera photos listed under the title Gallery.
        assertEquals(2, albums.getCount());
        assertEquals("Trip", albums.getPageTitle(0));
        assertEquals("Gallery", albums.getPageTitle(1));
        Intent process = pickNewestPhoto(gallery, spinner);
        assertEquals(PhotoProcessActivity.class.getName(), process.getComponent().getClassName());
        // The newest Camera photo, a2.jpg with date_added 200, comes first in its album, so it is
        // the one handed on.
        assertEquals(newest, process.getStringExtra("fileName"));

        PhotoProcessActivity filters = Robolectric.buildActivity(PhotoProcessActivity.class, process).setup().get();
        RecyclerView tools = showFilters(filters);
        // One row per local filter, with Normal first.
        assertEquals(EffectService.getInst().getLocalFilters().size(), tools.getAdapter().getItemCount());
        assertEquals("Normal", ((TextView) row(tools, 0).findViewById(R.id.filter_name)).getText().toString());
        // Position 1 is the grayscale filter, which the view then holds.
        row(tools, 1).findViewById(R.id.small_filter).performClick();
        assertTrue(((GPUImageView) filters.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageGrayscaleFilter);
        Intent intent = next(filters);
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        // The file handed to publishing is non-empty.
        assertTrue(new File(intent.getStringExtra("fileName")).length() > 0);

        String text = "sunset " + System.nanoTime();
        // Location permission, an enabled GPS provider and a last known fix give the publish
        // screen a location without a device.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.72);
        here.setLongitude(-9.14);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address lisbon = new Address(Locale.US);
        // The stubbed geocoder returns this address for the lookup, so the place name is known in
        // advance.
        lisbon.setLocality("Lisbon");

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        // The geocoder is the activity's own mGeocoder, reached by reflection so its shadow has
        // the answer before the switch is tapped.
        shadowOf((Geocoder) ReflectionHelpers.getField(publish, "mGeocoder")).setFromLocation(Arrays.asList(lisbon));
        ((EditText) publish.findViewById(R.id.etDescription)).setText(text);
        publish.findViewById(R.id.switch_location).performClick();
        TextView place = publish.findViewById(R.id.location_name);
        // Turning location on looks up the place; its locality appears in location_name once the
        // lookup answers.
        waitFor("the locality", () -> "Lisbon".equals(place.getText().toString()));
        publish.findViewById(R.id.send_private).performClick();
        // The activity finishes once the saved post has answered.
        waitFor("the post saved", publish::isFinishing);

        Intent home = shadowOf(publish).getNextStartedActivity();
        assertEquals(RapidLoveActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing main screen instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Found by its unique text, stamped with a nanosecond time.
        PostsClass post = call(() -> PostsClass.getQuery().whereEqualTo(PostsClass.COL_TEXT, text).getFirst());
        assertEquals("Lisbon", post.getPlace());
        assertEquals(User.getUser().getObjectId(), post.getAuthor().getObjectId());
        assertTrue(post.getPostPhotoFile().getUrl().endsWith("post.jpg"));

        // Starting main with the returned intent shows the home feed, where the new post is the
        // first row together with its place.
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class, home).setup().get();
        RecyclerView feed = main.findViewById(R.id.recentsRecycleView);
        waitFor("the post in the home feed", () -> feed.getAdapter().getItemCount() > 0 && showsText(row(feed, 0), text));
        assertTrue(showsText(row(feed, 0), "Lisbon"));
    }

    @Test
    public void cameraTabHandsTheCapturedFileToTheFilterScreen() throws Exception {
        ActivityController<GalleryMediaActivity> controller = Robolectric.buildActivity(GalleryMediaActivity.class).setup();
        GalleryMediaActivity gallery = controller.get();
        ShadowActivity shadow = shadowOf(gallery);
        gallery.findViewById(R.id.take_photo).performClick();
        // Without the camera permission the tab asks for it first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        gallery.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri belongs to the app's FileProvider, so the capture writes into app
        // storage.
        assertEquals("com.garmelia.rapidlove.fileprovider", output.getAuthority());
        // What the camera app does; written to the file the FileProvider path "photos/" maps to,
        // as closing a provider stream needs java.io opened to Robolectric on this JDK.
        byte[] photo = {1, 2, 3, 4};
        // Four marker bytes are enough, since the filter screen is only checked to receive this
        // exact content.
        try (OutputStream out = new FileOutputStream(new File(gallery.getFilesDir(), output.getPath()))) {
            out.write(photo);
        }
        // RESULT_OK with no data intent, so the gallery must rely on the output uri it chose.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent process = shadow.getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), process.getComponent().getClassName());
        // Same bytes, so the captured content reaches the filter screen unchanged.
        assertArrayEquals(photo, java.nio.file.Files.readAllBytes(new File(process.getStringExtra("fileName")).toPath()));

        // Closed, the gallery leaves no spinner (and so no activity) behind in its static field.
        controller.pause().stop().destroy();
        assertNull(GalleryMediaActivity.Spinnergallery);
    }

    @Test
    public void editProfileRunsThroughChangePhotoAndTheFilterScreenAndSavesTypedFieldsAgeAndPhoto() throws Exception {
        User user = signUp("Edit");
        addDevicePhotos();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.input_name_first)).setText("Ana");
        ((EditText) edit.findViewById(R.id.input_name_last)).setText("Silva");
        ((EditText) edit.findViewById(R.id.input_bio)).setText("Painter");
        edit.findViewById(R.id.radio_femele).performClick();
        // Tapping the birth field opens a date picker.
        edit.findViewById(R.id.birth2).performClick();
        // Born 30 years before tomorrow: 29 until then.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by the positive button acts like the user picking that date.
        picker.updateDate(born.get(Calendar.YEAR) - 30, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener before the label is read.
        shadowOf(getMainLooper()).idle();
        // Expected label is day/month/year with two-digit day and month; Calendar months start at
        // 0, hence +1. For example, 5 March 1994 reads 05/03/1994.
        String birthday = String.format(Locale.US, "%02d/%02d/%d", born.get(Calendar.DAY_OF_MONTH), born.get(Calendar.MONTH) + 1, born.get(Calendar.YEAR) - 30);
        assertEquals(birthday, ((TextView) edit.findViewById(R.id.birth2)).getText().toString());

        // Change photo starts the profile gallery, not the post one.
        edit.findViewById(R.id.button_change).performClick();
        Intent galleryIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ProfileGalleryMediaActivity.class.getName(), galleryIntent.getComponent().getClassName());
        ProfileGalleryMediaActivity gallery = Robolectric.buildActivity(ProfileGalleryMediaActivity.class, galleryIntent).setup().get();
        ((TabLayout) gallery.findViewById(R.id.galleryTabs)).getTabAt(0).select();
        // The profile gallery has its own static spinner, passed in for the same album choice.
        Intent process = pickNewestPhoto(gallery, ProfileGalleryMediaActivity.Spinnergallery);
        assertEquals(ProfileProcessActivity.class.getName(), process.getComponent().getClassName());
        ProfileProcessActivity filters = Robolectric.buildActivity(ProfileProcessActivity.class, process).setup().get();
        showFilters(filters);
        // Save on the profile filter screen returns to edit profile with the saved photo's path.
        Intent back = next(filters);
        assertEquals(EditProfileActivity.class.getName(), back.getComponent().getClassName());
        // Kept to compare with the uploaded avatar.
        byte[] photo = java.nio.file.Files.readAllBytes(new File(back.getStringExtra("fileName")).toPath());

        // A new edit screen is built from that intent; the bio typed before is still shown, so
        // typed fields survive the trip through gallery and filters.
        edit = Robolectric.buildActivity(EditProfileActivity.class, back).setup().get();
        assertEquals("Painter", ((EditText) edit.findViewById(R.id.input_bio)).getText().toString());
        edit.findViewById(R.id.done_button).performClick();
        waitFor("the profile saved", edit::isFinishing);

        // Re-reads the user from the server, so the checks see what was saved.
        User saved = call(() -> User.getUserQuery().get(user.getObjectId()));
        assertEquals("Ana", saved.getColFirstName());
        assertEquals("Painter", saved.getColBio());
        assertTrue(saved.isFemale());
        assertEquals(birthday, saved.getBirthDate());
        // Born thirty years before tomorrow, the user is still 29.
        assertEquals(29, saved.getAge().intValue());
        ParseFile avatar = saved.getParseFile(User.COL_PHOTO);
        // The avatar on the server has the same bytes as the file the filter screen saved.
        assertArrayEquals(photo, call(avatar::getData));

        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        main.findViewById(R.id.bar_profile).performClick();
        // The profile tab loads, then its name, bio and age text are checked.
        waitFor("the profile screen", () -> main.findViewById(R.id.fullname) != null);
        assertEquals("Ana Silva", ((TextView) main.findViewById(R.id.fullname)).getText().toString());
        assertEquals("Painter", ((TextView) main.findViewById(R.id.description)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.ivLogo)).getText().toString().startsWith("29 year"));
    }

    /** Three photos in the device's media store, two in the camera album; gives the newest one's path. */
    private static String addDevicePhotos() throws Exception {
        // Registers the fake media store for the media authority; each call makes a new provider
        // with an empty table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File camera = new File(FileUtils.getInst().getSystemPhotoPath());
        File trip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
        // Dates 100, 200 and 300 set the order: a2 is the newest in Camera, though t1 is newer
        // overall.
        addToMediaStore(writeJpeg(new File(camera, "a1.jpg")), "Camera", 100);
        String newest = addToMediaStore(writeJpeg(new File(camera, "a2.jpg")), "Camera", 200);
        addToMediaStore(writeJpeg(new File(trip, "t1.jpg")), "Trip", 300);
        return newest;
    }

    /** Chooses the camera album in the gallery tab's spinner and taps its first photo; gives the screen it starts. */
    private static Intent pickNewestPhoto(Activity gallery, Spinner spinner) {
        // Index 1 is the album titled Gallery, which holds the two Camera photos.
        spinner.setSelection(1);
        // Waits until the grid exists and lists both Camera photos.
        waitFor("the camera album's photos", () -> grid(gallery) != null && grid(gallery).getAdapter().getItemCount() == 2);
        row(grid(gallery), 0).findViewById(R.id.gallery_sample_image).performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** Waits for a filter screen's list of filters (built after the screen's own delay) and its loaded photo. */
    private static RecyclerView showFilters(Activity filters) {
        RecyclerView tools = filters.findViewById(R.id.list_tools);
        // Advances the main looper clock by 1.5 seconds, so the screen's delayed build of the
        // filter list runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        GPUImage image = ((GPUImageView) filters.findViewById(R.id.gpuimage)).getGPUImage();
        // GPUImage's mCurrentBitmap, read by reflection, is set once the photo is loaded.
        waitFor("the filter list and photo", () -> tools.getAdapter() != null && ReflectionHelpers.getField(image, "mCurrentBitmap") != null);
        return tools;
    }

    /** Taps a filter screen's Next and gives the screen it starts with the saved photo. */
    private static Intent next(Activity filters) {
        filters.findViewById(R.id.save_btn).performClick();
        // peek leaves the intent in place for the get below.
        waitFor("the saved photo", () -> shadowOf(filters).peekNextStartedActivity() != null);
        return shadowOf(filters).getNextStartedActivity();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.album_grid);
    }

    private static File writeJpeg(File file) throws Exception {
        // Creates the album folder first, since the stream below needs it.
        file.getParentFile().mkdirs();
        // A small 40 by 30 bitmap filled with one colour and saved as JPEG at quality 90 gives the
        // gallery and filters a real image to decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String addToMediaStore(File file, String bucket, long dateAdded) {
        ContentValues values = new ContentValues();
        // DATA holds the file path, BUCKET_DISPLAY_NAME the album and DATE_ADDED the order,
        // filling the fake provider's columns.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through the content resolver, so the row reaches the provider registered for the
        // media authority, here MediaStoreProvider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Depth-first search of a view tree for a TextView showing exactly this text, at any depth.
     * Views that are neither a match nor a group, and empty groups, give false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
