// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom.reconciliation;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationRequest;

/** One statement request to the bank; the caller casts the result to the response it expects. */
public interface IBankReconciliation extends IBankService {
    Object doBiz(BankReconciliationRequest request);
}
