package com.garmelia.rapidlove.Class;

import com.garmelia.rapidlove.Utils.TimeAgo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

/**
 * One chat message between two users, stored in the "Message" class; MessageList holds the
 * conversation summary.
 */
@ParseClassName("Message")
public class MessagerClass extends ParseObject {
    //User Column fields
    public static final String COL_USER_FROM = "fromUserId";
    public static final String COL_USER_TO = "toUserId";
    public static final String COL_TEXT = "text";
    /**
     * Stored as the string "true" or "false".
     */
    public static final String COL_READ = "read";

    public MessagerClass() {
        //Empty constructor required
    }
    /**
     * Unfiltered query over all messages. User pointers come back unfetched unless they are
     * included.
     */
    public static ParseQuery<MessagerClass> getMessageQuery() {
        return new ParseQuery<>(MessagerClass.class);
    }

    // УЧАСНИКИ БЕСЕДЫ
    public void setFrom(User userFrom) { put(COL_USER_FROM, userFrom); }
    public void setTo(User userTo) { put(COL_USER_TO, userTo); }
    /**
     * Only the id is read, so the pointed-to user need not be fetched.
     */
    public String getUserFromId() { return ((User) get(COL_USER_FROM)).getObjectId(); }
    /**
     * Returns null when the column is empty. getUserFromId needs the column set and throws
     * otherwise.
     */
    public User getUserFrom() {
        return (User) getParseObject(COL_USER_FROM);
    }
    public User getUserTo() {
        return (User) getParseObject(COL_USER_TO);
    }

    // ТЕКСТ СООБЩЕНИЯ
    public String getText() { return getString(COL_TEXT); }
    public void setText(String text) { put(COL_TEXT, text); }

    /**
     * Compare with the string "true". A missing value comes back as null.
     */
    public String getRead() { return getString(COL_READ); }
    public void setRead(String READ) { put(COL_READ, READ); }

    // ДАТА
    public String getTime(){
        // Relative to when the message was sent; marking it read does not change it.
        Date messageDate = getCreatedAt();
        // createdAt is null before the message's first save.
        return new TimeAgo().getTimeAgo(messageDate);
    }
}
