package kd.ebg.receipt.banks.cmb.opa.service.receipt.info;

/**
 * One receipt file of a DCFDFBRT response, with the bank's values as text.
 */
public class ReceiptInfo {
    // 文件名称
    private String FILNAM;
    // 文件长度
    private String FILLEN;
    // 文件生成日期时间
    private String FILDAT;

    public String getFILNAM() {
        return FILNAM;
    }

    public void setFILNAM(String FILNAM) {
        this.FILNAM = FILNAM;
    }

    public String getFILLEN() {
        return FILLEN;
    }

    public void setFILLEN(String FILLEN) {
        this.FILLEN = FILLEN;
    }

    public String getFILDAT() {
        return FILDAT;
    }

    public void setFILDAT(String FILDAT) {
        this.FILDAT = FILDAT;
    }
}
