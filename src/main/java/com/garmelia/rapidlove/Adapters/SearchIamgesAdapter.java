/*
 * Fills a recycler list with post images from a Parse query, each drawn in a circular image view,
 * and opens the post in PostFragment when one is tapped. onCreateViewHolder inflates item_photo
 * and ViewHolder keeps its single image view. onBindViewHolder loads or clears the image and then
 * sets the tap listener. getNextPageView supplies the load-more row, which is inflated only when
 * no reused view is passed in.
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

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Posts.PostFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchIamgesAdapter extends ParseRecyclerQueryAdapter<PostsClass, SearchIamgesAdapter.ViewHolder> {
    Context mContext;
    private int lastPosition = -1;
    private Context context;

    public SearchIamgesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    /**
     * Returns a reused load-more view as it is; it inflates one, with no parent, only when v is
     * null.
     */
    @Override
    public View getNextPageView(View v, ViewGroup parent) {

        if (v == null) {
            v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());

        }

        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        PostsClass postsClass = getItem(position);
        // An empty URL clears the image a recycled view drew before and paints the gray
        // background, starting no load.
        if (postsClass.getPostImageUrl().isEmpty()) {
            // Cancelling first stops a load still pending for this reused view, which could
            // otherwise draw an earlier post's image over the cleared one.
            Picasso.with(context).cancelRequest(holder.postPhoto);
            holder.postPhoto.setImageDrawable(null);
            holder.postPhoto.setBackgroundResource(R.color.gray1);
        } else {
            // Picasso scales the image to fit the view and shows gray while it loads or if the
            // load fails.
            Picasso.with(context).load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.postPhoto);
        }

        // The listener is replaced on each bind and captures this item, so a reused row opens the
        // post it now shows, passing the post's object id under "objectID".
        holder.postPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RapidLoveActivity ourRapidLoveActivity = (RapidLoveActivity) v.getContext();
                FragmentManager ourFragmentManager = ourRapidLoveActivity.getSupportFragmentManager();
                PostFragment ourPostsFragment = new PostFragment();
                FragmentTransaction ourFragmentTransaction = ourFragmentManager.beginTransaction();
                ourFragmentTransaction.replace(R.id.main_container, ourPostsFragment);
                Bundle bundle = new Bundle();
                bundle.putString("objectID", postsClass.getObjectId());
                ourPostsFragment.setArguments(bundle);
                ourFragmentTransaction.addToBackStack(null);
                ourFragmentTransaction.commit();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView postPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            postPhoto = itemView.findViewById(R.id.ivPhoto);
        }
    }

}
