package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One row of the "like" class per like: author likes the post held in the relation "post".
 */
@ParseClassName("like")
public class LikesClass extends ParseObject {

    public static String COL_AUTHOR = "author";
    public static String COL_POST = "post";

    public LikesClass() {
    }

    /**
     * Unfiltered query over every row of the "like" class.
     */
    public static ParseQuery<LikesClass> getQuery() { return ParseQuery.getQuery(LikesClass.class);}

    public void setAuthor(User author) { put(COL_AUTHOR, author); }
}
