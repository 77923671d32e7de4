// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.security.manage;

public class CipherInfo {
    private final int cipherVersion;
    private final String cipherData;
    private byte[] fileBytes;

    public CipherInfo(int cipherVersion, String cipherData) {
        this.cipherVersion = cipherVersion;
        this.cipherData = cipherData;
    }

    public int getCipherVersion() {
        return cipherVersion;
    }

    public String getCipherData() {
        return cipherData;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }
}
