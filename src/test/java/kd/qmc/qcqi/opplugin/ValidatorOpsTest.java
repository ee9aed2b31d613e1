/*
 * Runs each validator-only plug-in through execute on small bills and checks how many messages
 * come back, and at times which. The current user and the downstream links live in shared static
 * state, so each asUser or addLink holds for the calls after it, and each test uses its own bill
 * ids.
 */
package kd.qmc.qcqi.opplugin;

import static kd.qmc.qcqi.Bills.obj;
import static kd.qmc.qcqi.Bills.rows;
import static kd.qmc.qcqi.Bills.user;
import static kd.qmc.qcqi.example.OperationExample.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.qmc.qcqi.opplugin.problemnotice.ProblemNoticeOp;
import kd.qmc.qcqi.opplugin.qcactivity.QcActManageOp;
import kd.qmc.qcqi.opplugin.qcactivity.QcAwardManageOp;
import kd.qmc.qcqi.opplugin.qcactivity.QcOnlineScoreOp;
import kd.qmc.qcqi.opplugin.qcactivity.QcReviewPlanOp;
import kd.qmc.qcqi.opplugin.qcactivity.QcountScoreOp;

public class ValidatorOpsTest {

    /**
     * Counted from epoch 0: JAN_15 is 14 days of 86,400,000 ms later, 1,209,600,000 ms, and FEB_1
     * is 31 days later, all in 1970 UTC.
     */
    private static final Date JAN_1 = new Date(0L);
    private static final Date JAN_15 = new Date(14 * 86_400_000L);
    private static final Date FEB_1 = new Date(31 * 86_400_000L);

    /** User 7 is an admin member, user 8 a plain member, user 9 an admin marked ispersonfail. */
    private static DynamicObject team() {
        return obj("qcqi_team", "entryentity", rows(obj("row", "userid", user(7L), "isadmin", true),
                obj("row", "userid", user(8L)), obj("row", "userid", user(9L), "isadmin", true, "ispersonfail", true)));
    }

    private static void asUser(long userId) {
        RequestContext.get().setUserId(String.valueOf(userId));
    }

    @Test
    public void problemNoticeUnauditIsRefusedOnlyByAnotherDownstreamBill() {
        DynamicObject bill = obj("qcqi_problembill", "id", 501L);
        // A link to a problem notice alone is expected to leave unaudit free.
        BFTrackerServiceHelper.addLink("qcqi_problembill", 501L, "pur_problemnotice", 502L);
        assertTrue(execute(new ProblemNoticeOp(), "unaudit", bill).isEmpty());
        // Links add up: the bill now has both downstream bills, and exactly one refusal is
        // expected.
        BFTrackerServiceHelper.addLink("qcqi_problembill", 501L, "pur_qualityrectific", 503L);
        assertEquals(1, execute(new ProblemNoticeOp(), "unaudit", bill).size());
    }

    @Test
    public void qcActivityIsForValidTeamMembersAndNeedsDatesAndMembers() {
        DynamicObject bill = obj("qcqi_qcactmanage", "qcteam", team(), "activitystart", JAN_1, "activitycomp", FEB_1,
                "qcteamentry", rows(obj("row", "userid", user(8L))));
        // Plain member 8 is expected to pass; user 9, marked ispersonfail, and user 6, not on the
        // team, are each refused once.
        asUser(8L);
        assertTrue(execute(new QcActManageOp(), "submit", bill).isEmpty());
        asUser(9L);
        assertEquals(1, execute(new QcActManageOp(), "submit", bill).size());
        asUser(6L);
        assertEquals(1, execute(new QcActManageOp(), "unsubmit", bill).size());
        // A bill with nothing but an empty member entry is expected to draw three messages.
        assertEquals(3, execute(new QcActManageOp(), "save", obj("qcqi_qcactmanage", "qcteamentry", rows())).size());
        // Dates present but one member row without userid: only that row's message is expected.
        assertEquals(Collections.singletonList("请输入姓名。"),
                execute(new QcActManageOp(), "save", obj("qcqi_qcactmanage", "activitystart", JAN_1,
                        "activitycomp", FEB_1, "qcteamentry", rows(obj("row")))));
        // Two bills with user 6 still current: the first adds nothing on save, so only the second
        // bill's message is expected.
        assertEquals(Collections.singletonList("请输入QC小组成员。"), execute(new QcActManageOp(), "save", bill,
                obj("qcqi_qcactmanage", "activitystart", JAN_1, "activitycomp", FEB_1, "qcteamentry", rows())));
    }

