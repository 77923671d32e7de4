/*
 * Shared test setup. It starts the bank gateway once per JVM on a port the OS chooses, with
 * temporary key and file directories. It then builds one login's context pointing at that gateway
 * through CmbOpaExample.setContext, so tests take the same path as the example.
 */
package kd.ebg.receipt.banks.cmb.opa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import kd.ebg.receipt.banks.cmb.opa.example.CmbOpaExample;
import stub.cmb.gateway.BankGateway;

/** Joins the plug-in as the example does, against the gateway stand-in on a free loopback port. */
public final class Gateway {
    public static final String ACCOUNT = "755900000000001";
    private static int port;
    private static Path keys;

    private Gateway() {
    }

    /**
     * The method is synchronized and uses port 0 as the not-started mark, so concurrent callers
     * start only one gateway. keys is handed to BankGateway.start and is also the keys_dir from
     * which setContext later reads the key files.
     */
    public static synchronized int port() throws Exception {
        if (port == 0) {
            keys = Files.createTempDirectory("keys");
            System.setProperty("ebg.file.root", Files.createTempDirectory("files").toString());
            port = BankGateway.start(0, Paths.get("stubs/bank-data"), keys).getAddress().getPort();
        }
        return port;
    }

    /** The bank version, with the context of one login using the given sign_type. */
    public static CmbOpaMetaDataImpl join(String signType) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("ip", "127.0.0.1");
        // port() runs here, before keys is read three lines down, so keys is already set even on
        // the very first call.
        properties.setProperty("exchangePort", String.valueOf(port()));
        properties.setProperty("lgnnam", "N002000001");
        properties.setProperty("sign_type", signType);
        properties.setProperty("keys_dir", keys.toString());
        properties.setProperty("currency", "CNY");
        CmbOpaMetaDataImpl meta = new CmbOpaMetaDataImpl();
        meta.metaDataInit();
        meta.baseConfigInit();
        CmbOpaExample.setContext(meta, properties, ACCOUNT);
        return meta;
    }
}
