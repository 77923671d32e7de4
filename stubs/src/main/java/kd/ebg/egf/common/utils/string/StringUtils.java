// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.utils.string;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String byteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
