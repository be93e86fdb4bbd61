/*
 * Takes an image path from the "fileName" extra, shows it in a square GPU filter view and fills a
 * horizontal list with filter previews. Saving renders the image with the chosen filter, writes it
 * in the background under a timestamped name, then starts the publish screen with the saved file's
 * path or shows an error dialog that closes the activity. A wait dialog is shown while loading and
 * saving and hidden when each step ends.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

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
import com.garmelia.rapidlove.Rapidlove.NewPost.PublishActivity;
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

public class PhotoProcessActivity extends AppCompatActivity {
    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;
    @BindView(R.id.gallery_area)
    ViewGroup toolArea;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;
     /**
      * Assigned nowhere in the code shown.
      */
     private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);

        initView();

        if (getIntent().getExtras() != null) {

            Uri imageUri = getIntent().getStringExtra("fileName").startsWith("file:") ? Uri.parse(getIntent().getStringExtra("fileName")) : Uri.parse("file://" + getIntent().getStringExtra("fileName"));
            AppHelper.showDialog(this, getString(R.string.wait));
            // Loading begins 1500 ms later; the wait dialog stays up until the thumbnail callback
            // in initFilterToolBar hides it.
            new Handler().postDelayed(() -> {
                initFilterToolBar(imageUri);
            }, 1500);
        }

    }

    private void initView() {
        // Width and height are both the screen width, so the preview is square.
        mGPUImageView.setLayoutParams(new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(), Application.getInstance().getScreenWidth()));
    }

    @OnClick(R.id.close_btn)
    public void close() {
        PhotoProcessActivity.this.finish();
        PhotoProcessActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.save_btn)
    public void savePicture() {
        // Renders the current image with whatever filter is applied in the view at this moment.
        Bitmap bitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(bitmap);
    }


    /**
     * An inner, non-static class, so it holds the activity and can show dialogs and start the next
     * screen from onPostExecute.
     */
    class SavePicToFileTask extends AsyncTask<Bitmap,Void,String>{

         Bitmap bitmap;

        private SavePicToFileTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(PhotoProcessActivity.this, PhotoProcessActivity.this.getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {

             String fileName = null;
            try {

                this.bitmap = params[0];

                // The name carries a resolution of one second, so two saves within the same second
                // get the same name.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                // Written to the "SENT_IMAGE" location that the existence check and path lookup
                // below also read from.
                FilesManager.downloadMediaFile(PhotoProcessActivity.this, bitmap, picName, "SENT_IMAGE");
             try {
                    // Waits a fixed 1.5 s before checking whether the file exists.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                // If the file is not found, fileName stays null and onPostExecute shows the error
                // dialog.
                if (FilesManager.isFileImagesSentExists(PhotoProcessActivity.this,FilesManager.getImage(picName))){
                    fileName = FilesManager.getFileImageSent(PhotoProcessActivity.this, picName).getPath();
                }


            } catch (Exception e) {
                       e.printStackTrace();
                AppHelper.CustomToast(PhotoProcessActivity.this, "Unexceptional error");
            }

             return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();

            // Treats both a null and an empty path as failure; pressing OK finishes the activity.
            if (fileName == null || "".equalsIgnoreCase(fileName)) {
                new AlertDialog.Builder(PhotoProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes,
                                (dialog, which) -> PhotoProcessActivity.this.finish())
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                Intent mIntent = new Intent(PhotoProcessActivity.this, PublishActivity.class);
                // Passes the path under the same "fileName" key that this activity reads its own
                // input from.
                mIntent.putExtra("fileName", fileName);
                PhotoProcessActivity.this.startActivity(mIntent);
                PhotoProcessActivity.this.finish();
            }
        }

    }


    private void initFilterToolBar(Uri imageUri) {
        mGPUImageView.setImage(imageUri);

        // The callback receives a small copy of the image, and the adapter uses it for the filter
        // thumbnails; the full-size image is shown in mGPUImageView.
        ImageUtils.asyncLoadSmallImage(this, imageUri, (bitmap) -> {

            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            // The adapter is given the GPU view so that picking a filter can apply it to the full
            // image.
            FilterAdapter adapter = new FilterAdapter(this, bitmap, mGPUImageView, filters);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            // The list is laid out horizontally, and its size does not depend on its contents.
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);

            AppHelper.hideDialog();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PhotoProcessActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
