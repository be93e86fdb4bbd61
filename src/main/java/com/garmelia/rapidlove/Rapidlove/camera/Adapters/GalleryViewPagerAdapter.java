/*
 * Gives the new-post gallery pager two pages. Position 0 builds an albums list, and any other
 * position builds a camera page that hands its photo to post processing, not to profile
 * processing.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garmelia.rapidlove.Rapidlove.camera.Fragments.AlbumsFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Fragments.PhotoFragment;

/**
 * The two tabs of the new-post gallery: 0 the albums, 1 the camera.
 */
public class GalleryViewPagerAdapter extends FragmentPagerAdapter {

    public GalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount caps positions at 2, so in practice only 0 (albums) and 1 (camera) reach this
        // line.
        return position == 0 ? AlbumsFragment.newInstance() : PhotoFragment.newInstance(false);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
