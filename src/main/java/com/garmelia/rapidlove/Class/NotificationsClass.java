package com.garmelia.rapidlove.Class;

import com.garmelia.rapidlove.Utils.helpers.UtilsTime;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;


/**
 * One row of the "notifications" class: author followed toAuthor, or liked or commented on post.
 */
@ParseClassName("notifications")
public class NotificationsClass extends ParseObject {

    public static String COL_AUTHOR = "author";
    /**
     * Only a setter exists for this column.
     */
    public static String COL_TO_AUTHOR = "toAuthor";
    // "follow", "like" or "comment"
    public static String COL_NOTI_TYPE = "notiType";
    public static String COL_POST = "post";
    public static String COL_POST_IMAGE = "postImage"; // image file of the post
    public static String COL_CREATED_AT = "createdAt";

    public NotificationsClass() {
    }
    /**
     * Unfiltered query over all notifications.
     */
    public static ParseQuery<NotificationsClass> getQuery() { return ParseQuery.getQuery(NotificationsClass.class);}

    /**
     * Null for follow notifications, which carry no post.
     */
    public PostsClass getPost() { return (PostsClass) getParseObject(COL_POST); }
    public void setPost(PostsClass post) { put(COL_POST, post); }

    public String getColNotiType() { return getString(COL_NOTI_TYPE); }
    /**
     * Accepts any string. Only the three values listed at COL_NOTI_TYPE are meant.
     */
    public void setColNotiType(String value) { put(COL_NOTI_TYPE, value); }

    public User getAuthor() { return (User) getParseObject(COL_AUTHOR); }
    public void setAuthor(User author) { put(COL_AUTHOR, author); }

    public void setToAuthor(User author) {put(COL_TO_AUTHOR, author); }

    // -------------------------------------------------------------------------------------------
    //  Изображение поста
    // -------------------------------------------------------------------------------------------
    public void setPostImage(ParseFile image) {
        put(COL_POST_IMAGE, image);
    }
    /**
     * Reads only the locally held data. Returns "" when there is no image.
     */
    public String getPostImageUrl() {
        // Starts empty, so a missing image yields "" rather than null.
        String url = "";
        if (getParseFile(COL_POST_IMAGE) != null) {
            url = getParseFile(COL_POST_IMAGE).getUrl();
        }
        return url;
    }

    /**
     * Today's notifications show only the time. Older ones show day and month.
     */
    public String getTimeShort(){
        // createdAt is null until the notification has been saved.
        return UtilsTime.timeShort(getCreatedAt());
    }
}
