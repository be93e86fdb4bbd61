package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One row of the "visitors" class per profile visit: fromUser opened toUser's profile.
 */
@ParseClassName("visitors")
public class VisitorsClass extends ParseObject {

    // Visiting user
    public static String COL_FROM_USER = "fromUser";
    // Visited user
    public static String COL_TO_USER = "toUser";

    public VisitorsClass() {
    }

    /**
     * The visit to save, or null when nobody is signed in or users open their own profile.
     */
    public static VisitorsClass createVisitor(User from, User to) {
        // to must not be null. Users are compared by objectId, so another instance of the same
        // user still counts as a self-visit.
        if (from == null || from.getObjectId().equals(to.getObjectId())) {
            return null;
        }
        // Not saved here: the caller saves the visit or drops it.
        VisitorsClass visitor = new VisitorsClass();
        visitor.put(COL_FROM_USER, from);
        visitor.put(COL_TO_USER, to);
        return visitor;
    }
}
