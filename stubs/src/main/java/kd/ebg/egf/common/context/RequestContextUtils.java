// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getBankParameterValue(String name) {
        return EBContext.getContext().getBankParameters().get(name);
    }
}
