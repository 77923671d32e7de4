// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.utils;

import java.util.HashMap;
import java.util.Map;

/** The platform's texts, by key. */
public class PropertiesConstantsUtils {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("NOT_DATA", "无符合条件的记录");
        TEXTS.put("BANK_PROCESS", "银行处理中，请稍后再试");
    }

    public static String getValue(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
