package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

/**
 * Stand-in of the platform's save service, on the in-memory store: it keeps a copy of each bill and
 * gives a new id to a bill that has none.
 */
public class SaveServiceHelper {

    private static long nextId = 100000L;

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject bill : dataEntities) {
            if (bill.getPkValue() == null) {
                bill.set("id", nextId++);
            }
            MemoryStore.bills(bill.getDynamicObjectType().getName()).put(bill.getPkValue(), bill.copy());
        }
    }
}
