/*
 * Lets the user pick a device album from a spinner and shows that album's photos below it. When
 * the view is created, ImageUtils.findGalleries is given the shared paths list and returns a map
 * of albums. Both are handed to the spinner adapter. The selection listener then turns a spinner
 * position into a path through paths and into an album through the map. The spinner is a static
 * field of ProfileGalleryMediaActivity, so this fragment works only while that activity has set it
 * up.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Fragments;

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
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.garmelia.rapidlove.Rapidlove.camera.model.Album;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.garmelia.rapidlove.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {

    private FragmentManager mFragmentManager;

    private FragmentTransaction mFragmentTransaction;
    private Fragment mFragment;
    /**
     * Shared by the spinner adapter and the selection handler, so its order defines what each
     * spinner position means.
     */
    private List<String> paths = new ArrayList<>();
    private View mView;
    /**
     * Keyed by the entries of paths; each path shown in the spinner needs an entry here.
     */
    private Map<String, Album> albums;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);

        ButterKnife.bind(this, mView);
        // Must run before populateSpinner, because the adapter is built from paths and albums as
        // they stand after this call.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);

        populateSpinner();
        // Attached after the adapter is set, so the spinner's initial selection also reaches this
        // listener and loads the first album without a tap.
        ProfileGalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                // Position indexes paths and the path keys the map, so selecting position 2 shows
                // albums.get(paths.get(2)).getPhotos().
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(position)).getPhotos());
                // The child manager places the album view inside this fragment's own
                // frame_container, and replace drops the previously shown album.
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

    }

    private void populateSpinner() {
        //populate the album list format
        ProfileGalleryMediaActivity.Spinnergallery.setAdapter(new CustomSpinnerAdpeter(getActivity(),
                R.layout.feedbak_spinner_item, paths, albums));

    }

}
