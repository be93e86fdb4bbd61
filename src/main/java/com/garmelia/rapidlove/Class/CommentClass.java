package com.garmelia.rapidlove.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One row of the "comments" class: the author's text on a post. The post is held in the
 * relation "post" (COL_POST), which the comment list and the counters query.
 */
@ParseClassName("comments")
public class CommentClass extends ParseObject {

    public static String COL_AUTHOR = "author";
    public static String COL_COMMENT = "comment";
    public static String COL_POST = "post";
    public static String COL_CREATED_AT = "createdAt";

    public CommentClass() {
    }

    public String getComment() { return getString(COL_COMMENT); }
    public void setCommentt(String value) { put(COL_COMMENT, value); }

    public User getAuthor() { return (User) getParseObject(COL_AUTHOR); }
    public void setAuthor(User author) { put(COL_AUTHOR, author); }

    /**
     * Today's comments show only the time. Older ones show day and month.
     */
    public String getTimeShort(){
        Date messageDate = getCreatedAt();

        SimpleDateFormat time = null;
        if(isToday(messageDate)){
            time = new SimpleDateFormat("HH:mm");
        }else {
            time = new SimpleDateFormat("dd MMMM");
        }
        String timeTitle =time.format(messageDate);
        return timeTitle;
    }

    /**
     * Same day in the default time zone when both dates format alike as dd/MM/yy.
     */
    private boolean isToday(Date createdAt){
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yy");
        String todayString = simpleDate.format(today);
        String dateToCompare = simpleDate.format(createdAt);
        return TextUtils.equals(todayString, dateToCompare);
    }
}
