/*
 * Runs the receipt handlers against the gateway, either directly with tasks built by the task
 * helper or through CmbOpaExample.receipts. The tests check listing, the no-data error, unpacking
 * to PDFs, link rewriting for the dedicated line, and handUrl. They also check which status each
 * handler matches and which stored details the download step skips. Every gateway test first calls
 * Gateway.join, which resets the context.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.cmb.opa.CmbOpaMetaDataImpl;
import kd.ebg.receipt.banks.cmb.opa.Gateway;
import kd.ebg.receipt.banks.cmb.opa.example.CmbOpaExample;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

class ReceiptJobsTest {
    /**
     * The gateway has receipts for this day and none for the day before, which the no-data test
     * relies on.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 11, 30);

    /**
     * Saves a task plus the given details under a new id, since the download handler works from a
     * task's stored details, and returns a request with the wanted status.
     */
    private static BankReceiptHandleRequest task(LocalDate day, int status, DownloadListDetail... details) {
        long id = SpringContextUtil.getBean(DownloadTaskService.class).save(new DownloadListTask(Gateway.ACCOUNT, day, CmbOpaExample.BANK_LOGIN_ID));
        SpringContextUtil.getBean(DownloadListDetailService.class).save(id, Arrays.asList(details));
        return new BankReceiptHandleRequest(id, status, Gateway.ACCOUNT, day, CmbOpaExample.BANK_LOGIN_ID);
    }

    @Test
    void fetchListPagesThroughBothReceiptTypes() throws Exception {
        Gateway.join("AES");
        List<DownloadListDetail> details = new BankReceiptFetchListImpl().doBiz(task(DAY, TaskStatus.PROCESSING.getId())).getData();
        // type 1: three files, two to a bank task; type 2: one file
        assertEquals(3, details.size());
        assertEquals(3, details.stream().map(DownloadListDetail::getFileLink).distinct().count());
        // Names are the account, the day and an eight-digit suffix, ending in .zip.
        assertTrue(details.get(0).getFileName().matches(Gateway.ACCOUNT + "-2026-11-30-\\d{8}\\.zip"));
    }

    @Test
    void fetchListWithoutDataFailsWithTheNoDataMessage() throws Exception {
        Gateway.join("AES");
        ReceiptException e = assertThrows(ReceiptException.class,
                () -> new BankReceiptFetchListImpl().doBiz(task(DAY.minusDays(1), TaskStatus.PROCESSING.getId())));
        assertEquals("银行返回：无符合条件的数据。", e.getMessage());
    }

    @Test
    void downloadExpandsEveryReceiptOfTheDay() throws Exception {
        // The three listed links expand into four PDF receipts: three D files and one C file.
        CmbOpaMetaDataImpl meta = Gateway.join("AES");
        List<String> names = CmbOpaExample.receipts(meta, Gateway.ACCOUNT, DAY).stream()
                .map(DownloadListDetail::getFileName).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("755900000000001_CNY_C_0101_R20261130101_2026-11-30.pdf",
                "755900000000001_CNY_D_0001_R20261130001_2026-11-30.pdf",
                "755900000000001_CNY_D_0002_R20261130002_2026-11-30.pdf",
                "755900000000001_CNY_D_0003_R20261130003_2026-11-30.pdf"), names);
    }

    @Test
    void downloadOnTheDedicatedLineRewritesTheLinkToTheProxy() throws Exception {
        CmbOpaMetaDataImpl meta = Gateway.join("AES");
        // The parameters are changed only after join, since setContext clears and refills them.
        // With is_unique true, links are rewritten from the download_url prefix to the
        // download_proxy_url prefix, on the same port.
        Map<String, String> parameters = EBContext.getContext().getBankParameters();
        parameters.put("is_unique", "true");
        parameters.put("download_url", "http://127.0.0.1:" + Gateway.port());
        parameters.put("download_proxy_url", "http://localhost:" + Gateway.port());
        List<DownloadListDetail> records = CmbOpaExample.receipts(meta, Gateway.ACCOUNT, DAY);
        assertEquals(4, records.size());
        assertTrue(records.get(0).getFileLink().startsWith("http://localhost:"), records.get(0).getFileLink());
    }

    @Test
    void handUrlNeedsBothDownloadUrlAndProxy() {
        CmbOpaCommConfig config = new CmbOpaCommConfig();
        config.setDownload_url("https://cmb.com:443");
        BankReceiptDownloadImpl download = new BankReceiptDownloadImpl();
        // With only download_url set, the link is left unchanged. Once the proxy is set, the
        // download_url prefix is swapped for the proxy prefix and the path /f/1.zip is kept.
        assertEquals("https://cmb.com:443/f/1.zip", download.handUrl("https://cmb.com:443/f/1.zip", config));
        config.setDownload_proxy_url("https://127.0.0.1:8443");
        assertEquals("https://127.0.0.1:8443/f/1.zip", download.handUrl("https://cmb.com:443/f/1.zip", config));
    }

    @Test
    void handlersMatchTheirOwnTaskStatus() {
        // Each handler accepts only its own status; a null status and a null request are both
        // refused.
        BankReceiptHandleRequest processing = new BankReceiptHandleRequest(1, TaskStatus.PROCESSING.getId(), "a", DAY, "l");
        BankReceiptHandleRequest downloading = new BankReceiptHandleRequest(1, TaskStatus.DOWNLOADING.getId(), "a", DAY, "l");
        BankReceiptHandleRequest none = new BankReceiptHandleRequest(1, null, "a", DAY, "l");
        assertTrue(new BankReceiptFetchListImpl().match(processing));
        assertFalse(new BankReceiptFetchListImpl().match(downloading));
        assertTrue(new BankReceiptDownloadImpl().match(downloading));
        assertFalse(new BankReceiptDownloadImpl().match(processing));
        assertFalse(new BankReceiptDownloadImpl().match(none));
        assertFalse(new BankReceiptFetchListImpl().match(null));
    }

    @Test
    void downloadSkipsUploadedMatchedAndPdfDetailsAndFailsOnNothingLeft() throws Exception {
        Gateway.join("AES");
        // A detail already uploaded, one already matched and one with a .pdf link are all skipped,
        // so these three leave nothing to fetch and the call fails with the empty-file message.
        DownloadListDetail uploaded = detail("T-a");
        uploaded.setUploadFlag(kd.ebg.receipt.common.constant.UploadTaskStatusEnum.UPLOAD_SUCCESS.getId());
        DownloadListDetail matched = detail("T-b");
        matched.setMatchFlag(kd.ebg.receipt.common.constant.MatchStatusEnum.SUCCESS.getId());
        BankReceiptDownloadImpl download = new BankReceiptDownloadImpl();
        // an unknown bank task id would fail at the bank: none of these is asked for
        ReceiptException e = assertThrows(ReceiptException.class, () -> download.doBiz(
                task(DAY, TaskStatus.DOWNLOADING.getId(), uploaded, matched, detail("x/receipt.pdf"))));
        assertEquals("本次任务获取的回单文件为空。", e.getMessage());
        // With no stored details at all, the error is the empty-list message instead.
        e = assertThrows(ReceiptException.class, () -> download.doBiz(task(DAY, TaskStatus.DOWNLOADING.getId())));
        assertEquals("本次任务获取的回单文件列表为空。", e.getMessage());
        // A single detail whose bank task id the gateway does not know reaches the bank and fails
        // there.
        assertThrows(RuntimeException.class, () -> download.doBiz(task(DAY, TaskStatus.DOWNLOADING.getId(), detail("T-unknown"))));
    }

    /**
     * The file name is the link with slashes turned into dashes plus .zip, so x/receipt.pdf gives
     * x-receipt.pdf.zip.
     */
    private static DownloadListDetail detail(String fileLink) {
        DownloadListDetail detail = new DownloadListDetail();
        detail.setFileName(fileLink.replace('/', '-') + ".zip");
        detail.setFileLink(fileLink);
        return detail;
    }
}
