// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

/** A receipt task: one account and day of one bank login. */
public class DownloadListTask {
    private final String accNo;
    private final LocalDate transDate;
    private final String bankLoginId;

    public DownloadListTask(String accNo, LocalDate transDate, String bankLoginId) {
        this.accNo = accNo;
        this.transDate = transDate;
        this.bankLoginId = bankLoginId;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }
}
