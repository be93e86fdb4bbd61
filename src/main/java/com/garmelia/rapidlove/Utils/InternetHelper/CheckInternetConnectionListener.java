package com.garmelia.rapidlove.Utils.InternetHelper;

/**
 * Callbacks for internet connection checks.
 */
public interface CheckInternetConnectionListener {

    /**
     * Called when the refresh button is clicked.
     */
    void onRefreshButtonClicked();

    /**
     * Called when a connection is available.
     */
    void onConnectionIsAvailable();
}
