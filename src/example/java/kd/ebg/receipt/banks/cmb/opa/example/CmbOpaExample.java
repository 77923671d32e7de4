/*
 * Runs the receipt platform's two download jobs, receipts and then statements, for one account and
 * day against the bank version's registered handlers. main loads the login properties and
 * initialises the metadata. setContext then writes the shared EBContext parameters, the key
 * certificates and the account, and this has to happen before either job starts. receipts and
 * statements each build a fetch-list request and then a download request, and handler picks the
 * service for each one. Gateway.join and the tests reuse setContext and receipts, so they follow
 * the same path as this example.
 */
package kd.ebg.receipt.banks.cmb.opa.example;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.receipt.banks.cmb.opa.CmbOpaMetaDataImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.info.CmbCmpFileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;
import kd.ebg.receipt.common.model.repository.CertRepository;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Does the receipt platform's part for one account and day:
 * {@code CmbOpaExample <bank-login.properties> <account> <yyyy-MM-dd>}.
 */
public class CmbOpaExample {
    /**
     * Login and customer ids under which setContext stores the keys, certificates and account, and
     * which every task request names; the tests build their own tasks with BANK_LOGIN_ID too.
     */
    public static final String BANK_LOGIN_ID = "example-login";
    public static final String CUSTOM_ID = "example-customer";

    /**
     * Expects exactly three arguments: a missing one throws ArrayIndexOutOfBoundsException, and a
     * date not in yyyy-MM-dd form makes LocalDate.parse throw DateTimeParseException.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        String accNo = args[1];
        LocalDate date = LocalDate.parse(args[2]);
        CmbOpaMetaDataImpl meta = new CmbOpaMetaDataImpl();
        // metaDataInit runs before baseConfigInit, as in Gateway.join and the metadata test; the
        // host, port and protocol printed below are read only after both.
        meta.metaDataInit();
        meta.baseConfigInit();
        System.out.println(meta.getBankName() + " " + meta.getBankVersionID() + " " + meta.getExchangeProtocol() + "://"
                + meta.getHost() + ":" + meta.getPort() + meta.getUri() + " concurrentCount=" + meta.getConcurrentCount()
                + " reconciliation=" + meta.isSupportReconciliation() + " saasCloud=" + BankBusinessConfig.isSaasCloud());
        // The context must be in place before either job, because the request steps read this
        // login's bank parameters and the keys stored here.
        setContext(meta, properties, accNo);
        // Receipts and statements are tried separately, so a RuntimeException in one is printed
        // and the other still runs.
        try {
            for (DownloadListDetail record : receipts(meta, accNo, date)) {
                // A fresh parser per record takes the account and receipt number from the file
                // name's underscore segments and the date from its last segment.
                CmbCmpFileParser parser = new CmbCmpFileParser();
                parser.setFileName(record.getFileName());
                System.out.println("receipt " + record.getFileName() + " account=" + parser.getAccNo()
                        + " receiptNo=" + parser.getReceiptNo() + " date=" + parser.getDate());
            }
        } catch (RuntimeException e) {
            System.out.println("receipts: " + e.getMessage());
        }
        try {
            for (ReconciliationDetail file : statements(meta, accNo, date)) {
                System.out.println("statement " + file.getFileName() + " date=" + file.getTransDate());
            }
        } catch (RuntimeException e) {
            System.out.println("statements: " + e.getMessage());
        }
    }

    /**
     * The bank login's parameters (each entry's default, overlaid with the properties), its keys
     * for the chosen sign_type from the folder keys_dir, and the account with its currency.
     */
    public static void setContext(CmbOpaMetaDataImpl meta, Properties properties, String accNo) throws IOException {
        // Clearing first drops the parameters of any earlier login in this context. Defaults go in
        // before the properties so that a property with the same key wins. Keys that have no login
        // entry, such as keys_dir and currency, are added as well.
        EBContext context = EBContext.getContext();
        context.setBankLoginID(BANK_LOGIN_ID);
        context.setCustomID(CUSTOM_ID);
        context.setBankVersionID(meta.getBankVersionID());
        context.getBankParameters().clear();
        for (BankLoginConfig config : meta.getBankLoginConfig()) {
            context.getBankParameters().put(config.getKey(), config.getDefaultValue());
        }
        for (String name : properties.stringPropertyNames()) {
            context.getBankParameters().put(name, properties.getProperty(name));
        }
        // sm is read from the merged map, so a properties file without sign_type falls back to
        // that entry's default; any value other than the SM constant picks the RSA/AES file names.
        boolean sm = CmbOpaMetaDataImpl.SIGN_TYPE_SM.equals(context.getBankParameters().get(CmbOpaMetaDataImpl.signType));
        // If keys_dir is absent, getProperty returns null and Paths.get throws
        // NullPointerException.
        Path keys = Paths.get(properties.getProperty("keys_dir"));
        UserCertRepository userCerts = SpringContextUtil.getBean(UserCertRepository.class);
        userCerts.save(CmbOpaMetaDataImpl.aesKey, BANK_LOGIN_ID, CUSTOM_ID, cert(keys, sm ? "user_sm4.key" : "user_aes.key"));
        userCerts.save(CmbOpaMetaDataImpl.rsaKey, BANK_LOGIN_ID, CUSTOM_ID, cert(keys, sm ? "user_sm2_private.key" : "user_rsa_private.key"));
        CertRepository certs = SpringContextUtil.getBean(CertRepository.class);
        certs.save(meta.getBankVersionID(), "plateForm_public_certInfo", cert(keys, sm ? "bank_sm2_public.key" : "bank_rsa_public.key"));
        // The platform private key is always the RSA file, because MsgPacker signs with it in RSA
        // mode even when sign_type is SM.
        certs.save(meta.getBankVersionID(), "plateForm_private_certInfo", cert(keys, "platform_rsa_private.key"));
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        acnt.setCurrency(properties.getProperty("currency"));
        BankAcntService.getInstance().save(CUSTOM_ID, acnt);
    }

