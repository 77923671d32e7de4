// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Builds the entries of the bank login form. The first boolean says whether the entry must be
 * filled; the stand-in keeps no use for the other flags.
 */
public class BankLoginConfigUtil {
    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, List<String> options,
                                                     String defaultValue, boolean required, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name, desc, options, defaultValue, required);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue,
                                                     boolean required, boolean flag2) {
        return new BankLoginConfig(key, name, desc, null, defaultValue, required);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue) {
        return new BankLoginConfig(key, name, "", null, defaultValue, false);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, boolean required,
                                                     boolean flag2) {
        return new BankLoginConfig(key, name, desc, null, "", required);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean required,
                                                     boolean flag2, String inputType) {
        return new BankLoginConfig(key, name, "", null, defaultValue, required).set2InputType(inputType);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> optionNames, List<String> optionValues,
                                                       String defaultValue, boolean required, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name.getDescription(), desc.getDescription(), optionValues, defaultValue, required);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> descs,
                                                       List<String> optionValues, List<MultiLangEnumBridge> optionNames,
                                                       String defaultValue, boolean required, boolean flag2, boolean flag3) {
        String desc = descs.stream().map(MultiLangEnumBridge::getDescription).collect(Collectors.joining("\n"));
        return new BankLoginConfig(key, name.getDescription(), desc, optionValues, defaultValue, required);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean required, boolean flag2) {
        return new BankLoginConfig(key, name.getDescription(), desc.getDescription(), null, defaultValue, required);
    }
}
