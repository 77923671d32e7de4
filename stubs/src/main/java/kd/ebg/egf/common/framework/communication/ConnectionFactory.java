// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.communication;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings of one connection to the bank. */
public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }
}
