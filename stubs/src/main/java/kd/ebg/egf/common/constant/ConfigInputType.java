// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    INTEGER("integer");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
