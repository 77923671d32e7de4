// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class DownloadUtils {
    /** Saves the body at url as dir/fileName. */
    public static void download(String url, String fileName, String dir) {
        try (InputStream in = new URL(url).openStream()) {
            Path target = Paths.get(dir, fileName);
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ReceiptException(e);
        }
    }
}
