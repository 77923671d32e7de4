// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.utils.datetime;

import java.util.Date;

public class DateUtil {
    public static String formatDateTime(Date date) {
        return DateTimeUtils.format(date, "yyyyMMddHHmmss");
    }
}
