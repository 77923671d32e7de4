// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.business.receipt.bank.task.reconciliation;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;

/** A statement task as the platform hands it to a handler. */
public class BankReconciliationHandleRequest {
    private final Integer taskStatus;
    private final String accNo;
    private final String bankLoginId;
    private final String bankVersionId;
    private final ReconciliationInfo task;
    private final List<ReconciliationDetail> details;

    public BankReconciliationHandleRequest(Integer taskStatus, String accNo, String bankLoginId, String bankVersionId,
                                           ReconciliationInfo task, List<ReconciliationDetail> details) {
        this.taskStatus = taskStatus;
        this.accNo = accNo;
        this.bankLoginId = bankLoginId;
        this.bankVersionId = bankVersionId;
        this.task = task;
        this.details = details;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return task.getTransDate();
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public ReconciliationInfo getTask() {
        return task;
    }

    public List<ReconciliationDetail> getDetails() {
        return details;
    }
}
