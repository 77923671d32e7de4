// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankReconciliationRequest {
    private String accNo;
    private LocalDate transDate;
    private BankHeader header;
    private String requestStr;

    public static Builder builder() {
        return new Builder();
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public String getRequestStr() {
        return requestStr;
    }

    public void setRequestStr(String requestStr) {
        this.requestStr = requestStr;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    /** The account of the request header. */
    public BankAcnt getAcnt() {
        return header.getAcnt();
    }

    public static class Builder {
        private final BankReconciliationRequest request = new BankReconciliationRequest();

        public Builder accNo(String accNo) {
            request.accNo = accNo;
            return this;
        }

        public Builder transDate(LocalDate transDate) {
            request.transDate = transDate;
            return this;
        }

        public BankReconciliationRequest build() {
            return request;
        }
    }
}
