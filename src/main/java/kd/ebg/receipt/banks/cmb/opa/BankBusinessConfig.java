/*
 * Declares the bank configuration for this version: a static block picks a default cloud mode from
 * the ebg.server.type system property, that default feeds a required CLOUD_TYPE property item, and
 * static helpers read the item's current value so other code can branch on the chosen mode.
 * getAllPropertyConfigItems exposes the item together with the inherited extra items, and the
 * description and name methods return the same localized label.
 */
package kd.ebg.receipt.banks.cmb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Default for the cloud mode item, fixed once at class load; the static block runs before
     * cloud_type is built because it comes first in the source, so the default is already set when
     * the builder reads it.
     */
    static String cloudType;

    static {
        if ("private".equals(System.getProperty("ebg.server.type"))) {
            cloudType = "NORMAL"; /*客户私有云*/
        } else {
            cloudType = "SAAS";/*cloud*/
        }
    }

    private static final PropertyConfigItem cloud_type = PropertyConfigItem.builder()
            .key("CLOUD_TYPE")
            .name(ResManager.loadKDString("招商云直联模式", "BankBusinessConfig_3", "ebg-receipt-banks-cmb-opa", new Object[0]))
            .desc(ResManager.loadKDString("以客户在银行开通的模式为准，标准模式云直联仅支持无前置机版本。", "BankBusinessConfig_4", "ebg-receipt-banks-cmb-opa", new Object[0]))
            .sourceNames(Lists.newArrayList(new String[]{CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_N}))
            .sourceValues(Lists.newArrayList(new String[]{"SAAS", "NORMAL"}))
            .defaultValues(Lists.newArrayList(new String[]{cloudType}))
            .mustInput(true)
            .build();

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("招行直联版配置类", "BankBusinessConfig_2", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }

    @Override
    public String getBankVersionID() {
        return "CMB_OPA";
    }

    public static boolean isSaasCloud() {
        // Reads the value currently set for the item, not the class-load default, and compares
        // ignoring case, so "saas" also counts.
        return "SAAS".equalsIgnoreCase(cloud_type.getCurrentValue());
    }

    public static boolean isPreCloud() {
        return "PRE".equalsIgnoreCase(cloud_type.getCurrentValue());
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankAddtionalPropertyConfigItems = getBankAddtionalPropertyConfigItems();
        // The cloud mode item is appended after the items returned by the inherited method.
        bankAddtionalPropertyConfigItems.addAll(Lists.newArrayList(new PropertyConfigItem[]{cloud_type}));
        return bankAddtionalPropertyConfigItems;
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("招行直联版配置类", "BankBusinessConfig_2", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }
}
