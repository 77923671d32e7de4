// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

/** One stage of a receipt task: the platform runs the handler whose match accepts the task. */
public interface IBankReceiptHandle extends IBankService {
    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);
}
