/*
 * Builds the list of receipt downloads for a task in the processing state. doBiz stores the
 * configured file format as the primod running parameter, then queries the bank asynchronously
 * with flag 1 and flag 2, collecting returned bank task ids into one shared list.
 * getReceipt_ASYCALHD pages through results by calling itself with the continuation key the parser
 * returns. Each id becomes a detail with a generated zip name and the id as its link, which the
 * download step later turns into a real file URL.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.api.AsyCalHdRequestImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.ReponseParser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * 匹配方法： 当组件特定的属性满足指定的规则时，此方法返回true；反之，返回false
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        long taskId = request.getTaskId();

        DownloadTaskService downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
        DownloadListTask task = downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = request.getAccNo();
        String transDateStr = LocalDateUtil.formatDate(request.getTransDate());
        CmbOpaCommConfig cmbOpaCommConfig = EBConfigBuilder.getInstance().buildConfig(CmbOpaCommConfig.class, request.getBankLoginId());
        // Set before the queries run, so it is already in place for the bank requests they make.
        RequestContextUtils.setRunningParam("primod", cmbOpaCommConfig.getFile_format());
        List<String> list = new ArrayList<>(16);
        // Both calls append to the same list, so ids from the two flag values end up in one
        // result; the last argument is null because a first page has no continuation key.
        getReceipt_ASYCALHD(task, "1", list, null);
        getReceipt_ASYCALHD(task, "2", list, null);
        logger.info("电子回单异步查询到的任务编号的list.size() = {}", list.size());
        // No ids from either query means the bank had nothing for this account and date, and the
        // task fails with that message.
        if (list.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("银行返回：无符合条件的数据。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        for (String id : list) {
            DownloadListDetail detail = new DownloadListDetail();
            // Joins the request's account number, formatted date and a generated sequence: account
            // 123, date text D and sequence S give 123-D-S.zip.
            String fileName = new StringBuilder(accNo).append("-").append(transDateStr).append("-").append(Sequence.gen8Sequence()).append(".zip").toString();
            detail.setFileName(fileName);
            // The bank task id is stored as the link; the download step sends it back to obtain
            // the file URL.
            detail.setFileLink(id);
            result.add(detail);
        }
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_1", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }


    /**
     * The parser adds this page's ids to list and returns the key for the next page; a null or
     * empty key ends the recursion, so call depth grows by one per page.
     */
    public void getReceipt_ASYCALHD(DownloadListTask task, String rrcflg, List<String> list, JSONObject ctnkeyz2Json) {
        IBankReceipt asyCalHdRequest = new AsyCalHdRequestImpl();
        Map<String, Object> paramsMap = Maps.newHashMapWithExpectedSize(16);
        // Only follow-up pages carry a body, holding the continuation key from the previous reply.
        if (ctnkeyz2Json != null) {
            paramsMap.put("body", ctnkeyz2Json);
        }
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .transDate(task.getTransDate())
                .accNo(task.getAccNo())
                .requestStr(rrcflg)
                .paramsMap(paramsMap)
                .build();
        //请求银行
        BankReceiptResponseEB receiptResponseEB = (BankReceiptResponseEB) asyCalHdRequest.doBiz(bankReceiptRequest);
        String receiptResponse = (String) receiptResponseEB.getData();
        JSONObject ctnkeyz2 = ReponseParser.receiptParse_ASYCALHD(receiptResponse, list);
        if (ctnkeyz2 == null || ctnkeyz2.size() == 0) {
            return;
        }
        /*继续 根据 ctnkeyz2 再次去查询*/
        getReceipt_ASYCALHD(task, rrcflg, list, ctnkeyz2);
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CMB_OPA_BankReceiptFetchList";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取招行无前置机回单文件列表。", "BankReceiptFetchListImpl_2", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }

    public boolean isBreak() {
        return true;
    }
}