    @Test
    public void qcAwardTopicsCloseWithinTheRangeAndAreNotChosenTwiceOnSubmit() {
        // Range Jan 1 to Jan 15; both rows name topic T1, one closing on Jan 15, the other on Feb
        // 1.
        DynamicObject bill = obj("qcqi_qcawardmanage", "enddate_startdate", JAN_1, "enddate_enddate", JAN_15,
                "qcteamentry", rows(obj("row", "topicbillno", "T1", "topiccomp", JAN_15),
                        obj("row", "topicbillno", "T1", "topiccomp", FEB_1)));
        // One message, so the Jan 15 row counts as inside the range and only the Feb 1 row is
        // refused.
        assertEquals(1, execute(new QcAwardManageOp(), "save", bill).size());
        // Submit is expected to add at least a second message, naming T1, for the topic chosen
        // twice.
        assertTrue(execute(new QcAwardManageOp(), "submit", bill).get(1).contains("T1"));
        // An empty close date is expected to draw one message as well.
        bill.getDynamicObjectCollection("qcteamentry").get(1).set("topiccomp", null);
        assertEquals(1, execute(new QcAwardManageOp(), "save", bill).size());
    }

    @Test
    public void qcOnlineScoreFollowsTheSourceReportRow() {
        // Report rows: 611 scored B, 612 scored A; the report itself is at status B.
        DynamicObject report = obj("qcqi_qcountscore", "id", 601L, "billstatus", "B",
                "reviewentry", rows(obj("row", "id", 611L, "scoreava", "B"), obj("row", "id", 612L, "scoreava", "A")));
        SaveServiceHelper.save(new DynamicObject[] {report});
        DynamicObject invalid = obj("qcqi_qconlinescore", "srcbillid", 601L, "srcbillentryid", 611L);
        // Saving a score from row 611 passes and is expected to store B, read from that source
        // row.
        assertTrue(execute(new QcOnlineScoreOp(), "save", invalid).isEmpty());
        assertEquals("B", BusinessDataServiceHelper.loadSingle(invalid.getPkValue(), "qcqi_qconlinescore").get("scoreava"));
        assertTrue(execute(new QcOnlineScoreOp(), "submit", invalid).get(0).contains("提交"));

        DynamicObject valid = obj("qcqi_qconlinescore", "srcbillid", 601L, "srcbillentryid", 612L);
        // While the report is at B, unaudit of the row-612 score is expected to be refused once.
        assertEquals(1, execute(new QcOnlineScoreOp(), "unaudit", valid).size());
        report.set("billstatus", "A");
        // Saved again so the store holds status A; unsubmit is then expected to pass.
        SaveServiceHelper.save(new DynamicObject[] {report});
        assertTrue(execute(new QcOnlineScoreOp(), "unsubmit", valid).isEmpty());
    }

    @Test
    public void qcReviewPlanIsForCommitteeAdminsAndNeedsDistinctReviewers() {
        DynamicObject bill = obj("qcqi_qcreviewplan", "reviewcommit", team(),
                "reviewentry", rows(obj("row", "userid", user(1L)), obj("row", "userid", user(1L))));
        asUser(8L);
        // User 8 is no admin of the committee and is expected to be refused once.
        assertEquals(1, execute(new QcReviewPlanOp(), "save", bill).size());
        asUser(7L);
        assertEquals(1, execute(new QcReviewPlanOp(), "save", obj("qcqi_qcreviewplan")).size());
        assertEquals(Arrays.asList("评审员“姓名”user1存在重复，不允许提交。"), execute(new QcReviewPlanOp(), "submit", bill));
        bill.getDynamicObjectCollection("reviewentry").remove(1);
        assertTrue(execute(new QcReviewPlanOp(), "submit", bill).isEmpty());
    }

    @Test
    public void qcReviewReportIsForCommitteeAdminsAndWaitsForAwardsAndReviewers() {
        DynamicObject reviewer = obj("row", "userid", user(1L), "scoreava", "A", "qcreviewstatus", "B");
        DynamicObject report = obj("qcqi_qcountscore", "id", 701L, "reviewcommit", team(), "reviewentry", rows(reviewer));
        asUser(8L);
        // Plain member 8 gets two messages and admin 7 one, which goes once qcreviewstatus becomes
        // C, so status B is one refusal and not being an admin the other.
        assertEquals(2, execute(new QcountScoreOp(), "submit", report).size());
        asUser(7L);
        assertEquals(1, execute(new QcountScoreOp(), "submit", report).size());
        reviewer.set("qcreviewstatus", "C");
        assertTrue(execute(new QcountScoreOp(), "submit", report).isEmpty());
        assertTrue(execute(new QcountScoreOp(), "unaudit", report).isEmpty());
        BFTrackerServiceHelper.addLink("qcqi_qcountscore", 701L, "qcqi_qcawardmanage", 702L);
        // A downstream award bill is expected to refuse unaudit.
        assertEquals(1, execute(new QcountScoreOp(), "unaudit", report).size());
    }
}
