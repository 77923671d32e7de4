// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.bos.util;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
