/*
 * Declares the bank-specific metadata for this bank's open-platform receipt channel: identity
 * names, connection defaults, login and key fields, receipt options, and the service classes that
 * do the fetching and downloading. metaDataInit and baseConfigInit set values on the template,
 * reading the server environment and a concurrency override from JVM system properties. The
 * getters build new lists of BankLoginConfig entries on each call. getBankLoginConfig merges the
 * template's own entries with the key and algorithm entries built here, replacing the template's
 * PGP-type entries.
 */
package kd.ebg.receipt.banks.cmb.opa;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.constant.PropertiesOptions;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cmb.opa.constants.CmbCmpConstants;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.BankReconciliationDownloadImpl;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.BankReconciliationFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.template.OPAMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/**
 * 招商银行开放平台版元数据接口，主要定义招商银行版的一些配置
 */
public class CmbOpaMetaDataImpl extends OPAMetaDataTemplate {

    /**
     * Config key of the AES key entry, created with an "upload" input in getUserBankPGPConfig;
     * rsaKey below is the matching key for the RSA private key.
     */
    public static final String aesKey = "aes_key";
    public static final String rsaKey = "rsa_key";
    /**
     * Config key of the login user name field; its hint says the value usually starts with N00.
     */
    public static final String LGNNAM = "lgnnam";
    public static final String TESTDATE = "TESTDATE";
    /**
     * Config key of the encryption algorithm selector; SIGN_TYPE_SM and SIGN_TYPE_AES are its two
     * options, and AES is the default.
     */
    public static final String signType = "sign_type";
    public static final String SIGN_TYPE_SM = "SM";
    public static final String SIGN_TYPE_AES = "AES";

    /**
     * Keys of the receipt options created in getBankLoginReceiptBaseConfig.
     */
    public static final String IS_UNIQUE = "is_unique";
    public static final String FILE_FORMAT = "file_format";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String DOWNLOAD_PROXY_URL = "download_proxy_url";


