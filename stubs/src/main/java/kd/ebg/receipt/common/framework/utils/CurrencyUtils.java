// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.utils;

import java.util.HashMap;
import java.util.Map;

/** Platform currency codes to the bank's; a code it does not know is passed as it is. */
public class CurrencyUtils {
    private static final Map<String, String> BANK_CODES = new HashMap<>();

    static {
        BANK_CODES.put("CNY", "10");
        BANK_CODES.put("HKD", "21");
        BANK_CODES.put("USD", "32");
    }

    public static String convert2Bank(String currency) {
        return BANK_CODES.getOrDefault(currency, currency);
    }
}
