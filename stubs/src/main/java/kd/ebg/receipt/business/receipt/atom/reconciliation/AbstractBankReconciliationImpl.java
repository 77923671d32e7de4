// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom.reconciliation;

import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationResponseEB;

public abstract class AbstractBankReconciliationImpl implements IBankReconciliation {
    public abstract String pack(BankReconciliationRequest request);

    public abstract BankReconciliationResponseEB parse(BankReconciliationRequest request, String response);
}