    @Override
    public void metaDataInit() {
        // Bank name, version name, description and key names are loaded through ResManager with
        // resource ids, so the literal text is only the fallback for that id.
        setBankName(ResManager.loadKDString("招商银行", "CmbOpaMetaDataImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        setBankVersionID("CMB_OPA");
        setBankShortName("CMB");
        setBankVersionName(ResManager.loadKDString("招商银行开放平台版", "CmbOpaMetaDataImpl_1", "ebg-receipt-banks-cmb-opa", new Object[0]));
        setDescription(ResManager.loadKDString("招商银行", "CmbOpaMetaDataImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        // Two names the bank is known by, the full name and the short form, share this list.
        setKeyNames(Lists.newArrayList(ResManager.loadKDString("招商银行", "CmbOpaMetaDataImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]),
                ResManager.loadKDString("招行", "CmbOpaMetaDataImpl_2", "ebg-receipt-banks-cmb-opa", new Object[0])));
        // Optional concurrency override from a JVM system property; for example
        // -DCMB_OPA_concurrentCount=8 gives 8, while an absent or empty property leaves the
        // default 0.
        String concurrentCountKey = "CMB_OPA_concurrentCount";
        int concurrentCount = 0;
        try {
            if (!StringUtils.isEmpty(System.getProperty(concurrentCountKey))) {
                // A value that is not an integer, such as "8a", makes parseInt throw
                // NumberFormatException, which the catch swallows so 0 stays; a negative integer
                // is passed through unchanged.
                concurrentCount = Integer.parseInt(System.getProperty(concurrentCountKey));
            }
        } catch (Exception ignored) {
            // 配置值非法时保持默认并发数
        }
        setConcurrentCount(concurrentCount);
    }

    @Override
    public void baseConfigInit() {
        // "prod" is matched exactly and case-sensitively; an absent property yields null,
        // "prod".equals(null) is false, so every other environment gets the plain HTTP test
        // endpoint on port 9080.
        if ("prod".equals(System.getProperty("ebg.server.env"))) {
            setHost("cdc.cmbchina.com");
            setPort(443);
            setExchangeProtocol("HTTPS");
        } else {
            setHost("183.62.66.60");
            setPort(9080);
            setExchangeProtocol("HTTP");
        }
        // The URI is the same in both environments and matches the exchangeUri default offered in
        // getBankLoginExtraConfig.
        setUri("/cdcserver/api/v2");
        // 3 matches the "3" default of the timeout login field, which that field labels as
        // minutes.
        setTimeOut(3);
        setCharSet("UTF-8");
        // Reconciliation is switched on alongside the two reconciliation service classes
        // registered in getBizImplClasses.
        setSupportReconciliation(true);
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Repeats the environment choice from baseConfigInit so the ip, exchangePort and
        // exchangeProtocol fields are pre-filled with the same values; if a host or port changes,
        // both places must change together or the form defaults will differ from the template
        // values.
        String host;
        int port;
        String exchangeProtocol;
        if ("prod".equals(System.getProperty("ebg.server.env"))) {
            host = "cdc.cmbchina.com";
            port = 443;
            exchangeProtocol = "HTTPS";
        } else {
            host = "183.62.66.60";
            port = 9080;
            exchangeProtocol = "HTTP";
        }
        // Fields in order: cloud mode, gateway host, port (integer 0 to 65535), URI, protocol,
        // timeout (integer, minimum 0), user name, read-only charset, then six client machine
        // identity fields (IP, MAC, CPU ID, machine name, mainboard ID and maker), each with its
        // own maximum length.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("CLOUD_TYPE",
                        ResManager.loadKDString("招商云直联模式", "CmbOpaMetaDataImpl_3", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("以客户在银行开通的模式为准，标准模式云直联仅支持无前置机版本\n如需切换模式，请到[银行参数配置]->[基础参数]->[招商云直联模式]修改。", "CmbOpaMetaDataImpl_4", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        Arrays.asList(BankBusinessConfig.CLOUD_TYPE_KEY_S, BankBusinessConfig.CLOUD_TYPE_KEY_N),
                        "", true, true, false),
                BankLoginConfigUtil.getBankLoginConfig("ip",
                        ResManager.loadKDString("服务网关地址", "CmbOpaMetaDataImpl_5", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("生产环境为cdc.cmbchina.com，测试环境为183.62.66.60。","CmbOpaMetaDataImpl_6", "ebg-receipt-banks-cmb-opa", new Object[0])
                        , host, false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort",
                        ResManager.loadKDString("服务端口", "CmbOpaMetaDataImpl_7", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("生产环境为443，测试环境为9080。","CmbOpaMetaDataImpl_8", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        String.valueOf(port), false, false).set2InputType(ConfigInputType.INTEGER.getInputType()).set2MinValueNum(0).set2MaxValueNum(65535),
                BankLoginConfigUtil.getBankLoginConfig("exchangeUri",
                        ResManager.loadKDString("服务uri地址", "CmbOpaMetaDataImpl_9", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("固定为/cdcserver/api/v2", "CmbOpaMetaDataImpl_10", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        "/cdcserver/api/v2", false, true),
                BankLoginConfigUtil.getBankLoginConfig("exchangeProtocol",
                        ResManager.loadKDString("通讯协议", "CmbOpaMetaDataImpl_11", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("生产环境选择https，测试环境选择http", "CmbOpaMetaDataImpl_12", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        Arrays.asList("HTTPS", "HTTP"), exchangeProtocol, false, false, false)
                ,
                BankLoginConfigUtil.getBankLoginConfig("timeout",
                        ResManager.loadKDString("超时设置(min)", "CmbOpaMetaDataImpl_13", "ebg-receipt-banks-cmb-opa", new Object[0]), "3")
                        .set2InputType(ConfigInputType.INTEGER.getInputType()).set2MinValueNum(0),
                BankLoginConfigUtil.getBankLoginConfig(LGNNAM, ResManager.loadKDString("'招商银行企业银行直联系统'的'用户名'", "CmbOpaMetaDataImpl_14", "ebg-receipt-banks-cmb-opa", new Object[0]),
                        ResManager.loadKDString("一般为N00开头", "CmbOpaMetaDataImpl_15", "ebg-receipt-banks-cmb-opa", new Object[0]), false, false),
                BankLoginConfigUtil.getBankLoginConfig("charset",
                        ResManager.loadKDString("字符集", "CmbOpaMetaDataImpl_16", "ebg-receipt-banks-cmb-opa", new Object[0]), "UTF-8").set2ReadOnly(),
                        BankLoginConfigUtil.getMlBankLoginConfig("ipVal",new MultiLangEnumBridge("IP地址", "", "ebg-receipt-banks-cmb-opa"),
                                new MultiLangEnumBridge("操作用户ip地址，saas模式云直联用户必填、标准模式云直联/有前置机模式云直联非必填。","","ebg-receipt-banks-cmb-opa"),
                                "",false,true).set2MaxLength(40),
                BankLoginConfigUtil.getMlBankLoginConfig("macVal",new MultiLangEnumBridge("MAC地址", "", "ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("操作用户所用电脑的MAC地址；格式如：309C23779B4B，不要带有“：”“-”分隔符；","","ebg-receipt-banks-cmb-opa"),
                        "",false,true).set2MaxLength(20),
                BankLoginConfigUtil.getMlBankLoginConfig("cpuInfo",new MultiLangEnumBridge("CPU ID", "", "ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("操作用户所用电脑的CPU编号；如无法获取，请向银行特殊说明，并填写CDCK003。","","ebg-receipt-banks-cmb-opa"),
                        "",false,true).set2MaxLength(16),
                BankLoginConfigUtil.getMlBankLoginConfig("cmpName",new MultiLangEnumBridge("机器名", "", "ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("操作用户所用电脑的机器名；如无法获取，请向银行特殊说明，并填写CDCK003。","","ebg-receipt-banks-cmb-opa"),
                        "",false,true).set2MaxLength(32),
                BankLoginConfigUtil.getMlBankLoginConfig("mbId",new MultiLangEnumBridge("主板ID", "", "ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("操作用户所用电脑的主板编号；如无法获取，请向银行特殊说明，并填写CDCK003。","","ebg-receipt-banks-cmb-opa"),
                        "",false,true).set2MaxLength(32),
                BankLoginConfigUtil.getMlBankLoginConfig("mbMf",new MultiLangEnumBridge("主板厂商", "", "ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("操作用户所用电脑的主板厂商信息；如无法获取，请向银行特殊说明，并填写CDCK003。","","ebg-receipt-banks-cmb-opa"),
                        "",false,true).set2MaxLength(24)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // The template's list is read first so its non-key entries are kept as they are.
        List<BankLoginConfig> loginConfigs = super.getBankLoginConfig();
        // Every entry typed PGP_CONFIG is dropped; collect builds a new list, so the addAll below
        // does not touch the list super returned. For example, 10 template entries with 2 of PGP
        // type give 8 here and 11 after the append.
        loginConfigs = loginConfigs.stream().filter(l -> !MetaDataConfigType.PGP_CONFIG.getName().equals(l.getType())).collect(Collectors.toList());
        List<BankLoginConfig> configs = getUserBankPGPConfig().stream().map(b -> {
            // The type is set on each entry in place; the entries are new objects from
            // getUserBankPGPConfig, so no shared instance is changed.
            b.setType(MetaDataConfigType.PGP_CONFIG.getName());
            return b;
        }).collect(Collectors.toList());
        loginConfigs.addAll(configs);
        return loginConfigs;
    }

    /**
     * Builds three new entries on each call: AES key, RSA private key and the algorithm selector,
     * returned in that order, which is the order getBankLoginConfig appends them.
     */
    private List<BankLoginConfig> getUserBankPGPConfig() {
        // 加解密算法及密钥配置
        BankLoginConfig signTypeConfig = BankLoginConfigUtil.getBankLoginConfig(signType,
                ResManager.loadKDString("加解密算法", "CmbOpaMetaDataImpl_17", "ebg-receipt-banks-cmb-opa", new Object[0]),
                ResManager.loadKDString("存量客户可继续使用AES，新客户使用国密。如不清楚当前属于哪种算法，可咨询银行方。","CmbOpaMetaDataImpl_18","ebg-receipt-banks-cmb-opa",new Object[0]),
                Arrays.asList(SIGN_TYPE_SM, SIGN_TYPE_AES), SIGN_TYPE_AES, false, false, false);
        // Both key entries start blank and take their value through the "upload" input; their
        // descriptions are set after creation with setDesc.
        BankLoginConfig aes = BankLoginConfigUtil.getBankLoginConfig(aesKey,
                ResManager.loadKDString("AES密钥", "CmbOpaMetaDataImpl_19", "ebg-receipt-banks-cmb-opa", new Object[0]),
                "", false, false, "upload");
        aes.setDesc(ResManager.loadKDString("客户自己保存，用户报文加密、解密使用，请妥善保管，防止泄露。","CmbOpaMetaDataImpl_20","ebg-receipt-banks-cmb-opa",new Object[0]));
        BankLoginConfig rsa = BankLoginConfigUtil.getBankLoginConfig(rsaKey,
                ResManager.loadKDString("RSA私钥", "CmbOpaMetaDataImpl_21", "ebg-receipt-banks-cmb-opa", new Object[0]),
                "", false, false, "upload");
        rsa.setDesc(ResManager.loadKDString("客户自己保存，对请求报文进行签名时使用，请妥善保管，防止泄露。","CmbOpaMetaDataImpl_22","ebg-receipt-banks-cmb-opa",new Object[0]));
        // The algorithm selector is last even though it is built first.
        return Lists.newArrayList(aes, rsa, signTypeConfig);
    }

    /**
     * Registers five service classes: the file receipt query, receipt list fetch and download, and
     * reconciliation list fetch and download.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        List<Class<? extends IBankService>> services = Lists.newArrayList();
        services.add(FileReceiptImpl.class);
        services.add(BankReceiptFetchListImpl.class);
        services.add(BankReceiptDownloadImpl.class);
        services.add(BankReconciliationFetchListImpl.class);
        services.add(BankReconciliationDownloadImpl.class);
        return services;
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creators are registered; a new empty list is returned each call.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence ID creators are registered either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is created per call; the same class supplies the two CLOUD_TYPE
        // option keys used in getBankLoginExtraConfig.
        return new BankBusinessConfig();
    }

    /**
     * Builds five receipt options in order: same-day receipt support, dedicated-line download
     * mode, file format, download domain and download proxy address.
     */
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        List<BankLoginConfig> bankLoginConfigs = Lists.newArrayList();
        // Same-day receipt support defaults to "false"; its yes and no labels are paired with the
        // values "true" and "false".
        BankLoginConfig isSupportTodayReceipt = BankLoginConfigUtil.getMlBankLoginConfig("is_support_today_receipt", new MultiLangEnumBridge("是否支持当日回单", "CmbOpaMetaDataImpl_23", "ebg-receipt-banks-cmb-opa"),
                new MultiLangEnumBridge("1.如果支持，则会自动创建当日回单。","CmbOpaMetaDataImpl_24","ebg-receipt-banks-cmb-opa"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME),
                Lists.newArrayList("true", "false"), "false", false, false, false);
        bankLoginConfigs.add(isSupportTodayReceipt);

        // Dedicated-line mode defaults to "false", which the hint describes as downloading over
        // the public internet.
        BankLoginConfig isUnique = BankLoginConfigUtil.getMlBankLoginConfig(IS_UNIQUE, new MultiLangEnumBridge("回单下载是否为专线访问模式","CmbOpaMetaDataImpl_25","ebg-receipt-banks-cmb-opa"),
                Lists.newArrayList(new MultiLangEnumBridge("回单下载是否为专线访问模式：如果是专线模式请选择是；","CmbOpaMetaDataImpl_26","ebg-receipt-banks-cmb-opa"),new MultiLangEnumBridge("1）否，即和招行约定的回单下载地址为互联网（即公网）模式；默认选项","CmbOpaMetaDataImpl_27","ebg-receipt-banks-cmb-opa"),
                        new MultiLangEnumBridge("2）是，即和招行约定的回单下载为专线模式；","CmbOpaMetaDataImpl_28","ebg-receipt-banks-cmb-opa")),
                Lists.newArrayList("true", "false"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME), "false", false, false, false);
        bankLoginConfigs.add(isUnique);

        // File format offers PDF and OFD with PDF as default; the OFD choice is why
        // isShowOFDSignConfig returns true.
        BankLoginConfig fileFormat = BankLoginConfigUtil.getMlBankLoginConfig(FILE_FORMAT, new MultiLangEnumBridge("回单文件格式", "CmbOpaMetaDataImpl_29","ebg-receipt-banks-cmb-opa"),
                Lists.newArrayList(new MultiLangEnumBridge("支持PDF和OFD两种回单文件格式，默认是PDF格式","CmbOpaMetaDataImpl_30","ebg-receipt-banks-cmb-opa")),
                Lists.newArrayList("PDF", "OFD"),
                Lists.newArrayList(CmbCmpConstants.PDF_NAME, CmbCmpConstants.OFD_NAME),
                "PDF", false, false, false);
        bankLoginConfigs.add(fileFormat);

        // Free-text field, blank by default; per its hint, a receipt link whose domain equals this
        // value is downloaded through the download_proxy_url address instead.
        BankLoginConfig downloadUrl = BankLoginConfigUtil.getMlBankLoginConfig(DOWNLOAD_URL, new MultiLangEnumBridge("回单下载的域名", "CmbOpaMetaDataImpl_31","ebg-receipt-banks-cmb-opa"),
                new MultiLangEnumBridge("银行返回的回单下载地址中的域名地址，例如银行返回的回单下载链接地址为https://cmb.com:443/xxxxxx，可以把https://cmb.com:443配置到参数中，后续通过回单下载域名的代理服务替换该域名进行回单下载。","CmbOpaMetaDataImpl_32","ebg-receipt-banks-cmb-opa"),
                "", false, true);
        bankLoginConfigs.add(downloadUrl);

        // Also blank by default; the hint asks the user to run their own proxy service and enter
        // its address here.
        BankLoginConfig downloadProxyUrl = BankLoginConfigUtil.getMlBankLoginConfig(DOWNLOAD_PROXY_URL, new MultiLangEnumBridge("回单下载域名的代理服务", "CmbOpaMetaDataImpl_33","ebg-receipt-banks-cmb-opa"),
                new MultiLangEnumBridge("如需配置，需要用户自行配置好代理服务，如nginx，然后把代理服务地址配置到参数中，例如https://127.0.0.1:443。作用是代理服务替换掉回单下载的域名。","CmbOpaMetaDataImpl_34","ebg-receipt-banks-cmb-opa"),
                "", false, true);
        bankLoginConfigs.add(downloadProxyUrl);
        return bankLoginConfigs;
    }

    @Override
    public boolean isShowOFDSignConfig() {
        // The OFD signature settings are always shown for this bank, matching OFD being a
        // selectable receipt format.
        return true;
    }
}
