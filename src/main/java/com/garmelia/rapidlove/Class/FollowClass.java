/*
 * A Parse object mapped to the "follow" class that records one user following another. The
 * follower is stored under fromUser and the followed user under toUser. getQuery builds queries
 * over these rows, and the getters cast the stored pointers back to User.
 */
package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("follow")
public class FollowClass extends ParseObject{
    public FollowClass() {
    }

    public static String COL_CREATED_AT = "createdAt";
    public static String COL_FOLLOWING = "following";
    // Followed user
    public static String COL_TO_USER = "toUser";
    // Following user
    public static String COL_FROM_USER = "fromUser";

    public static ParseQuery<FollowClass> getQuery() {
        return ParseQuery.getQuery(FollowClass.class);
    }

    /**
     * Reads and writes the separate "following" string column, not either user pointer.
     */
    public String getText() {
        return getString(COL_FOLLOWING);
    }

    public void setText(String value) {
        put(COL_FOLLOWING, value);
    }

    /**
     * Returns the followed user from toUser. The follower is read from fromUser by getColFollower.
     */
    public User getColFollowing() {
        return (User) getParseObject(COL_TO_USER);
    }

    public void setColFollowing(User followed) {
        put(COL_TO_USER, followed);
    }

    public User getColFollower() {
        return (User) getParseObject(COL_FROM_USER);
    }

    public void setColFollower(User follower) {
        put(COL_FROM_USER, follower);
    }
}
