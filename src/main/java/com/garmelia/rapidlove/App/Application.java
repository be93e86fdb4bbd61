/*
 * Sets up process-wide state before any activity runs: it keeps a static reference to itself,
 * registers the app's ParseObject subclasses so that queries and pointers return those types, then
 * connects the Parse client with the application id, client key and server URL read from string
 * resources. getScreenWidth reads the current display width from the resources.
 */
package com.garmelia.rapidlove.App;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Class.VisitorsClass;
import com.garmelia.rapidlove.R;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * The app's Application: registers the ParseObject subclasses and connects Parse to the server
 * named in the string resources.
 */
public class Application extends android.app.Application {

    /**
     * Set in onCreate, so getInstance returns null if called before Android has created the
     * Application.
     */
    private static Application mInstance;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Subclasses must be registered before Parse.initialize.
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(PostsClass.class);
        ParseObject.registerSubclass(FollowClass.class);
        ParseObject.registerSubclass(MessagerListClass.class);
        ParseObject.registerSubclass(RepportClass.class);
        ParseObject.registerSubclass(NotificationsClass.class);
        ParseObject.registerSubclass(CommentClass.class);
        ParseObject.registerSubclass(LikesClass.class);
        ParseObject.registerSubclass(MessagerClass.class);
        ParseObject.registerSubclass(VisitorsClass.class);

        // Runs after the registerSubclass calls above. The three connection values come from
        // resources, so pointing the app at another backend means editing strings, not this code.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Pixels, not dp, taken from the current resources' display metrics.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
