/*
 * Displays a RecyclerView of photo thumbnails. onBindViewHolder looks up the PhotoItem for a
 * position and hands its image path to the holder, which turns the path into a file Uri and loads
 * it through InstaImageLoader into a custom Glide target. A tap on a thumbnail looks the photo up
 * again by the holder's current adapter position. It then passes that photo, with the activity, to
 * the CameraManager singleton. The adapter keeps the caller's list as its backing data, so changes
 * to that list show only after a matching RecyclerView notify call.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;
import com.garmelia.rapidlove.Utils.images.InstaImageLoader;
import com.garmelia.rapidlove.Utils.ui.media.managers.CameraManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class CameraGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Stored as given, not copied; a null list is allowed and counts as empty in getItemCount.
     */
    private List<PhotoItem> values;

    public CameraGalleryAdapter(Activity mActivity, List<PhotoItem> values) {
        this.mActivity = mActivity;
        this.values = values;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout, so viewType is never consulted.
        View view = mInflater.inflate(R.layout.item_gallery, parent, false);


        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryHolder) {
            PhotoItem photo = values.get(position);
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            galleryHolder.setSample(photo.getImageUri());
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot rather than the photo and changes
        // whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return values != null ? values.size() : 0;
    }


    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView sample;

        GalleryHolder(View itemView) {
            super(itemView);
            sample = (ImageView) itemView.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while a layout is pending: such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            PhotoItem photo = values.get(getAdapterPosition());
            CameraManager.getInst().processPhotoItem(mActivity, photo);
        }

        void setSample(String ImagePath) {
            Uri uri;

            if (ImagePath.startsWith("file:"))
                uri = Uri.parse(ImagePath);
            else uri = Uri.parse("file://" + ImagePath);
            // Each callback first lets BitmapImageViewTarget do its own handling, then sets the
            // same result directly on sample: the placeholder when loading begins, the bitmap on
            // success, the error drawable on failure.
            BitmapImageViewTarget target = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    super.onResourceReady(bitmap, anim);
                    sample.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    sample.setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    sample.setImageDrawable(placeholder);
                }
            };
            // A new target is built on every bind, so rebinding a recycled holder starts a fresh
            // load into the same ImageView.
            InstaImageLoader.loadSimpleImage(mActivity, uri, target, R.drawable.holder_simple, 100);
        }
    }


}
