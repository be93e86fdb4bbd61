/*
 * A Parse object for the "reports" class: a complaint filed by one user (author) against another
 * (toAuthor), optionally about a post, with a type string and attached image or video files. The
 * image helpers read and write mediaImage. The time helpers format the creation date with the same
 * today-or-full-date rule used for posts.
 */
package com.garmelia.rapidlove.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ParseClassName("reports")
public class RepportClass extends ParseObject {

    public static String COL_AUTHOR = "author";
    public static String COL_TO_AUTHOR = "toAuthor";
    public static String COL_REPPORT_TYPE = "repportType";
    public static String COL_MEDIA_IMAGE = "mediaImage"; // media file
    public static String COL_POST = "post";
    public static String COL_MEDIA_VIDEO = "mediaVideo"; // media file
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_OBJECT_ID = "objectId";

    public RepportClass() {
    }
    public static ParseQuery<RepportClass> getQuery() { return ParseQuery.getQuery(RepportClass.class);}

    /**
     * Returns the post pointer as stored. Its fields are only readable if that post's data has
     * been loaded.
     */
    public PostsClass getPost() { return (PostsClass) getParseObject(COL_POST); }
    public void setPost(PostsClass post) { put(COL_POST, post); }

    public String getColType() { return getString(COL_REPPORT_TYPE); }
    public void setColType(String value) { put(COL_REPPORT_TYPE, value); }

    public User getAuthor() { return (User) getParseObject(COL_AUTHOR); }
    public void setAuthor(User author) { put(COL_AUTHOR, author); }

    public User getToAuthor() {return (User) getParseObject(COL_TO_AUTHOR); }
    public void setToAuthor(User author) {put(COL_TO_AUTHOR, author); }

    // -------------------------------------------------------------------------------------------
    //  Изображение поста
    // -------------------------------------------------------------------------------------------
    public void setPostImage(ParseFile image) {
        put(COL_MEDIA_IMAGE, image);
    }
    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_MEDIA_IMAGE);
    }
    /**
     * Unlike the posts class, this does not fetch first. It gives an empty string when no image
     * file is set.
     */
    public String getPostImageUrl() {
        String url = "";
        if (getParseFile(COL_MEDIA_IMAGE) != null) {
            url = getParseFile(COL_MEDIA_IMAGE).getUrl();
        }
        return url;
    }

    public String getTime(){
        Date createdAt = getCreatedAt();

        SimpleDateFormat time = null;
        // isToday selects "HH:mm" for reports filed today. Older ones show the day, month name,
        // year and time.
        if(isToday(createdAt)){
            time = new SimpleDateFormat("HH:mm");
        }else {
            time = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
        }
        return time.format(createdAt);
    }

    public String getTimeShort(){
        Date createdAt = getCreatedAt();

        SimpleDateFormat time = null;
        if(isToday(createdAt)){
            // The short form drops the year and time for older reports, keeping only the day and
            // month name.
            time = new SimpleDateFormat("HH:mm");
        }else {
            time = new SimpleDateFormat("dd MMMM");
        }
        return time.format(createdAt);
    }

    /**
     * Both dates are formatted as dd/MM/yy in the device's time zone, so matching strings mean the
     * same calendar day.
     */
    public boolean isToday(Date createdAt){
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yy");
        String todayString = simpleDate.format(today);
        String dateToCompare = simpleDate.format(createdAt);
        //первая строка / вторая
        return TextUtils.equals(todayString, dateToCompare);
    }
}
