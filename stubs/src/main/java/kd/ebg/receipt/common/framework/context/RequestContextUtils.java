// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.context;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.common.framework.bank.meta.template.OPAMetaDataTemplate;

public class RequestContextUtils {
    public static String getRunningParam(String name) {
        return EBContext.getContext().getRunningParams().get(name);
    }

    public static void setRunningParam(String name, String value) {
        EBContext.getContext().getRunningParams().put(name, value);
    }

    public static String getBankParameterValue(String name) {
        return kd.ebg.egf.common.context.RequestContextUtils.getBankParameterValue(name);
    }

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getCustomId() {
        return EBContext.getContext().getCustomID();
    }

    /** True where the bank version of this login registered reconciliation support. */
    public static boolean isSupportReconciliation(String bankLoginId) {
        EBContext context = EBContext.getContext();
        return bankLoginId != null && bankLoginId.equals(context.getBankLoginID())
                && OPAMetaDataTemplate.isSupportReconciliation(context.getBankVersionID());
    }
}
