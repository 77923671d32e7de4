// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.receipt.constant;

public enum ConfigDataType {
    TEXT
}
