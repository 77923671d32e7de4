/*
 * Runs the monthly statement flow against the test gateway. The fetch-list handler names the
 * month's package, and the download handler fetches it and unpacks it into single OFD files. The
 * fetch-list output is what the download step takes as its details. task() builds each handler
 * request for the fixed account, login and DAY, and its status decides which handler's match
 * accepts it. Two more tests cover the handlers' match rules and the raw IssueBillOfd and
 * QueryBillOfd calls, which must surface the gateway's error codes.
 */
package kd.ebg.receipt.banks.cmb.opa.service.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.opa.CmbOpaMetaDataImpl;
import kd.ebg.receipt.banks.cmb.opa.Gateway;
import kd.ebg.receipt.banks.cmb.opa.example.CmbOpaExample;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api.IssueBillOfd;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api.QueryBillOfd;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;

class StatementJobsTest {
    /**
     * The statement month comes from this day, and each unpacked file is stamped with it as its
     * transDate.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 11, 30);

    /**
     * The status picks the stage: PROCESSING matches the fetch-list handler and DOWNLOADING the
     * download handler; details stays null for fetch-list, which builds it.
     */
    private static BankReconciliationHandleRequest task(CmbOpaMetaDataImpl meta, int status, List<ReconciliationDetail> details) {
        return new BankReconciliationHandleRequest(status, Gateway.ACCOUNT, CmbOpaExample.BANK_LOGIN_ID,
                meta.getBankVersionID(), new ReconciliationInfo(DAY), details);
    }

    @Test
    void fetchListNamesOnePackageOfTheMonth() throws Exception {
        CmbOpaMetaDataImpl meta = Gateway.join("SM");
        List<ReconciliationDetail> details = new BankReconciliationFetchListImpl().doBiz(task(meta, TaskStatus.PROCESSING.getId(), null)).getData();
        // One package per month, not one entry per statement file.
        assertEquals(1, details.size());
        assertTrue(details.get(0).getFileName().endsWith("_reconciliation_ofd.tar.gz"));
        // The link points at the gateway's /files/ path on localhost; the port is matched as any
        // number.
        assertTrue(details.get(0).getFileLink().matches("http://localhost:\\d+/files/.*\\.tar\\.gz"), details.get(0).getFileLink());
    }

    @Test
    void downloadUnpacksEveryStatementFile() throws Exception {
        CmbOpaMetaDataImpl meta = Gateway.join("AES");
        List<ReconciliationDetail> details = new BankReconciliationFetchListImpl().doBiz(task(meta, TaskStatus.PROCESSING.getId(), null)).getData();
        // The list from the fetch step is passed straight in as the download task's details.
        List<ReconciliationDetail> files = new BankReconciliationDownloadImpl().doBiz(task(meta, TaskStatus.DOWNLOADING.getId(), details)).getData();
        // The package unpacks to two OFD files; the names are sorted so the check does not depend
        // on the order the handler returns them in.
        assertEquals(Arrays.asList("755900000000001_202611_1.ofd", "755900000000001_202611_2.ofd"),
                files.stream().map(ReconciliationDetail::getFileName).sorted().collect(Collectors.toList()));
        assertEquals(DAY, files.get(0).getTransDate());
    }

    @Test
    void downloadFailsWhenAPackageDoesNotUnpack() throws Exception {
        CmbOpaMetaDataImpl meta = Gateway.join("AES");
        // Not gzip data, under the stem k9 that matches the prefix of the detail's file name.
        Path broken = Files.write(Files.createTempDirectory("bank").resolve("k9.tar.gz"), "not a gz".getBytes());
        ReconciliationDetail detail = new ReconciliationDetail();
        // A local file link stands in for the gateway's download URL.
        detail.setFileLink(broken.toUri().toString());
        detail.setFileName("k9_reconciliation_ofd.tar.gz");
        assertThrows(ReceiptException.class, () -> new BankReconciliationDownloadImpl().doBiz(task(meta, TaskStatus.DOWNLOADING.getId(), Arrays.asList(detail))));
        // A re-run finds the folder an earlier download left behind.
        Files.createDirectories(Paths.get(FileStorageUtil.getReconciliationFileBakPathByAccNoAndDate(meta.getBankVersionID(), Gateway.ACCOUNT, LocalDateUtil.formatDate(DAY)), "k9"));
        // Even with the folder present the run still fails, so an existing folder is not taken as
        // a finished unpack.
        assertThrows(ReceiptException.class, () -> new BankReconciliationDownloadImpl().doBiz(task(meta, TaskStatus.DOWNLOADING.getId(), Arrays.asList(detail))));
    }

    @Test
    void handlersMatchTheirStatusAndRefuseABankWithoutStatements() throws Exception {
        CmbOpaMetaDataImpl meta = Gateway.join("AES");
        assertTrue(new BankReconciliationFetchListImpl().match(task(meta, TaskStatus.PROCESSING.getId(), null)));
        assertFalse(new BankReconciliationFetchListImpl().match(task(meta, TaskStatus.DOWNLOADING.getId(), null)));
        assertTrue(new BankReconciliationDownloadImpl().match(task(meta, TaskStatus.DOWNLOADING.getId(), null)));
        // A null request gives false rather than an exception.
        assertFalse(new BankReconciliationDownloadImpl().match(null));
        // Only the thread context's bank version changes (the request keeps meta's), and match
        // then throws for both handlers instead of returning false.
        EBContext.getContext().setBankVersionID("OTHER_BANK");
        assertThrows(ReceiptException.class, () -> new BankReconciliationFetchListImpl().match(task(meta, TaskStatus.PROCESSING.getId(), null)));
        assertThrows(ReceiptException.class, () -> new BankReconciliationDownloadImpl().match(task(meta, TaskStatus.DOWNLOADING.getId(), null)));
    }

    @Test
    void issueAndQueryRaiseTheBankErrorCode() throws Exception {
        Gateway.join("AES");
        // IssueBillOfd takes the account from the request header's acnt, so both the header and
        // accNo are filled.
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(Gateway.ACCOUNT);
        acnt.setCurrency("10");
        BankHeader header = new BankHeader();
        header.setAcnt(acnt);
        // The month before DAY.
        BankReconciliationRequest request = BankReconciliationRequest.builder().accNo(Gateway.ACCOUNT).transDate(DAY.minusMonths(1)).build();
        request.setHeader(header);
        // The gateway's error code for this request, ERRBILL, must appear in the exception
        // message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new IssueBillOfd().doBiz(request));
        assertTrue(e.getMessage().contains("ERRBILL"), e.getMessage());
        // requestStr carries the key to query; the gateway does not know this one and answers
        // ERRKEY.
        request.setRequestStr("no-such-key");
        e = assertThrows(RuntimeException.class, () -> new QueryBillOfd().doBiz(request));
        assertTrue(e.getMessage().contains("ERRKEY"), e.getMessage());
    }
}
