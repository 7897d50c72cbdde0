/*
 * Holds one shared date format of day, full month name and year.
 */
package com.telritec.mobile.news.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AnalyticsHelper {

    public static DateFormat analyticsDateFormat = new SimpleDateFormat("dd MMMM yyyy");
}
