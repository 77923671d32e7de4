// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

/** The platform's own receipt query service; the stand-in only names it. */
public class FileReceiptImpl implements IBankService {
    public String getDeveloper() {
        return "platform";
    }

    public String getBizCode() {
        return "FileReceipt";
    }

    public String getBizDesc() {
        return "receipt query";
    }
}
