package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in of the platform's bill loader, on the in-memory store.
 */
public class BusinessDataServiceHelper {

    /** A copy of the saved bill, or null when there is none. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject bill = MemoryStore.bills(entityName).get(pk);
        return bill == null ? null : bill.copy();
    }
}
