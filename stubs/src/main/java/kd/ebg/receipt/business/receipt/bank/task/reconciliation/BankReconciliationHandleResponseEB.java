// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.bank.task.reconciliation;

import java.util.List;

import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;

public class BankReconciliationHandleResponseEB {
    private final List<ReconciliationDetail> data;

    private BankReconciliationHandleResponseEB(List<ReconciliationDetail> data) {
        this.data = data;
    }

    public static BankReconciliationHandleResponseEB success(List<ReconciliationDetail> data) {
        return new BankReconciliationHandleResponseEB(data);
    }

    public List<ReconciliationDetail> getData() {
        return data;
    }
}
