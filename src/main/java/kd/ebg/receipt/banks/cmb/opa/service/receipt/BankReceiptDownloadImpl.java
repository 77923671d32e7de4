/*
 * Downloads receipt files for a task in the downloading state. doBiz loads the task and its listed
 * details, builds the login's config, and calls download for each detail not yet uploaded, matched
 * or holding a PDF link. download sends the stored bank task id through DcTaskIdRequestImpl,
 * parses the file URL from the reply, swaps in a proxy address via handUrl when configured,
 * fetches the zip into a per-date backup folder if absent, and returns the receipt records for
 * that file.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.api.DcTaskIdRequestImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.DownloadUtils;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.ReponseParser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadTaskStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Looked up from the Spring context by init, which doBiz calls on every run rather than at
     * construction.
     */
    public DownloadListDetailService downloadListDetailService;
    public EBCReceiptInfoJsonService receiptInfoJsonService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
    }

    /**
     * 匹配方法： 当组件特定的属性满足指定的规则时，此方法返回true；反之，返回false
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Selects this handler only for a non-null request whose task status equals the
        // downloading status; a missing status counts as no match.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        DownloadTaskService downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
        DownloadListTask task = downloadTaskService.findById(taskId);
        String bankLogin = task.getBankLoginId();
        String transDateStr = LocalDateUtil.formatDate(request.getTransDate());
        //所有的要下载的文件列表
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        // An empty detail list means the listing step produced nothing, so the task fails here
        // before any config is built or any file is fetched.
        if (downloadListDetails.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        List<DownloadListDetail> result = new ArrayList<>(16);
        // Files for one task land under the login's backup path, one subfolder per formatted
        // transaction date, so a rerun for the same day looks in the same folder.
        String bakPathParentPath = FileStorageUtil.getFileBakPath(bankLogin) + File.separator + transDateStr;
        CmbOpaCommConfig cmbOpaCommConfig = EBConfigBuilder.getInstance().buildConfig(CmbOpaCommConfig.class, bankLogin);
        // Puts the login's is_unique setting into the running parameters before the loop, so it is
        // already in place when download makes its bank calls.
        RequestContextUtils.setRunningParam("is_unique",cmbOpaCommConfig.getIs_unique());
        for (DownloadListDetail detail : downloadListDetails) {
            String fileLink = detail.getFileLink();
            // Skips details already uploaded or matched, and any whose link contains .pdf; the
            // rest still hold the bank task id written by the list step.
            if (detail.getUploadFlag() == UploadTaskStatusEnum.UPLOAD_SUCCESS.getId()
                    || detail.getMatchFlag() == MatchStatusEnum.SUCCESS.getId()
                    || fileLink.contains(".pdf")) {
                continue;
            }
            result.addAll(download(detail, task, bakPathParentPath, cmbOpaCommConfig));
        }
        // Fails when every detail was skipped or no download yielded records, so a success
        // response always carries at least one record.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件为空。", "BankReceiptDownloadImpl_1", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }



    public List<DownloadListDetail> download(DownloadListDetail downloadListDetail,
                                     DownloadListTask task,
                                     String bakPathParentPath,
                                     CmbOpaCommConfig cmbOpaCommConfig) {
        IBankReceipt dcTaskIdRequest = new DcTaskIdRequestImpl();
        // The detail's file link is not a URL here but the bank task id from the list step; it is
        // sent as the request string.
        String taskId = downloadListDetail.getFileLink();
        String fileName =downloadListDetail.getFileName();
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .transDate(downloadListDetail.getTransDate())
                .accNo(downloadListDetail.getAccNo())
                .requestStr(taskId)
                .build();
        //请求银行
        BankReceiptResponseEB receiptResponseEB = (BankReceiptResponseEB) dcTaskIdRequest.doBiz(bankReceiptRequest);
        String receiptResponse = (String) receiptResponseEB.getData();
        String fileurl = ReponseParser.receiptParse_DCTASKID(receiptResponse);

        fileurl = handUrl(fileurl, cmbOpaCommConfig);

        logger.info("文件下载URL: {}-{}", fileName, fileurl);

        /*根据返回的下载地址，去下载*/
        String filePath = bakPathParentPath + File.separator + fileName;
        // A file with this name already in the backup folder is not fetched again, so retries
        // reuse the earlier zip.
        File zipFile = FileCommonUtils.getFileByPath(filePath);
        if (!zipFile.exists()) {
            /*同步*/
            DownloadUtils.download(fileurl, fileName, bakPathParentPath);
        }
        // Records for the file come from FileCommonUtils using the task and file name; each then
        // gets the resolved URL as its link, replacing the task id.
        List<DownloadListDetail>  result= FileCommonUtils.getDetailList(task,fileName);
        for (DownloadListDetail downloadListDetail1:result){
            downloadListDetail1.setFileLink(fileurl);
        }
        logger.info("回单记录数量-{}-{}：{}", task.getAccNo(), task.getTransDate(), result.size());
        return result;
    }

    /*配置了下载地址和代理地址时，把下载链接中的下载地址替换为代理地址*/
    public String handUrl(String fileUrl, CmbOpaCommConfig cmbOpaCommConfig) {
        // Both the download address and the proxy address must be set; if either is empty the
        // bank's URL is returned unchanged.
        if (EBGStringUtils.isEmpty(cmbOpaCommConfig.getDownload_url()) || EBGStringUtils.isEmpty(cmbOpaCommConfig.getDownload_proxy_url())) {
            return fileUrl;
        }
        try {
            String downloadUrl = cmbOpaCommConfig.getDownload_url();
            String downloadProxyUrl = cmbOpaCommConfig.getDownload_proxy_url();
            // Replaces every occurrence as plain text, not a pattern: with download address A and
            // proxy B, a URL A/file becomes B/file, and a URL without A comes back as is.
            String formatUrl = fileUrl.replace(downloadUrl, downloadProxyUrl);
            logger.info("回单文件下载原链接：{}", fileUrl);
            logger.info("转换之后的回单文件下载链接：{}", formatUrl);
            return formatUrl;
        } catch (Throwable e) {
            return fileUrl;
        }

    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CMB_OPA_BankReceiptDownload";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("招行无前置机回单文件下载。", "BankReceiptDownloadImpl_2", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }
}
