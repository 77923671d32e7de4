// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class GZFileUtils {
    public static boolean unGzFile(String gzFile, String outFile) {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(Paths.get(gzFile)))) {
            Files.copy(in, Paths.get(outFile), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean unTarFiles(String tarFile, String destDir) {
        try (TarArchiveInputStream tar = new TarArchiveInputStream(Files.newInputStream(Paths.get(tarFile)))) {
            Path dest = Paths.get(destDir);
            for (TarArchiveEntry entry; (entry = tar.getNextEntry()) != null; ) {
                Path target = dest.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(tar, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
