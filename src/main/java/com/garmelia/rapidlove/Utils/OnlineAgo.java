package com.garmelia.rapidlove.Utils;

import java.util.Date;

/**
 * Online state from a user's last activity: "Online" when active within the last minute, then
 * "1 min ago", "N mins ago", "1 hour ago", "N hours ago", "yesterday", "N days ago".
 */
public class OnlineAgo {
    private static final long MINUTE_MILLIS = 60 * 1000;

    public String getOnlineLast(Date lastActive) {
        long diff = System.currentTimeMillis() - lastActive.getTime();
        // A time slightly ahead of this clock also counts as online.
        if (diff < MINUTE_MILLIS) {
            return "Online";
        }
        // Past the first minute TimeAgo takes over, so its "just now" is never reached from here.
        return new TimeAgo().getTimeAgo(lastActive);
    }
}