    /**
     * Reads the key file as ASCII and trims surrounding whitespace such as a trailing newline. It
     * then stores the Base64 of that text rather than the text itself, so a file holding abc plus
     * a newline is stored as YWJj.
     */
    private static CertInfo cert(Path keys, String name) throws IOException {
        byte[] keyText = new String(Files.readAllBytes(keys.resolve(name)), StandardCharsets.US_ASCII).trim().getBytes(StandardCharsets.US_ASCII);
        return new CertInfo(Base64.getEncoder().encodeToString(keyText), CUSTOM_ID, name);
    }

    /** A receipt task through its two stages: the file list, then the download. */
    public static List<DownloadListDetail> receipts(CmbOpaMetaDataImpl meta, String accNo, LocalDate date) {
        // The saved task's id ties the two stages together: the listed details are stored under
        // it, and the download stage works from what is stored.
        long taskId = SpringContextUtil.getBean(DownloadTaskService.class).save(new DownloadListTask(accNo, date, BANK_LOGIN_ID));
        BankReceiptHandleRequest fetch = new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId(), accNo, date, BANK_LOGIN_ID);
        // The PROCESSING request goes to the fetch-list handler and the DOWNLOADING one below to
        // the download handler, since each handler's match accepts only its own status.
        List<DownloadListDetail> details = handler(meta, IBankReceiptHandle.class, h -> h.match(fetch)).doBiz(fetch).getData();
        SpringContextUtil.getBean(DownloadListDetailService.class).save(taskId, details);
        BankReceiptHandleRequest download = new BankReceiptHandleRequest(taskId, TaskStatus.DOWNLOADING.getId(), accNo, date, BANK_LOGIN_ID);
        return handler(meta, IBankReceiptHandle.class, h -> h.match(download)).doBiz(download).getData();
    }

    /** A statement task through its two stages: the file list, then the download. */
    public static List<ReconciliationDetail> statements(CmbOpaMetaDataImpl meta, String accNo, LocalDate date) {
        // Nothing is saved here, unlike receipts: the fetch request carries null details, the
        // download request carries the fetched list itself, and both share one ReconciliationInfo.
        ReconciliationInfo task = new ReconciliationInfo(date);
        BankReconciliationHandleRequest fetch = new BankReconciliationHandleRequest(TaskStatus.PROCESSING.getId(), accNo,
                BANK_LOGIN_ID, meta.getBankVersionID(), task, null);
        List<ReconciliationDetail> details = handler(meta, IBankReconciliationHandle.class, h -> h.match(fetch)).doBiz(fetch).getData();
        BankReconciliationHandleRequest download = new BankReconciliationHandleRequest(TaskStatus.DOWNLOADING.getId(), accNo,
                BANK_LOGIN_ID, meta.getBankVersionID(), task, details);
        return handler(meta, IBankReconciliationHandle.class, h -> h.match(download)).doBiz(download).getData();
    }

    /** The registered service of this type whose match accepts the task. */
    private static <H> H handler(CmbOpaMetaDataImpl meta, Class<H> type, Predicate<H> accepts) {
        // Walks getBizImplClasses in their listed order. For each class of the wanted type it
        // makes a fresh instance through the no-argument constructor and returns the first whose
        // match is true. A reflection failure, or no match at all, ends in IllegalStateException.
        for (Class<? extends IBankService> service : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(service)) {
                try {
                    H handler = type.cast(service.getDeclaredConstructor().newInstance());
                    if (accepts.test(handler)) {
                        return handler;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no handler accepts the task");
    }
}
