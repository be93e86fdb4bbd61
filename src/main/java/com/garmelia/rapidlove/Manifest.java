/*
 * Holds a permission name as a string constant that code can refer to through Manifest.permission.
 */
package com.garmelia.rapidlove;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.filipino.dating.chat.permission.C2D_MESSAGE";
    }
}
