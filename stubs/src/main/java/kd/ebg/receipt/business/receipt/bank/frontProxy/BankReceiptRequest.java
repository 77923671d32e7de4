// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class BankReceiptRequest {
    private LocalDate transDate;
    private String accNo;
    private String requestStr;
    private Map<String, Object> paramsMap = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getRequestStr() {
        return requestStr;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }

    public static class Builder {
        private final BankReceiptRequest request = new BankReceiptRequest();

        public Builder transDate(LocalDate transDate) {
            request.transDate = transDate;
            return this;
        }

        public Builder accNo(String accNo) {
            request.accNo = accNo;
            return this;
        }

        public Builder requestStr(String requestStr) {
            request.requestStr = requestStr;
            return this;
        }

        public Builder paramsMap(Map<String, Object> paramsMap) {
            request.paramsMap = paramsMap;
            return this;
        }

        public BankReceiptRequest build() {
            return request;
        }
    }
}
