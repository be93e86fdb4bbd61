/*
 * Contract for screens that carry a toolbar. Implementers expose their activity, toolbar and
 * drawer id, a view-creation hook and startActivity. They also take notifications by int id with a
 * varargs payload, and size changes as a delta.
 */
package com.garmelia.rapidlove.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ActivityWithToolbar {

    void didReceivedNotification(int id, Object... args);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    int getDriwerId();

    void startActivity(Intent it);

    Activity getActivity();

    Toolbar getToolbar();

    void onSizeChanged(int delta);


}
