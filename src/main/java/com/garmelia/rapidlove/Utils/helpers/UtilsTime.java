package com.garmelia.rapidlove.Utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class UtilsTime {

    public static String dtFormat(Date date, String pattern) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Only the time for a date of today (same dd/MM/yy in the default time zone), else day and month.
     */
    public static String timeShort(Date date) {
        boolean today = dtFormat(date, "dd/MM/yy").equals(dtFormat(new Date(), "dd/MM/yy"));
        // MMMM is the full month name in the default locale.
        return dtFormat(date, today ? "HH:mm" : "dd MMMM");
    }
}
