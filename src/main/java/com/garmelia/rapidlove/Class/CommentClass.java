package com.garmelia.rapidlove.Class;

import com.garmelia.rapidlove.Utils.helpers.UtilsTime;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One row of the "comments" class: the author's text on a post. The post is held in the
 * relation "post" (COL_POST), which the comment list and the counters query.
 */
@ParseClassName("comments")
public class CommentClass extends ParseObject {

    public static String COL_AUTHOR = "author";
    public static String COL_COMMENT = "comment";
    public static String COL_POST = "post";
    /**
     * Parse's built-in creation time, set by the server on the first save.
     */
    public static String COL_CREATED_AT = "createdAt";

    public CommentClass() {
    }

    public String getComment() { return getString(COL_COMMENT); }
    public void setCommentt(String value) { put(COL_COMMENT, value); }

    /**
     * Returns only a pointer unless the query included the author. Fields of an unfetched user
     * cannot be read.
     */
    public User getAuthor() { return (User) getParseObject(COL_AUTHOR); }
    public void setAuthor(User author) { put(COL_AUTHOR, author); }

    /**
     * Today's comments show only the time. Older ones show day and month.
     */
    public String getTimeShort(){
        // getCreatedAt is null until the comment has been saved.
        return UtilsTime.timeShort(getCreatedAt());
    }
}
