package kd.scm.pur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

/**
 * Stand-in of the purchasing service "IPurqualityrectificService", on the in-memory store: it
 * unaudits and deletes the quality rectification bills made from the given bills.
 */
public class PurqualityrectificService {

    private static final String RECTIFIC = "pur_qualityrectific";

    /**
     * Returns a map whose "ids" lists the given ids done. An id is not done, and none of its bills
     * is touched, when one of them has a downstream bill of its own.
     */
    public Map<String, Object> unAuditAndDeleteBill(Long[] ids) {
        Map<Object, DynamicObject> bills = MemoryStore.bills(RECTIFIC);
        List<Long> done = new ArrayList<>();
        for (Long id : ids) {
            List<Object> pks = new ArrayList<>();
            boolean blocked = false;
            for (DynamicObject bill : bills.values()) {
                if (bill.getLong("srcbillid") == id) {
                    pks.add(bill.getPkValue());
                    blocked |= !BFTrackerServiceHelper.findTargetBills(RECTIFIC, new Long[] {bill.getLong("id")})
                            .isEmpty();
                }
            }
            if (!blocked) {
                bills.keySet().removeAll(pks);
                done.add(id);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("ids", done);
        return result;
    }
}
