// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {
    /** yyyy-MM-dd */
    public static String formatDate(LocalDate date) {
        return date.toString();
    }
}
