/*
 * Feeds a Spinner with album names. The adapter is backed by a list of album paths, and for each
 * position it looks the path up in a map from path to Album to build a short label. The closed
 * view and the drop-down rows inflate the same layout resource and put that label in its make
 * TextView.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.camera.model.Album;
import com.garmelia.rapidlove.Utils.helpers.FileUtils;
import com.garmelia.rapidlove.Utils.helpers.UtilsString;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdpeter extends ArrayAdapter<String> {
    private List<String> paths;
    private Map<String, Album> albums;
    private int mResource;
    private int mDropDownResource;
    private final LayoutInflater mInflater;


    public CustomSpinnerAdpeter(Context cntxt, int resource, List<String> paths_data, Map<String, Album> albums_data) {
        super(cntxt, resource, paths_data);
        mInflater = LayoutInflater.from(cntxt);
        mDropDownResource = resource;
        mResource = resource;
        paths = paths_data;
        albums = albums_data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for the spinner
        View row = mInflater.inflate(mResource, parent, false);
        TextView title = (TextView) row.findViewById(R.id.make);
        title.setText(getPageTitle(position));

        return row;
    }

    public CharSequence getPageTitle(int position) {
        // get Album based on adapter position
        Album album = albums.get(paths.get(position % paths.size()));
        // The album whose Uri equals the system photo path, ignoring case, is labelled Gallery.
        // Other titles longer than 13 characters are cut to their first 11 plus three dots, so a
        // 14-character title shows 11 characters and an ellipsis, while a 13-character title stays
        // whole.
        return UtilsString.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(), album.getAlbumUri()) ? "Gallery" : album.getTitle().length() > 13 ? album.getTitle().substring(0, 11) + "..." : album.getTitle();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for the spinner drop down
        View row = mInflater.inflate(mDropDownResource, parent, false);
        TextView title = (TextView) row.findViewById(R.id.make);
        title.setText(getPageTitle(position));
        return row;
    }

    @Override
    public int getCount() {
        // The count comes from the same path list that getPageTitle indexes.
        return paths.size();
    }
}
