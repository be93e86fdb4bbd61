/*
 * A Parse object for the "MessageList" class that holds one entry between two users: its text, a
 * read flag stored as a string, and an optional image. The setters store User pointers under
 * fromUserId and toUserId. The id getters cast these back and read their object ids, and getTime
 * renders the last update time through TimeAgo.
 */
package com.garmelia.rapidlove.Class;

import com.garmelia.rapidlove.Utils.TimeAgo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("MessageList")
public class MessagerListClass extends ParseObject {
    //User Column fields
    public static final String COL_USER_FROM= "fromUserId";
    public static final String COL_USER_TO = "toUserId";
    /**
     * Although the constant is named COL_CREATED_AT, it holds "updatedAt", so anything sorting on
     * it orders by the last change.
     */
    public static final String COL_CREATED_AT = "updatedAt";
    public static final String COL_TEXT = "text";
    public static final String COL_READ = "read";
    public static final String COL_IMAGE = "image";

    public MessagerListClass() {
        //Empty constructor required
    }
    public static ParseQuery<MessagerListClass> getMessageQuery() {
        return new ParseQuery<>(MessagerListClass.class);
    }

    // УЧАСНИКИ БЕСЕДЫ
    public void setFrom(User userFrom) { put(COL_USER_FROM, userFrom); }
    /**
     * The cast result is dereferenced at once, so an unset pointer makes both id getters throw a
     * NullPointerException.
     */
    public String getUserFromId(){ return ((User) get(COL_USER_FROM)).getObjectId(); }
    public String getUserToId() { return ((User) get(COL_USER_TO)).getObjectId(); }
    public void setTo(User userTo) { put(COL_USER_TO, userTo); }

    // ТЕКСТ СООБЩЕНИЯ
    public String getText() {return getString(COL_TEXT);}
    public void setText(String text) { put(COL_TEXT, text); }

    public String getRead() {return getString(COL_READ);}
    public void setRead(String READ) { put(COL_READ, READ); }

    // ПРИКРЕПЛЕННОЕ ИЗОБРАЖЕНИЕ
    public String getMessageImageUrl() {
        // Returns an empty string rather than null when no image is attached.
        String url = "";
        if (getParseFile(COL_IMAGE) != null) {
            url = getParseFile(COL_IMAGE).getUrl();
        }
        return url;
    }
    public void setImage(ParseFile image) {
        put(COL_IMAGE, image);
    }

    // ДАТА
    public String getTime(){
        // Uses the update time, not the creation time, so the label changes whenever the entry is
        // saved again.
        Date messageDate = getUpdatedAt();
        return new TimeAgo().getTimeAgo(messageDate);
    }
    public User getUserTo() {
        return (User) getParseObject(COL_USER_TO);
    }
    public User getUserFrom() {
        return (User) getParseObject(COL_USER_FROM);
    }
}
