/*
 * Tests the bank version's metadata in three areas. The first is how system properties choose the
 * concurrent count, the environment's endpoint and the protocol. The second is that the login form
 * lists each key once, with the expected types and defaults. The third is that the SaaS cloud flag
 * decides whether request heads carry the insplat mark. That last check loads the plug-in classes
 * a second time so they read a changed server type.
 */
package kd.ebg.receipt.banks.cmb.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.JsonUtil;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.BankReconciliationDownloadImpl;
import kd.ebg.receipt.banks.cmb.opa.service.reconciliation.BankReconciliationFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;

class CmbOpaMetaDataImplTest {

    @Test
    void bankVersionMetadataFollowsSystemProperties() {
        CmbOpaMetaDataImpl meta = new CmbOpaMetaDataImpl();
        try {
            // These properties are set before metaDataInit and baseConfigInit read them, and the
            // finally block clears them so later tests see none.
            System.setProperty("CMB_OPA_concurrentCount", "5");
            System.setProperty("ebg.server.env", "prod");
            meta.metaDataInit();
            meta.baseConfigInit();
            assertEquals(5, meta.getConcurrentCount());
            assertEquals("cdc.cmbchina.com:443 HTTPS", meta.getHost() + ":" + meta.getPort() + " " + meta.getExchangeProtocol());
            // A second init on the same object applies a non-numeric count and the test
            // environment. The assertions after finally check its result: count 0, and HTTP on
            // port 9080.
            System.setProperty("CMB_OPA_concurrentCount", "abc");
            System.setProperty("ebg.server.env", "test");
            meta.metaDataInit();
            meta.baseConfigInit();
        } finally {
            System.clearProperty("CMB_OPA_concurrentCount");
            System.clearProperty("ebg.server.env");
        }
        assertEquals(0, meta.getConcurrentCount());
        assertEquals("HTTP", meta.getExchangeProtocol());
        assertEquals(9080, meta.getPort());
        assertEquals("CMB_OPA", meta.getBankVersionID());
        assertTrue(meta.isSupportReconciliation());
        // CmbOpaExample.handler walks this same order when picking a handler.
        assertEquals(java.util.Arrays.asList(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class,
                BankReconciliationFetchListImpl.class, BankReconciliationDownloadImpl.class), meta.getBizImplClasses());
    }

    @Test
    void loginFormHoldsEachKeyOnceTaggedPgpAndTheReceiptOptions() {
        List<BankLoginConfig> configs = new CmbOpaMetaDataImpl().getBankLoginConfig();
        // toMap throws IllegalStateException on a repeated key, so a duplicated login entry
        // already fails at this line.
        Map<String, BankLoginConfig> byKey = configs.stream().collect(Collectors.toMap(BankLoginConfig::getKey, Function.identity()));
        assertEquals(configs.size(), byKey.size());
        // The two keys and the sign type are tagged as PGP config entries.
        for (String key : new String[]{"aes_key", "rsa_key", "sign_type"}) {
            assertEquals(MetaDataConfigType.PGP_CONFIG.getName(), byKey.get(key).getType(), key);
        }
        assertEquals("AES", byKey.get("sign_type").getDefaultValue());
        assertEquals(java.util.Arrays.asList("PDF", "OFD"), byKey.get("file_format").getSourceValues());
        assertEquals("PDF", byKey.get("file_format").getDefaultValue());
        assertEquals("false", byKey.get("is_unique").getDefaultValue());
        assertEquals("183.62.66.60", byKey.get("ip").getDefaultValue());
        assertEquals(null, byKey.get("lgnnam").getType());
    }

    @Test
    void saasCloudSendsThePlatformMarkAndPrivateCloudDoesNot() throws Exception {
        assertTrue(BankBusinessConfig.isSaasCloud());
        // In the default SaaS mode the request head carries the insplat mark.
        assertEquals("KINGDEE", JsonUtil.getHead("ASYCALHD", "1").getString("insplat"));

        // Rebuilds the class path as URLs so that a second loader can load the plug-in's classes
        // afresh.
        URL[] classPath = java.util.stream.Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(p -> {
                    try {
                        return new File(p).toURI().toURL();
                    } catch (java.net.MalformedURLException e) {
                        throw new IllegalStateException(e);
                    }
                }).toArray(URL[]::new);
        // Set before the fresh classes load, so their copy of BankBusinessConfig sees the private
        // server type.
        System.setProperty("ebg.server.type", "private");
        // A null parent shares only bootstrap classes, so BankBusinessConfig and JsonUtil are
        // loaded anew and have to be reached by reflection. The head is cast to Map because that
        // interface is shared, while the new loader has its own JSON class.
        try (URLClassLoader loader = new URLClassLoader(classPath, null)) {
            assertFalse((Boolean) loader.loadClass(BankBusinessConfig.class.getName()).getMethod("isSaasCloud").invoke(null));
            Method getHead = loader.loadClass(JsonUtil.class.getName()).getMethod("getHead", String.class, String.class);
            assertFalse(((Map<?, ?>) getHead.invoke(null, "ASYCALHD", "1")).containsKey("insplat"));
        } finally {
            System.clearProperty("ebg.server.type");
        }
    }
}
