// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    /** The platform's own connection set-up: the stand-in has no header of its own to add. */
    public void configFactory(ConnectionFactory factory) {
    }
}
