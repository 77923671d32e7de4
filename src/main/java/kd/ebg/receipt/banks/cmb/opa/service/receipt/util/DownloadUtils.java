/*
 * Downloads a file over HTTP and saves it to disk. download opens a connection with a 3-second
 * connect timeout and a fixed User-Agent. It then reads the whole response body into memory
 * through readInputStream, creates the target directory if needed, and writes the bytes to
 * savePath/fileName. Any failure on that path is rethrown as a ReceiptException. getInputStream
 * separately wraps the IOException from a connection's input stream in a localized service
 * exception.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.utils.FileCommonUtils;

public class DownloadUtils {

    public static void download(String urlStr, String fileName, String savePath) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(3000);//设置超时间为3秒
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            try (InputStream inputStream = conn.getInputStream()) {//得到输入流
                // The body is fully buffered before any file is created, so a failure while
                // reading throws before anything is written to disk.
                byte[] getData = readInputStream(inputStream);//获取字节数组

                File saveDir = FileCommonUtils.getFileByPath(savePath);
                if(!saveDir.exists()){
                    saveDir.mkdirs();
                }
                // FileOutputStream truncates an existing file of the same name, so a repeated
                // download overwrites it.
                File file = FileCommonUtils.getFileByPath(saveDir + File.separator + fileName);
                try (FileOutputStream fos = new FileOutputStream(file);) {
                    fos.write(getData);
                }
            }
        } catch (Exception e) {
            // Every checked or runtime failure, including a malformed URL or a failed mkdirs that
            // later breaks the write, reaches the caller as a ReceiptException.
            throw new ReceiptException(e);
        }
    }


    /**
     * Copies in 1 KB chunks until read returns -1; a 2500-byte body arrives as 1024, 1024 and 452
     * bytes. The caller's try-with-resources closes the stream, not this method.
     */
    private static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()){
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }


    public InputStream getInputStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取输入流异常。","DownloadUtils_0","ebg-receipt-banks-cmb-opa",new Object[0]),e);
        }
    }

}
