// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom.reconciliation;

public abstract class AbstractBankReconciliationDownloadHandleImpl implements IBankReconciliationHandle {
}
