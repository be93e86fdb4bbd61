/*
 * Takes a picture with the device camera into a file under the app's files folder and passes it,
 * as a PhotoItem, to either post or profile photo processing, chosen by the boolean given to
 * newInstance. A tap calls takePicture. If the camera permission is missing, it requests it and
 * returns, and onRequestPermissionsResult calls takePicture again once the permission is granted.
 * The capture result arrives in onActivityResult, which reads the file path that takePicture
 * stored in mPhotoFile between the two calls.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.camera.model.PhotoItem;
import com.garmelia.rapidlove.Utils.ui.media.managers.CameraManager;
import com.garmelia.rapidlove.Utils.ui.media.managers.CameraProfileManager;

import java.io.File;

/**
 * The "photo" tab: takes a picture with the device camera into a file of the app and hands it to
 * the filter screen, or to the profile filter screen for the profile gallery.
 */
public class PhotoFragment extends Fragment {
    /**
     * Request codes that tell the permission answer and the capture result apart from other
     * requests this fragment may start.
     */
    private static final int REQUEST_CAMERA = 124;
    private static final int REQUEST_CAPTURE = 125;
    private static final String ARG_PROFILE = "profile";
    /**
     * Set by takePicture just before the capture starts and read by onActivityResult when the
     * result comes back.
     */
    private File mPhotoFile;

    public static PhotoFragment newInstance(boolean forProfile) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PROFILE, forProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        view.findViewById(R.id.take_photo).setOnClickListener(v -> takePicture());
        return view;
    }

    private void takePicture() {
        // The capture intent is refused while the declared CAMERA permission is not granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // The millisecond timestamp gives each capture its own file, e.g.
        // photos/IMG_1500000000000.jpg. mkdirs creates the photos folder on first use.
        mPhotoFile = new File(getActivity().getFilesDir(), "photos/IMG_" + System.currentTimeMillis() + ".jpg");
        mPhotoFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets the file as a content URI from the FileProvider whose authority is
        // the package name plus ".fileprovider". getUriForFile throws if that provider's paths do
        // not cover this folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", mPhotoFile));
        // Grants the camera app write access to that URI so it can store the picture in the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted camera request retries the capture. A denial, or an empty result array
        // from an interrupted request, does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled capture, is ignored and nothing is
        // processed.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            PhotoItem photo = new PhotoItem(mPhotoFile.getAbsolutePath());
            // The flag stored by newInstance picks the processing: true sends the photo to the
            // profile manager, false to the post manager.
            if (getArguments().getBoolean(ARG_PROFILE)) {
                CameraProfileManager.getInst().processPhotoItem(getActivity(), photo);
            } else {
                CameraManager.getInst().processPhotoItem(getActivity(), photo);
            }
        }
    }
}
