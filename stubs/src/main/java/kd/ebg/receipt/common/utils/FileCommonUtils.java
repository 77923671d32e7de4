// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;

public class FileCommonUtils {
    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File file, String dir, String name) {
        try {
            Files.createDirectories(Paths.get(dir));
            Files.move(file.toPath(), Paths.get(dir, name), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Expands the task's saved zip &lt;receipt folder&gt;/&lt;date&gt;/&lt;zipFileName&gt; into a folder of
     * the same name without ".zip", one detail per receipt file.
     */
    public static List<DownloadListDetail> getDetailList(DownloadListTask task, String zipFileName) {
        Path dir = Paths.get(FileStorageUtil.getFileBakPath(task.getBankLoginId()), LocalDateUtil.formatDate(task.getTransDate()));
        Path outDir = dir.resolve(zipFileName.replaceFirst("\\.zip$", ""));
        List<DownloadListDetail> details = new ArrayList<>();
        try (InputStream in = Files.newInputStream(dir.resolve(zipFileName)); ZipInputStream zip = new ZipInputStream(in)) {
            Files.createDirectories(outDir);
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                Path file = outDir.resolve(Paths.get(entry.getName()).getFileName().toString());
                Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
                DownloadListDetail detail = new DownloadListDetail();
                detail.setFileName(file.getFileName().toString());
                detail.setFileLink(file.toString());
                detail.setAccNo(task.getAccNo());
                detail.setTransDate(task.getTransDate());
                details.add(detail);
            }
        } catch (IOException e) {
            throw new ReceiptException(e);
        }
        return details;
    }
}
