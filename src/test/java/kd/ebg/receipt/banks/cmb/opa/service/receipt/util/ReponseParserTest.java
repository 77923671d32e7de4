/*
 * Checks how ReponseParser turns the bank's JSON answers into results for three requests: the
 * receipt file list, the paged list of asynchronous task ids, and a task's download link. Every
 * case builds its answer with answer(), so the parser always sees the same response, head and body
 * envelope. The tests fix the values returned on success. They also fix which failures raise
 * ReceiptException and which end quietly with null.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.receipt.banks.cmb.opa.service.receipt.info.ReceiptInfo;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;

class ReponseParserTest {

    private static String answer(String code, String msg, String body) {
        // The body is spliced in raw, so it must itself be JSON text ("{}" when empty), while code
        // and msg go inside quotes unescaped; answer("ERR01", "bad", "{}") gives
        // {"response":{"head":{"resultcode":"ERR01","resultmsg":"bad"},"body":{}}}.
        return "{\"response\":{\"head\":{\"resultcode\":\"" + code + "\",\"resultmsg\":\"" + msg + "\"},\"body\":" + body + "}}";
    }

    @Test
    void dcfdfbrtGivesOneReceiptInfoPerFile() {
        // Two entries in csrrcfdfz2 give two ReceiptInfo objects in array order, so index 1 is the
        // b.pdf entry.
        List<ReceiptInfo> infos = ReponseParser.receiptParse(answer("SUC0000", "", "{\"csrrcfdfz2\":["
                + "{\"filnam\":\"a.pdf\",\"fillen\":\"12\",\"fildat\":\"20261130\"},{\"filnam\":\"b.pdf\",\"fillen\":\"7\",\"fildat\":\"20261130\"}]}"));
        assertEquals(2, infos.size());
        // Joining the three fields checks them in one assert and shows they stay text: the length
        // comes back as "7", not a number.
        assertEquals("b.pdf 7 20261130", infos.get(1).getFILNAM() + " " + infos.get(1).getFILLEN() + " " + infos.get(1).getFILDAT());
        // A success code with an empty file array still fails, so an answer with no receipts is an
        // error here.
        assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse(answer("SUC0000", "", "{\"csrrcfdfz2\":[]}")));
        // With any code other than SUC0000 the exception message carries both the bank's result
        // code and its message.
        ReceiptException e = assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse(answer("ERR01", "bad", "{}")));
        assertTrue(e.getMessage().contains("ERR01") && e.getMessage().contains("bad"), e.getMessage());
    }

    @Test
    void asycalhdCollectsTaskIdsAndEndsOnNoData() {
        // Shared by every call below: each successful page appends its rtndat id, so T1 and T2
        // make the 2 counted at the end.
        List<String> ids = new ArrayList<>();
        // When the body holds ctnkeyz2, that object is returned so its ctnkey (here "2") can ask
        // for the next page.
        assertEquals("2", ReponseParser.receiptParse_ASYCALHD(answer("SUC0000", "",
                "{\"asycalhdz1\":{\"rtndat\":\"T1\"},\"ctnkeyz2\":{\"ctnkey\":\"2\"}}"), ids).getString("ctnkey"));
        // Without ctnkeyz2 the result is null, which marks the last page, yet T2 is still added to
        // ids.
        assertNull(ReponseParser.receiptParse_ASYCALHD(answer("SUC0000", "", "{\"asycalhdz1\":{\"rtndat\":\"T2\"}}"), ids));
        // An error whose message contains the NOT_DATA text, even after a prefix, counts as no
        // data: null rather than an exception.
        assertNull(ReponseParser.receiptParse_ASYCALHD(answer("ERR99", "查询：" + PropertiesConstantsUtils.getValue("NOT_DATA"), "{}"), ids));
        // DCASY02 also ends with null whatever its message; neither of these no-data answers adds
        // an id.
        assertNull(ReponseParser.receiptParse_ASYCALHD(answer("DCASY02", "none", "{}"), ids));
        assertEquals(2, ids.size());
        // Any other error code, with a message that is not the no-data text, raises
        // ReceiptException.
        assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse_ASYCALHD(answer("ERR99", "down", "{}"), ids));
    }

    @Test
    void dctaskidNeedsSuccessAndAFileUrl() {
        // On success the body's fileurl is returned exactly as sent.
        assertEquals("http://h/f.zip", ReponseParser.receiptParse_DCTASKID(answer("SUC0000", "", "{\"fileurl\":\"http://h/f.zip\"}")));
        // PRTASYNC is still raised as an exception, not a null result, and its message carries the
        // BANK_PROCESS text.
        ReceiptException e = assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse_DCTASKID(answer("PRTASYNC", "wait", "{}")));
        assertTrue(e.getMessage().contains(PropertiesConstantsUtils.getValue("BANK_PROCESS")), e.getMessage());
        e = assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse_DCTASKID(answer("ERR01", "bad", "{}")));
        assertTrue(e.getMessage().contains("bad"), e.getMessage());
        // Success with an empty fileurl fails too, and the message names the missing field.
        e = assertThrows(ReceiptException.class, () -> ReponseParser.receiptParse_DCTASKID(answer("SUC0000", "", "{\"fileurl\":\"\"}")));
        assertTrue(e.getMessage().contains("fileurl"), e.getMessage());
    }
}
