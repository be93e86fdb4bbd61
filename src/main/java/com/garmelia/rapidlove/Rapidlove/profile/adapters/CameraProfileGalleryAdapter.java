/*
 * Shows a list of photos in a RecyclerView, one item_gallery cell per PhotoItem. Each cell loads
 * the photo's image path as a file Uri through InstaImageLoader into a Glide bitmap target.
 * Tapping the image passes that PhotoItem and the hosting activity to the CameraProfileManager
 * singleton. The list is kept as the same reference the constructor received, and a null list
 * shows no items.
 */
package com.garmelia.rapidlove.Rapidlove.profile.adapters;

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
import com.garmelia.rapidlove.Utils.ui.media.managers.CameraProfileManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class CameraProfileGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, so its order and contents decide both the bound images and which photo a
     * tap selects.
     */
    private List<PhotoItem> values;
    private Activity mActivity;
    private LayoutInflater mInflater;

    public CameraProfileGalleryAdapter(Activity mActivity, List<PhotoItem> values) {
        this.mActivity = mActivity;
        this.values = values;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates GalleryHolder, so for this adapter's own views this
        // check always holds.
        if (holder instanceof GalleryHolder) {
            PhotoItem photo = values.get(position);
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            galleryHolder.setSample(photo.getImageUri());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return values != null ? values.size() : 0;
    }

    /**
     * Inner, non-static class, so it reads the adapter's values and mActivity directly.
     */
    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView sample;

        GalleryHolder(View itemView) {
            super(itemView);
            sample = (ImageView) itemView.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION during layout changes: such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reads the position at tap time rather than at bind time, so a tap after list changes
            // still picks the photo now shown.
            PhotoItem photo = values.get(getAdapterPosition());
            CameraProfileManager.getInst().processPhotoItem(mActivity, photo);
        }

        /**
         * ImagePath must not be null, because startsWith is called on it.
         */
        void setSample(String ImagePath) {
            Uri uri;
            if (ImagePath.startsWith("file:")) {
                uri = Uri.parse(ImagePath);
            } else {
                uri = Uri.parse("file://" + ImagePath);
            }


            // Each callback first runs the base target's handling, then puts the placeholder, the
            // loaded bitmap or the error drawable into the same ImageView.
            BitmapImageViewTarget simpleImage = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                    super.onResourceReady(resource, anim);
                    sample.setImageBitmap(resource);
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

            InstaImageLoader.loadSimpleImage(mActivity, uri, simpleImage, R.drawable.holder_simple, 100);
        }


    }
}
