/*
 * Works out, for one account and date, the reconciliation archive to download and returns it as a
 * single-entry list for the download handler. match accepts only tasks in the processing state.
 * doBiz first loads the Spring service through init, then builds a request whose header carries
 * the account with its bank-side currency code. It calls IssueBillOfd to obtain an issue key, and
 * then reuses the same request with that key to call QueryBillOfd for a download URL. The file
 * name it records is the key plus "_reconciliation_ofd.tar.gz", the suffix the download handler
 * strips to name its extraction folder.
 */
package kd.ebg.receipt.banks.cmb.opa.service.reconciliation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api.IssueBillOfd;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api.QueryBillOfd;
import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationFetchHandleImpl;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliation;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.reconciliation.ReconciliationDownloadListDetailService;
import kd.ebg.receipt.common.framework.utils.CurrencyUtils;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReconciliationFetchListImpl extends AbstractBankReconciliationFetchHandleImpl implements IBankReconciliationHandle {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BankReconciliationFetchListImpl.class);
    /**
     * Assigned from the Spring context by init, which doBiz calls at the start of every run.
     */
    public ReconciliationDownloadListDetailService reconciliationDownloadListDetailService;

    public void init(BankReconciliationHandleRequest request) {
        this.reconciliationDownloadListDetailService = SpringContextUtil.getBean(ReconciliationDownloadListDetailService.class);
    }


    @Override
    public boolean match(BankReconciliationHandleRequest request) {
        if (request == null) {
            return false;
        }
        // Thrown before the status is examined, so an unsupported login fails regardless of task
        // state.
        if (!RequestContextUtils.isSupportReconciliation(EBContext.getContext().getBankLoginID())) {
            throw new ReceiptException(ResManager.loadKDString("该银行不支持对账单",
                    "", "ebg-receipt-banks-ceb-dc",new Object[0]));
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only PROCESSING tasks are taken; a null status or any other state returns false.
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request) {
        init(request);
        LocalDate transDate = request.getTransDate();
        String accNo = request.getAccNo();
        // A fresh account object holding only the account number and the bank's currency code; it
        // is what the bank calls receive in the header.
        BankAcnt acnt = new BankAcnt();
        // 查询主账户
        BankAcnt mainAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo,EBContext.getContext().getCustomID());
        String currency = mainAcnt.getCurrency();
        // Converts the system currency code into the code the bank expects.
        String bankCurrency = CurrencyUtils.convert2Bank(currency);
        acnt.setAccNo(accNo);
        acnt.setCurrency(bankCurrency);
        List<ReconciliationDetail> result = new ArrayList<>(16);

        // 第一步：获取ofd文件下载key && issueKey
        IBankReconciliation issueBillOfd = new IssueBillOfd();
        BankReconciliationRequest bankReconciliationRequest = BankReconciliationRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .build();
        BankHeader bankHeader = new BankHeader();
        bankHeader.setAcnt(acnt);
        bankReconciliationRequest.setHeader(bankHeader);
        // The response data is the issue key as a string, which both steps below depend on.
        BankReconciliationResponseEB iboResp = (BankReconciliationResponseEB) issueBillOfd.doBiz(bankReconciliationRequest);
        String response = (String) iboResp.getData();
        logger.info("issueKey{}",response);

        // 第二步：获取文件url
        QueryBillOfd queryBillOfd = new QueryBillOfd();
        // The same request object is reused, so the account number, date and header carry over;
        // only the request string changes to the issue key.
        bankReconciliationRequest.setRequestStr(response);
        BankReconciliationResponseEB qboResp = queryBillOfd.doBiz(bankReconciliationRequest);
        // Only the first URL returned is used; an empty list makes get(0) throw.
        String downloadURL = ((List<String>) qboResp.getData()).get(0);
        logger.info("downloadURL{}",downloadURL);
        ReconciliationDetail detail = new ReconciliationDetail();
        detail.setFileLink(downloadURL);
        // Example: key "K1" gives "K1_reconciliation_ofd.tar.gz", which the download handler turns
        // back into "K1".
        detail.setFileName(response+"_reconciliation_ofd.tar.gz");
        result.add(detail);
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的对账单文件列表为空",
                    "", "ebg-receipt-banks-ceb-dc",new Object[0]));
        }
        return BankReconciliationHandleResponseEB.success(result);
    }

    /**
     * Always reports true.
     */
    public boolean isBreak() {
        return true;
    }

    /**
     * No developer, business code or description is supplied; these three getters each return
     * null.
     */
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }
}
