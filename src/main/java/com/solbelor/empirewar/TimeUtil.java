/*
 * Returns the default time zone's raw UTC offset in milliseconds, without daylight saving.
 */
package com.solbelor.empirewar;

import java.util.TimeZone;

public class TimeUtil {
    public static long getTimeZoneRawOffset(){
        TimeZone tz = TimeZone.getDefault();
        return tz.getRawOffset();
    }

}
