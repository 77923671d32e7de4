// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.utils;

public class DesUtil {
    /** Version 0, the only one the stand-in vault writes, is not encrypted. */
    public static byte[] decryptProxyCert(byte[] data, String customId, int version, String certId) {
        if (version != 0) {
            throw new IllegalArgumentException("unknown cipher version " + version);
        }
        return data;
    }
}
