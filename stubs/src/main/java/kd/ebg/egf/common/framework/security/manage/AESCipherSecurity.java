// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.security.manage;

/** The stand-in vault keeps each key as Base64 text at cipher version 0, with no further encryption. */
public class AESCipherSecurity {
    public CipherInfo getCipherInfo(String data) {
        return new CipherInfo(0, data);
    }
}
