/*
 * Shows one album's photos in a four-column grid backed by CameraProfileGalleryAdapter, whose taps
 * lead to the profile filter screen. newInstance stores a copy of the list in the arguments.
 * onCreateView reads it back from there and passes it to the adapter.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.adapters.CameraProfileGalleryAdapter;
import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album in a grid; tapping one opens the profile filter screen.
 */
public class SingleAlbumFragment extends Fragment {
    private static final String ARG_PHOTOS = "photos";

    public static SingleAlbumFragment newInstance(List<PhotoItem> photos) {
        SingleAlbumFragment fragment = new SingleAlbumFragment();
        Bundle args = new Bundle();
        // The ArrayList copy is Serializable whatever list the caller passes, and PhotoItem is
        // Serializable too, so the arguments bundle can carry it.
        args.putSerializable(ARG_PHOTOS, new ArrayList<>(photos));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_album, container, false);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The unchecked cast holds because newInstance is the only code shown that writes this
        // key, always with an ArrayList of PhotoItem.
        grid.setAdapter(new CameraProfileGalleryAdapter(getActivity(), (List<PhotoItem>) getArguments().getSerializable(ARG_PHOTOS)));
        return view;
    }
}
