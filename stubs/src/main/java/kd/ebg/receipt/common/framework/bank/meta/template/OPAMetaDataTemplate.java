// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.bank.meta.template;

import java.util.List;
import java.util.Map;
import java.util.HashMap;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/** The metadata of one bank version, as the plug-in describes it to the platform. */
public abstract class OPAMetaDataTemplate {
    /** Bank versions that registered reconciliation support, by version id. */
    private static final Map<String, Boolean> RECONCILIATION = new HashMap<>();

    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
    private int concurrentCount;
    private String host;
    private int port;
    private String exchangeProtocol;
    private String uri;
    private int timeOut;
    private String charSet;
    private boolean supportReconciliation;

    public abstract void metaDataInit();

    public abstract void baseConfigInit();

    public abstract List<BankLoginConfig> getBankLoginExtraConfig();

    public abstract List<Class<? extends IBankService>> getBizImplClasses();

    public abstract List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    public abstract List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    public abstract BankPropertyConfig getPropertyConfig();

    public List<BankLoginConfig> getBankLoginConfig() {
        List<BankLoginConfig> configs = getBankLoginExtraConfig();
        configs.addAll(getBankLoginReceiptBaseConfig());
        return configs;
    }

    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        return new java.util.ArrayList<>();
    }

    public boolean isShowOFDSignConfig() {
        return false;
    }

    public static boolean isSupportReconciliation(String bankVersionID) {
        return bankVersionID != null && RECONCILIATION.getOrDefault(bankVersionID, false);
    }

    public boolean isSupportReconciliation() {
        return supportReconciliation;
    }

    public void setSupportReconciliation(boolean supportReconciliation) {
        this.supportReconciliation = supportReconciliation;
        RECONCILIATION.put(bankVersionID, supportReconciliation);
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }
}
