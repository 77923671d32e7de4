// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public interface PropertiesOptions {
    MultiLangEnumBridge YES_NAME = new MultiLangEnumBridge("是", "PropertiesOptions_0", "ebg-egf-common");
    MultiLangEnumBridge NO_NAME = new MultiLangEnumBridge("否", "PropertiesOptions_1", "ebg-egf-common");
}
