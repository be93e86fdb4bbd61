/*
 * Gives the profile photo gallery pager two pages. Position 0 builds the profile package's albums
 * list, and any other position builds a camera page that sends its photo to profile processing.
 */
package com.garmelia.rapidlove.Rapidlove.profile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garmelia.rapidlove.Rapidlove.profile.Fragments.AlbumsFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Fragments.PhotoFragment;

/**
 * The two tabs of the profile photo gallery: 0 the albums, 1 the camera.
 */
public class ProfileGalleryViewPagerAdapter extends FragmentPagerAdapter {

    public ProfileGalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The true flag routes the captured photo to the profile manager. AlbumsFragment here
        // comes from the profile package, not the camera one.
        return position == 0 ? AlbumsFragment.newInstance() : PhotoFragment.newInstance(true);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
