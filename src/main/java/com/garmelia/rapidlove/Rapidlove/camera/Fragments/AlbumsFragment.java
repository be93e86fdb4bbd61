/*
 * Lets the user browse device photo albums. onCreateView gathers the albums and fills the host
 * activity's static spinner with their names. On each spinner selection, it replaces the nested
 * fragment in frame_container with a SingleAlbumFragment showing that album's photos. The paths
 * list and the albums map are shared by the spinner adapter and the selection listener, both read
 * by spinner position.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.garmelia.rapidlove.Rapidlove.camera.model.Album;
import com.garmelia.rapidlove.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {
    private List<String> paths = new ArrayList<>();
    private View mView;
    private Map<String, Album> albums;
    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    public AlbumsFragment() {
    }

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);
        ButterKnife.bind(this, mView);

        // The same paths list goes to findGalleries and is later read by position in the adapter
        // and listener, so each entry must be a key of the returned map; this call has to come
        // before populateSpinner, which hands albums to the adapter.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);

        // Populate spinner
        populateSpinner();

        // Spinnergallery is a static field of GalleryMediaActivity, so the hosting activity must
        // have set it before this fragment creates its view.
        GalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Select Singel Album  Fragment and add it to Fragment manager
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(position)).getPhotos());
                // The child fragment manager nests the album view inside this fragment, and
                // replace keeps only one album fragment in frame_container at a time.
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return mView;
    }

    private void populateSpinner() {
        GalleryMediaActivity.Spinnergallery.setAdapter(new CustomSpinnerAdpeter(getActivity(),
                R.layout.feedbak_spinner_item, paths, albums));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

    }
}
