/*
 * Reads the account number, receipt number and date of a CMB_OPA receipt from its file name, which
 * is split on "_". Each getter takes the parsed segment at a fixed position.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.info;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class CmbCmpFileParser extends AbstractFileParser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CmbCmpFileParser.class);
    /**
     * 文件名以"_"分隔：第一段为账号，第五段为回单号，最后一段为日期
     */
    public String getAccNo() {
        return getParsedString(0);
    }

    public LocalDate getDate() {
        // The date comes from the last segment, so "a_b_c_d_r_x" gives six parts and the date is
        // read from index 5.
        return LocalDateUtil.parserDate(getParsedString(getFileSplitLength() - 1));
    }

    public String getReceiptNo() {
        // Index 4 is the fifth segment, "r" in the example above.
        return getParsedString(4);
    }

    public String getFileSplit() {
        return "_";
    }

    public String getBankVersion() {
        return "CMB_OPA";
    }

}
