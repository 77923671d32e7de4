// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

/** The context of the current request: the bank login, its parameters and the running parameters. */
public class EBContext {
    private static final ThreadLocal<EBContext> CURRENT = ThreadLocal.withInitial(EBContext::new);

    private String bankLoginID;
    private String customID;
    private String bankVersionID;
    private final Map<String, String> bankParameters = new HashMap<>();
    private final Map<String, String> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return CURRENT.get();
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public Map<String, String> getBankParameters() {
        return bankParameters;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }
}
