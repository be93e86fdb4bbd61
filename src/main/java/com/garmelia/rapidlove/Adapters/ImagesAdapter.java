/*
 * Shows post photos from a Parse query, one image per post, with the items supplied by the
 * ParseRecyclerQueryAdapter base from the given query factory. Posts without an image URL get an
 * empty gray cell. Other posts load through Picasso, with gray as both the placeholder and the
 * error image. Tapping a photo replaces the main container with PostFragment for that post,
 * passing its id under "objectID", and adds the change to the back stack.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

public class ImagesAdapter extends ParseRecyclerQueryAdapter<PostsClass, ImagesAdapter.ViewHolder> {

    private Context mContext;

    public ImagesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> queryFactory, boolean hasStableIds) {
        super(queryFactory, hasStableIds);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A view passed in is returned unchanged; the load-more layout is inflated only when none
        // is given.
        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public ImagesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);

        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);

        if (postsClass.getPostImageUrl().isEmpty()) {
            // A recycled holder may still have a load running for an earlier post. Cancelling it
            // stops that image from later landing in this empty cell.
            Picasso.with(context).cancelRequest(holder.postPhoto);
            holder.postPhoto.setImageDrawable(null);
            // The gray background stands in for the missing image.
            holder.postPhoto.setBackgroundResource(R.color.gray1);
        } else {
            Picasso.with(context)
                    .load(postsClass.getPostImageUrl())
                    .placeholder(R.color.gray1)
                    .error(R.color.gray1)
                    .into(holder.postPhoto);
        }

        holder.postPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requires the view's context to be a RapidLoveActivity, or the cast throws.
                RapidLoveActivity DLActivity = (RapidLoveActivity) view.getContext();
                FragmentManager fm = DLActivity.getSupportFragmentManager();
                PostFragment fragmentDlPost = new PostFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.main_container, fragmentDlPost);
                Bundle bundle = new Bundle();
                bundle.putString("objectID", postsClass.getObjectId());
                fragmentDlPost.setArguments(bundle);
                // Adding to the back stack lets Back return to the photo list.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView postPhoto;

        ViewHolder(View itemView) {
            super(itemView);

            postPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);

        }


    }

}
