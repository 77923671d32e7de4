// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

/** One entry of the bank login form. */
public class BankLoginConfig {
    private final String key;
    private final String name;
    private String desc;
    private final List<String> sourceValues;
    private final String defaultValue;
    private final boolean required;
    private String type;
    private String inputType;
    private boolean readOnly;
    private Integer minValueNum;
    private Integer maxValueNum;
    private Integer maxLength;

    public BankLoginConfig(String key, String name, String desc, List<String> sourceValues, String defaultValue,
                           boolean required) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.sourceValues = sourceValues;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public String getKey() {
        return key;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BankLoginConfig set2InputType(String inputType) {
        this.inputType = inputType;
        return this;
    }

    public BankLoginConfig set2MinValueNum(int minValueNum) {
        this.minValueNum = minValueNum;
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }

    public BankLoginConfig set2ReadOnly() {
        this.readOnly = true;
        return this;
    }

    public BankLoginConfig set2MaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
