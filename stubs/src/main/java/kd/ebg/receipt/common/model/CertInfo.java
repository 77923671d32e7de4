// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.model;

/** A stored certificate or key: its content as the vault keeps it. */
public class CertInfo {
    private final String fileContent;
    private final String customID;
    private final String certID;

    public CertInfo(String fileContent, String customID, String certID) {
        this.fileContent = fileContent;
        this.customID = customID;
        this.certID = certID;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getCustomID() {
        return customID;
    }

    public String getCertID() {
        return certID;
    }
}
