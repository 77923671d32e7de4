// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

/** The platform's file folders, under the root named by the system property ebg.file.root. */
public class FileStorageUtil {
    private static String root() {
        return System.getProperty("ebg.file.root", System.getProperty("java.io.tmpdir") + File.separator + "ebg-files");
    }

    public static String getFileBakPath(String bankLoginId) {
        return root() + File.separator + "receipt" + File.separator + bankLoginId;
    }

    public static String getReconciliationFileBakPath(String bankLoginId) {
        return root() + File.separator + "reconciliation" + File.separator + bankLoginId;
    }

    public static String getReconciliationFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        return root() + File.separator + "statements" + File.separator + bankVersionId + File.separator + accNo + File.separator + date;
    }
}
