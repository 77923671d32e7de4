/*
 * Declares the bank-business settings for bank version CMB_OPA as public string fields, each
 * tagged with an EBConfigMark that gives its key name, its text data type, its default and a
 * required flag. Every value is kept as text, so flags such as is_unique are compared as strings
 * rather than parsed as booleans. The getters and setters only read and write the matching field.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMarkType;

/**
 * The class-level mark places all of these entries under config type BANKBUSINESS for bank version
 * "CMB_OPA".
 */
@EBConfigMarkType(configType = ConfigType.BANKBUSINESS, bankVersionID = "CMB_OPA")
public class CmbOpaCommConfig {
    /**
     * Required login setting stored under key "lgnnam"; its default is empty, so it has no usable
     * value unless one is configured.
     */
    @EBConfigMark(name = "lgnnam",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    public String LGNNAM;
    @EBConfigMark(name = "charset",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "UTF-8", desc = "", required = true)
    public String charset;
    /**
     * Defaults to the text "false"; DcTaskIdRequestImpl reads a running parameter with the same
     * key and acts only on the exact string "true".
     */
    @EBConfigMark(name = "is_unique",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "false", desc = "", required = true)
    public String is_unique;
    /**
     * File format defaults to "PDF", the same fallback that AsyCalHdRequestImpl uses for its
     * primod field.
     */
    @EBConfigMark(name = "file_format",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "PDF", desc = "", required = true)
    public String file_format;
    /**
     * Both URL entries are marked required but default to empty text.
     */
    @EBConfigMark(name = "download_url",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    public String download_url;
    @EBConfigMark(name = "download_proxy_url",
            configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    public String download_proxy_url;

    /**
     * Accessor names keep the field spellings as they stand, underscores included.
     */
    public String getLGNNAM() {
        return LGNNAM;
    }

    public void setLGNNAM(String LGNNAM) {
        this.LGNNAM = LGNNAM;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getIs_unique() {
        return is_unique;
    }

    public void setIs_unique(String is_unique) {
        this.is_unique = is_unique;
    }

    public String getFile_format() {
        return file_format;
    }

    public void setFile_format(String file_format) {
        this.file_format = file_format;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getDownload_proxy_url() {
        return download_proxy_url;
    }

    public void setDownload_proxy_url(String download_proxy_url) {
        this.download_proxy_url = download_proxy_url;
    }
}
