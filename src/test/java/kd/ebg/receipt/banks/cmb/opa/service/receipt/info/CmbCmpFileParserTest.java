/*
 * Checks that CmbCmpFileParser takes the account from the first underscore segment, the receipt
 * number from the fifth and the date from the last, whatever lies between them.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.info;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class CmbCmpFileParserTest {

    @Test
    void readsAccountReceiptNumberAndTheLastSegmentAsDate() {
        CmbCmpFileParser parser = new CmbCmpFileParser();
        parser.setFileName("755900000000001_CNY_D_0001_R20261130001_2026-11-30.pdf");
        assertEquals("755900000000001", parser.getAccNo());
        assertEquals("R20261130001", parser.getReceiptNo());
        assertEquals(LocalDate.of(2026, 11, 30), parser.getDate());
        // An extra segment shifts the date's position, yet it is still read as the last segment,
        // without the extension.
        parser.setFileName("755900000000001_CNY_D_0001_R7_extra_2026-12-01.ofd");
        assertEquals(LocalDate.of(2026, 12, 1), parser.getDate());
    }
}
