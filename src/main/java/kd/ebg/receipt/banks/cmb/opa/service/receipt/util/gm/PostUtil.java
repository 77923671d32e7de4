/*
 * Sends a packed form body by POST to the URL built from the login parameters and returns the
 * reply body as text. The charset parameter both encodes the request and decodes the reply. A
 * non-200 status or any I/O failure is raised as a service exception.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

/**
 * Posts a packed message to the bank gateway named by the bank login parameters exchangeProtocol,
 * ip, exchangePort and exchangeUri, and returns the answer's body.
 */
public class PostUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PostUtil.class);

    public static String sendMsg(String msg) {
        String charset = RequestContextUtils.getBankParameterValue("charset");
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol").toLowerCase(Locale.ROOT) + "://"
                + RequestContextUtils.getBankParameterValue("ip") + ":" + RequestContextUtils.getBankParameterValue("exchangePort")
                + RequestContextUtils.getBankParameterValue("exchangeUri");
        logger.info("请求银行网关：{}", url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The timeout parameter is in minutes.
            conn.setReadTimeout(Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout")) * 60 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(msg.getBytes(charset));
            }
            // Any status other than 200 stops before the body is read, and the status number goes
            // into the message.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行网关返回HTTP状态码：%s。", "PostUtil_0", "ebg-receipt-banks-cmb-opa", new Object[0]), status));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
