/*
 * Downloads one day's reconciliation archives named in a request, unpacks each one, and moves the
 * unpacked files into the storage folder for that account and date, returning one detail per moved
 * file. match accepts only requests whose task is in the downloading state. doBiz downloads every
 * archive into a per-login, per-date folder before it extracts any of them. Each archive then goes
 * through readAndExtractTar, which turns gz into tar and tar into a subfolder. The files found
 * under that subfolder are moved up into the account folder and recorded.
 */
package kd.ebg.receipt.banks.cmb.opa.service.reconciliation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationDownloadHandleImpl;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.FileCommonUtils;

public class BankReconciliationDownloadImpl extends AbstractBankReconciliationDownloadHandleImpl implements IBankReconciliationHandle {
    /**
     * Shared by the instance method doBiz and the static readAndExtractTar.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReconciliationDownloadImpl.class);

    @Override
    public boolean match(BankReconciliationHandleRequest request) {
        if (request == null) {
            return false;
        }
        // This check runs before the status check, so a login without reconciliation support
        // throws rather than returning false, whatever the task status is.
        if (!RequestContextUtils.isSupportReconciliation(EBContext.getContext().getBankLoginID())) {
            throw new ReceiptException(ResManager.loadKDString("该银行不支持对账单。","","ebg-receipt-banks-ceb-dc",new Object[0]));
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only tasks in the DOWNLOADING state are handled here; a null status and any other status
        // are both declined.
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request) {
        LocalDate transDate = request.getTransDate();
        String transDateStr = LocalDateUtil.formatDate(transDate);// 要下载哪天的对账单，每次都要进行下载、解压、移动到新的文件夹保存
        String accNo = request.getAccNo();

        // 落地的文件夹
        String bankVersionId = request.getBankVersionId();
        // Final destination for the unpacked files, keyed by bank version, account number and
        // transaction date.
        String bakFilePath = FileStorageUtil.getReconciliationFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));

        List<ReconciliationDetail> downloadListDetails = request.getDetails();
        //ofd格式
        List<ReconciliationDetail> result = new ArrayList<>(16);
        String bankLogin = EBContext.getContext().getBankLoginID();
        // Raw archives are stored separately, under the login's backup path plus a date subfolder,
        // for example <loginBak>/<transDateStr>.
        String bakPathParentPath = FileStorageUtil.getReconciliationFileBakPath(bankLogin) + File.separator + transDateStr;
        ReconciliationInfo task = request.getTask();
        //下载下来都是gz格式的下载连接
        for (ReconciliationDetail downloadListDetail : downloadListDetails) {
            String downloadURL = downloadListDetail.getFileLink();
            String zipName = downloadListDetail.getFileName();
            //下载单个文件
            DownloadUtils.download(downloadURL, zipName, bakPathParentPath);
        }
        for (ReconciliationDetail downloadListDetail : downloadListDetails) {
            String zipName = downloadListDetail.getFileName();
            // Strips the fixed suffix that the fetch step appends, for example
            // "K1_reconciliation_ofd.tar.gz" gives "K1"; a file name without that suffix makes
            // substring throw.
            String key = zipName.substring(0, zipName.indexOf("_reconciliation_ofd.tar.gz"));
            String destDir = bakFilePath + File.separator + key;
            // 循环解压
            readAndExtractTar(bakPathParentPath + File.separator + zipName, destDir);
            // 将解压出的文件移动到落地文件夹并记录
            try (Stream<Path> paths = Files.walk(Paths.get(destDir))) {
                // Files.walk recurses, so regular files in nested folders are picked up too; each
                // is moved up into bakFilePath under its own name, and only a file whose move
                // succeeds is recorded.
                paths.filter(Files::isRegularFile).map(Path::toFile).forEach(f -> {
                    if (FileCommonUtils.moveFile(f, bakFilePath, f.getName())) {
                        ReconciliationDetail detail = new ReconciliationDetail();
                        // The link holds only the bare file name, the same value as the name,
                        // since the file is already local.
                        detail.setFileLink(f.getName());
                        detail.setFileName(f.getName());
                        detail.setTransDate(task.getTransDate());
                        result.add(detail);
                    }
                });
            } catch (IOException e) {
                logger.info("扫描文件夹{}异常", destDir);
                logger.error(e.getMessage(), e);
                // A scan failure aborts the whole task, even if earlier archives were already
                // moved.
                throw new ReceiptException(e);
            }
        }
        return BankReconciliationHandleResponseEB.success(result);
    }

    /**
     * 先解压gz得到tar包，再将tar包解压到目标路径，最后删除中间生成的tar文件
     */
    public static void readAndExtractTar(String filePath, String destPath) {
        //解压后的tar文件
        String tarFilePath = filePath.replace(" ", "").replace(".gz", "").replaceAll(" ", "");
        // Set only when both the gz step and the tar step report success.
        boolean extracted = false;
        // 先解压缩gz得到tar包
        if (GZFileUtils.unGzFile(filePath, tarFilePath)) {
            logger.info("gz {}解压成功", filePath);
            //在解压生成的tar文件
            if (GZFileUtils.unTarFiles(tarFilePath, destPath)) {
                logger.info("tar {}解压成功", tarFilePath);
                extracted = true;
            }
        }

        // The intermediate tar is removed even when extraction failed; the failure is then raised.
        File tarFile = FileCommonUtils.getFileByPath(tarFilePath);
        if (tarFile.exists()) {
            FileCommonUtils.deleteFile(tarFilePath);
        }
        if (!extracted) {
            throw new ReceiptException(String.format(ResManager.loadKDString("解压对账单文件%s失败。", "BankReconciliationDownloadImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]), filePath));
        }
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
