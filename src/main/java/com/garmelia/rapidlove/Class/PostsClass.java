/*
 * A Parse object for the "posts" class: author, text, place, an optional image, text-valued hidden
 * and edited flags, and the user who hid the post. getHider and getPostImageUrl first fetch the
 * object when only a pointer is loaded; this is a synchronous network call, and they ignore fetch
 * errors. getTime and getTimeShort format the creation date and use isToday to show only hours and
 * minutes for posts from the current day.
 */
package com.garmelia.rapidlove.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ParseClassName("posts")
public class PostsClass extends ParseObject{
    public static String COL_AUTHOR = "author";
    public static String COL_HIDER = "hider";
    public static String COL_IMAGE = "image";
    public static String COL_TEXT = "text";
    public static String COL_PLACE = "place";
    public static String COL_RATING = "rating";
    public static String COL_EDITED = "edited";
    public static String COL_HIDDEN = "hidden";
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_OBJECT_ID = "objectId";

    public PostsClass() {
    }

    public static ParseQuery<PostsClass> getQuery() { return ParseQuery.getQuery(PostsClass.class);}

    public String getText() { return getString(COL_TEXT); }
    public void setText(String value) { put(COL_TEXT, value); }

    public String getPlace() { return getString(COL_PLACE); }
    public void setPlace(String value) { put(COL_PLACE, value); }

    public User getAuthor() { return (User) getParseObject(COL_AUTHOR); }
    public void setAuthor(User author) { put(COL_AUTHOR, author); }

    public String getHidden() { return getString(COL_HIDDEN); }
    public void setHidden(String value) { put(COL_HIDDEN, value); }

    // -------------------------------------------------------------------------------------------
    //  Изображение поста
    // -------------------------------------------------------------------------------------------
    public void setPostImage(ParseFile image) {
        put(COL_IMAGE, image);
    }
    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_IMAGE);
    }

    public User getHider() {
        // Defaults to the signed-in user, which is returned when no hider is stored or the fetch
        // fails.
        User hider = User.getUser();
        try {
            // fetchIfNeeded loads the full row when only a pointer is present, so the hider field
            // can be read. It blocks the calling thread.
            if (this.fetchIfNeeded().getParseObject(COL_HIDER) != null){ hider = (User) getParseObject(COL_HIDER);}
        } catch (ParseException e) {
        }
        return hider;
    }
    public void setHider(User hider) { put(COL_HIDER, hider); }

    public String getPostImageUrl() {
        // Stays empty when the post has no image or the fetch throws.
        String url = "";
        try {
            if (this.fetchIfNeeded().getParseFile(COL_IMAGE) != null) {
                url = getParseFile(COL_IMAGE).getUrl();
            }
        } catch (ParseException e) {
        }
        return url;
    }

    public String getEdited() { return getString(COL_EDITED); }
    public void setEdited(String edited) { put(COL_EDITED, edited);}

    public String getTime(){
        Date createdAt = getCreatedAt();

        SimpleDateFormat time = null;
        // For example, a post made at 14:05 today shows "14:05". One from an earlier day adds the
        // day, full month name and year, all in the default locale and time zone.
        if(isToday(createdAt)){
            time = new SimpleDateFormat("HH:mm");
        }else {
            time = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
        }
        return time.format(createdAt);
    }

    /**
     * Uses the same rule as getTime, but older posts show only the day and month name.
     */
    public String getTimeShort(){
        Date createdAt = getCreatedAt();

        SimpleDateFormat time = null;
        if(isToday(createdAt)){
            time = new SimpleDateFormat("HH:mm");
        }else {
            time = new SimpleDateFormat("dd MMMM");
        }
        return time.format(createdAt);
    }

    /**
     * Both dates are formatted as day/month/two-digit year in the device's time zone and compared
     * as text, so any two times on the same calendar day match.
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
