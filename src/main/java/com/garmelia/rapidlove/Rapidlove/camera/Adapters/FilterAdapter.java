/*
 * Shows a strip of filter previews and applies the chosen one to a main GPUImageView. Each row
 * draws the same background bitmap through its own GPUImageFilter, built from the FilterEffect's
 * type by GPUImageFilterTools. Tapping a row compares its position with selectFilter, the index of
 * the filter currently applied. On a change, it records the new index and sets a freshly built
 * filter of that type on the shared gpuImageView.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;
import com.garmelia.rapidlove.Utils.ui.media.util.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private List<FilterEffect> filters;
    private LayoutInflater mInflater;
    private Bitmap backgroundBitmap;
    private GPUImageView gpuImageView;
    /**
     * Starts at 0, so the first entry counts as already applied and tapping it before any other
     * row does nothing; setSelectFilter moves the index without touching the main view.
     */
    private int selectFilter = 0;

    public FilterAdapter(Activity mActivity, Bitmap backgroundBitmap, GPUImageView gpuImageView,
                         List<FilterEffect> filters) {
        this.filters = filters;
        this.mActivity = mActivity;
        this.backgroundBitmap = backgroundBitmap;
        this.gpuImageView = gpuImageView;
        mInflater = LayoutInflater.from(mActivity);
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bottom_filter, parent, false);


        FilterViewHolder vh = new FilterViewHolder(view);
        // Holders are marked not recyclable, so RecyclerView never hands a row's GPUImageView,
        // already set to one filter, over to another position.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            FilterEffect effect = filters.get(position);
            viewHolder.filteredImg.setImage(backgroundBitmap);
            viewHolder.filterName.setText(effect.getTitle());
            // Each bind builds its own filter instance for the thumbnail, separate from the one
            // the click handler later creates for the main view.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, effect.getType());
            viewHolder.filteredImg.setFilter(filter);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null filter list counts as empty.
        return filters != null ? filters.size() : 0;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GPUImageView filteredImg;
        TextView filterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filteredImg = (GPUImageView) itemView.findViewById(R.id.small_filter);
            filterName = (TextView) itemView.findViewById(R.id.filter_name);
            filteredImg.setOnClickListener(this);
            filteredImg.setDrawingCacheEnabled(true);

        }

        @Override
        public void onClick(View v) {
            FilterEffect effect = filters.get(getAdapterPosition());
            // Example: with selectFilter at 2, tapping row 2 leaves everything as it is, while
            // tapping row 5 sets selectFilter to 5 and replaces the main view's filter.
            if (getSelectFilter() != getAdapterPosition()) {
                setSelectFilter(getAdapterPosition());
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, effect.getType());
                gpuImageView.setFilter(filter);

                GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                if (mFilterAdjuster.canAdjust()) {
                }
            }
        }
    }
}
