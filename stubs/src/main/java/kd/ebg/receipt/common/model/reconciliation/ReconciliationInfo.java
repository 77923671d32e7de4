// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.model.reconciliation;

import java.time.LocalDate;

/** A statement task. */
public class ReconciliationInfo {
    private final LocalDate transDate;

    public ReconciliationInfo(LocalDate transDate) {
        this.transDate = transDate;
    }

    public LocalDate getTransDate() {
        return transDate;
    }
}
