// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.properties;

import java.util.List;

/** One business setting; the stand-in holds no stored value, so its current value is its default. */
public class PropertyConfigItem {
    private String key;
    private String name;
    private String desc;
    private List<String> sourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean mustInput;

    public static Builder builder() {
        return new Builder();
    }

    public String getCurrentValue() {
        return defaultValues == null || defaultValues.isEmpty() ? null : defaultValues.get(0);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder name(String name) {
            item.name = name;
            return this;
        }

        public Builder desc(String desc) {
            item.desc = desc;
            return this;
        }

        public Builder sourceNames(List<String> sourceNames) {
            item.sourceNames = sourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            item.mustInput = mustInput;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
