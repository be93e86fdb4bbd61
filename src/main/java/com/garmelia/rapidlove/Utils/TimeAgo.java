package com.garmelia.rapidlove.Utils;

import java.util.Date;

/**
 * Relative time of a past date, e.g. "just now", "5 mins ago", "2 hours ago", "yesterday",
 * "3 days ago".
 */
public class TimeAgo {
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public String getTimeAgo(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        // A date up to a minute old, or slightly ahead of this clock, counts as now.
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 min ago";
        } else if (diff < HOUR_MILLIS) {
            // Integer division rounds down, e.g. 5 min 59 s gives "5 mins ago".
            return diff / MINUTE_MILLIS + " mins ago";
        } else if (diff < 2 * HOUR_MILLIS) {
            return "1 hour ago";
        } else if (diff < DAY_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 2 * DAY_MILLIS) {
            return "yesterday";
        } else {
            // Days are 24-hour spans back from now, not calendar days, e.g. 47 hours gives
            // "yesterday".
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
