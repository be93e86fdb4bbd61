/*
 * Applies GPU image filters to a picture and saves the result for the profile editor. onCreate
 * turns the intent's "fileName" extra into a file URI, shows a wait dialog and, after a delay,
 * loads the image. It also builds a horizontal strip of filter previews from a small copy and then
 * hides the dialog. Saving renders the filtered bitmap on the UI thread and writes it to storage
 * in SavePicToFileTask. The task then hands the stored path back to EditProfileActivity, or shows
 * an error dialog.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmelia.rapidlove.App.Application;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.FilterAdapter;
import com.garmelia.rapidlove.Utils.files.FilesManager;
import com.garmelia.rapidlove.Utils.helpers.AppHelper;
import com.garmelia.rapidlove.Utils.helpers.UtilsTime;
import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;
import com.garmelia.rapidlove.Utils.ui.media.managers.EffectService;
import com.garmelia.rapidlove.Utils.ui.media.util.ImageUtils;

import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity extends AppCompatActivity {

    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    @BindView(R.id.gallery_area)
    ViewGroup toolArea;

    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;

    private Bitmap currentBitmap;


        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);


        initView();

        Uri uri;
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("fileName").startsWith("file:")) {
                uri = Uri.parse(getIntent().getStringExtra("fileName"));
            } else {
                uri = Uri.parse("file://" + getIntent().getStringExtra("fileName"));
            }
            AppHelper.showDialog(this, getString(R.string.wait));
            // uri is assigned exactly once on either branch, which keeps it effectively final for
            // the lambda. The wait dialog shown above stays up until the preview callback in
            // initFilterToolBar hides it. Without extras nothing loads and no dialog is shown.
            new Handler().postDelayed(() -> initFilterToolBar(uri), 1500);

        }
    }

    /**
     * Sizes the filter view as a square whose sides equal the screen width.
     */
    private void initView() {

        // Set ImageView Height same as width
        mGPUImageView.setLayoutParams(new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(),
                Application.getInstance().getScreenWidth()));
    }

    @OnClick(R.id.close_btn)
    public void close() {
        // Returns to a new EditProfileActivity without a result path.
        startActivity(new Intent(ProfileProcessActivity.this, EditProfileActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.save_btn)
    public void savePicture() {

        // Renders the currently applied filter into a new bitmap before the task starts, because
        // the task only receives the bitmap.
        Bitmap newBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(newBitmap);
    }

    /**
     * Takes one bitmap and returns the saved file's path, or null when the file could not be
     * confirmed.
     */
    class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;
            try {
                bitmap = params[0];
                // The name comes from the current time down to the second and is the key for both
                // the write and the lookups below.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(ProfileProcessActivity.this, bitmap, picName, "SENT_IMAGE");
                try {
                    // Waits 1.5 seconds before checking for the file. An interruption just ends
                    // the wait early, and the check still runs.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {

                }
                // The path is returned only if the file is found; otherwise fileName stays null.
                if (FilesManager.isFileImagesSentExists(ProfileProcessActivity.this, FilesManager.getImage(picName))) {
                    fileName = FilesManager.getFileImageSent(ProfileProcessActivity.this, picName).getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(ProfileProcessActivity.this, "Unexceptional error");
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();

            // Null or empty means nothing usable was saved. OK in the dialog finishes this
            // activity without opening the editor.
            if (fileName == null || "".equalsIgnoreCase(fileName)) {
                new AlertDialog.Builder(ProfileProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")

                        .setPositiveButton(android.R.string.yes, (dialog, which) -> ProfileProcessActivity.this.finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                Intent mIntent = new Intent(ProfileProcessActivity.this, EditProfileActivity.class);
                // The editor receives the saved path under the same "fileName" key this activity
                // reads in onCreate.
                mIntent.putExtra("fileName", fileName);
                startActivity(mIntent);
                finish();
            }
        }
    }

    EditProfileActivity EditProfileActivity = new EditProfileActivity();

    /**
     * The full image goes to the GPU view, while the adapter gets a small preview bitmap, the GPU
     * view itself and the local filter list.
     */
    private void initFilterToolBar(Uri imageUri) {

        // Load picture using {@link GPUImageView}
        mGPUImageView.setImage(imageUri);

        // Load Tool bar List
        // Asynchronous load bitmap for RecyclerView Bottom Area
        // This will return a small bitmap for previewing efficiently
        ImageUtils.asyncLoadSmallImage(this, imageUri, bitmap -> {
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            FilterAdapter adapter = new FilterAdapter(this, bitmap, mGPUImageView, filters);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Lays the filter previews out as a single horizontal row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            // Tells the RecyclerView that item changes never alter its own size, so it can skip
            // re-measuring itself.
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            // Closes the wait dialog opened in onCreate once the strip is ready.
            AppHelper.hideDialog();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide-back animation as close().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
