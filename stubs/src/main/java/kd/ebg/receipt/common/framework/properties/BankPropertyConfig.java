// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

/** The bank version's business settings. */
public abstract class BankPropertyConfig {
    public static final String CLOUD_TYPE_KEY_S = "SaaS模式云直联";
    public static final String CLOUD_TYPE_KEY_N = "标准模式云直联";

    public abstract String getConfigDesc();

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public abstract String getConfigName();

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        return new ArrayList<>();
    }
}
