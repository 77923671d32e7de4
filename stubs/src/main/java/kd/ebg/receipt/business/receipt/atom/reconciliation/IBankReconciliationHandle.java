// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom.reconciliation;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;

/** One stage of a statement task: the platform runs the handler whose match accepts the task. */
public interface IBankReconciliationHandle extends IBankService {
    boolean match(BankReconciliationHandleRequest request);

    BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request);
}
