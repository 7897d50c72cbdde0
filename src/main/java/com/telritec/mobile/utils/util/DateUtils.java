package com.telritec.mobile.utils.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class for Dates.
 */
public class DateUtils {

    /**
     * Compare two Dates format.
     *
     * @param date1 the Date 1.
     * @param date2 the Date 2.
     * @return true if the Dates are the same day, false otherwise.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        // Both calendars use the default time zone, so the answer depends on the device's zone.
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Get the number of days between 2 <code>Date</code>.
     *
     * @param firstDate  : first date
     * @param secondDate : last date
     * @return The number of days between the two <code>Date</code> Parameter
     */
    public static int nbrDaysBetweenTwoDates(Date firstDate, Date secondDate) {
        // 24 * 3600000 = 86,400,000 ms per day; division truncates toward zero, so 36 hours apart
        // gives 1 and a reversed order gives a negative count.
        return (int) ((secondDate.getTime() - firstDate.getTime()) / (24 * 3600000));
    }

    /**
     * Indicates whether or not today is Sunday.
     *
     * @return true if the current day is Sunday, false otherwise.
     */
    public static boolean isSunday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * Gets the current hour of the day (24h format).
     *
     * @return the current hour (from 0 to 23).
     */
    public static int getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
