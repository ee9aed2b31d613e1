/*
 * Runs CorrectAndPreventOp through execute on a bill tied to a freshly saved problem notice, then
 * reloads the notice to check which rows got which written-back values and counts the messages
 * sent. Each test uses its own notice id, so notice rows and rectification ids never meet across
 * tests in the shared store.
 */
package kd.qmc.qcqi.opplugin.corandpre;

import static kd.qmc.qcqi.Bills.obj;
import static kd.qmc.qcqi.Bills.rows;
import static kd.qmc.qcqi.Bills.user;
import static kd.qmc.qcqi.example.OperationExample.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class CorrectAndPreventOpTest {

    private static final Date PLANNED = new Date(1_000_000L);
    private static final Date CLOSED = new Date(2_000_000L);

    /** A problem notice with the rows id*10+1 and id*10+2, and a CAP bill naming its first row. */
    private static DynamicObject capOfNewNotice(long noticeId) {
        // Notice 3, say, gets rows 31 and 32, and the bill names row 31 only; row 32 is the one
        // that must stay untouched.
        SaveServiceHelper.save(new DynamicObject[] {obj("pur_problemnotice", "id", noticeId, "billno", "PN" + noticeId,
                "creator", user(7L), "entryentity", rows(obj("row", "id", noticeId * 10 + 1), obj("row", "id", noticeId * 10 + 2)))});
        return obj("qcqi_correctandprevent", "srcbillid", noticeId, "planclosetime", PLANNED, "infactclosetime", CLOSED,
                "progress", "80%", "badinfoentry", rows(obj("row", "srcbillentryid", noticeId * 10 + 1)));
    }

    private static List<DynamicObject> noticeRows(long noticeId) {
        return BusinessDataServiceHelper.loadSingle(noticeId, "pur_problemnotice").getDynamicObjectCollection("entryentity");
    }

    /**
     * Takes the list before the run and slices it after, so it relies on getSentMessages giving
     * the live list that sending appends to.
     */
    private static List<MessageInfo> messagesAfter(Runnable operation) {
        List<MessageInfo> sent = MessageCenterServiceHelper.getSentMessages();
        int before = sent.size();
        operation.run();
        return sent.subList(before, sent.size());
    }

    @Test
    public void saveAndSubmitWriteStatusPlanAndProgressToTheNamedRowOnly() {
        DynamicObject cap = capOfNewNotice(1L);
        execute(new CorrectAndPreventOp(), "save", cap);
        DynamicObject row = noticeRows(1L).get(0);
        assertEquals("A", row.get("rptstatus"));
        assertEquals(PLANNED, row.get("rptplanclosedate"));
        assertEquals("80%", row.get("rptprogress"));
        assertNull(noticeRows(1L).get(1).get("rptstatus"));
        execute(new CorrectAndPreventOp(), "submit", cap);
        assertEquals("B", noticeRows(1L).get(0).get("rptstatus"));
    }

    @Test
    public void auditWritesCloseDateAndTellsTheNoticeCreator() {
        DynamicObject cap = capOfNewNotice(2L);
        // Audit without an earlier save: the close date is expected from infactclosetime and one
        // message to creator 7 naming bill PN2.
        List<MessageInfo> messages = messagesAfter(() -> execute(new CorrectAndPreventOp(), "audit", cap));
        assertEquals(CLOSED, noticeRows(2L).get(0).get("rptclosedate"));
        assertEquals("C", noticeRows(2L).get(0).get("rptstatus"));
        assertEquals(1, messages.size());
        assertEquals(Collections.singletonList(7L), messages.get(0).getUserIds());
        assertTrue(messages.get(0).getContent().contains("PN2"));
    }

    @Test
    public void unauditDeletesRectificationBillsAndClearsCloseDate() {
        DynamicObject cap = capOfNewNotice(3L);
        execute(new CorrectAndPreventOp(), "audit", cap);
        // A rectification bill whose srcbillid is this bill's key, which unaudit is expected to
        // delete.
        SaveServiceHelper.save(new DynamicObject[] {obj("pur_qualityrectific", "id", 31L, "srcbillid", cap.getPkValue())});
        List<MessageInfo> messages = messagesAfter(
                () -> assertTrue(execute(new CorrectAndPreventOp(), "unaudit", cap).isEmpty()));
        assertNull(MemoryStore.bills("pur_qualityrectific").get(31L));
        assertNull(noticeRows(3L).get(0).get("rptclosedate"));
        // Unaudit is expected to leave status A on the row and still send one message.
        assertEquals("A", noticeRows(3L).get(0).get("rptstatus"));
        assertEquals(1, messages.size());
    }

    @Test
    public void unauditIsRefusedWhileARectificationBillHasItsOwnDownstreamBill() {
        DynamicObject cap = capOfNewNotice(4L);
        execute(new CorrectAndPreventOp(), "audit", cap);
        SaveServiceHelper.save(new DynamicObject[] {obj("pur_qualityrectific", "id", 41L, "srcbillid", cap.getPkValue())});
        // The rectification bill now has its own downstream receipt, so unaudit is expected to be
        // refused.
        BFTrackerServiceHelper.addLink("pur_qualityrectific", 41L, "pur_receipt", 42L);
        assertEquals(1, execute(new CorrectAndPreventOp(), "unaudit", cap).size());
        // Nothing changes on refusal, since execute stops before the transaction when no bill
        // passes: the rectification bill, close date and status C all remain.
        assertNotNull(MemoryStore.bills("pur_qualityrectific").get(41L));
        assertEquals(CLOSED, noticeRows(4L).get(0).get("rptclosedate"));
        assertEquals("C", noticeRows(4L).get(0).get("rptstatus"));
    }

    @Test
    public void deleteClearsTheWriteBackAndTheBill() {
        DynamicObject cap = capOfNewNotice(5L);
        execute(new CorrectAndPreventOp(), "audit", cap);
        // Delete after audit is expected to clear all four written-back fields and remove the bill
        // from the store.
        execute(new CorrectAndPreventOp(), "delete", cap);
        DynamicObject row = noticeRows(5L).get(0);
        assertNull(row.get("rptstatus"));
        assertNull(row.get("rptplanclosedate"));
        assertNull(row.get("rptprogress"));
        assertNull(row.get("rptclosedate"));
        assertNull(BusinessDataServiceHelper.loadSingle(cap.getPkValue(), "qcqi_correctandprevent"));
    }

    @Test
    public void billWithoutSourceWritesNothingBack() {
        DynamicObject cap = capOfNewNotice(6L);
        // With srcbillid null, getLong reads it as 0 and the bill names no notice; audit is
        // expected to write nothing and send nothing.
        cap.set("srcbillid", null);
        assertTrue(messagesAfter(() -> execute(new CorrectAndPreventOp(), "audit", cap)).isEmpty());
        assertNull(noticeRows(6L).get(0).get("rptstatus"));
    }
}
