/*
 * Drives an operation plug-in through one operation on some bills, in a fixed order: prepare
 * properties, add validators, validate, then, only if a bill passed, begin transaction, apply the
 * status or deletion, save, and after-execute. Two tables filled once from one list give each key
 * its display name for the validators and the status it leaves. main pushes one bill through five
 * operations and prints what each did to the source notice and which messages it sent.
 */
package kd.qmc.qcqi.example;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.qmc.qcqi.opplugin.corandpre.CorrectAndPreventOp;

/**
 * Plays the host's part: runs one operation of a bill through its operation plug-in, in the
 * platform's order, on the in-memory store of the stand-in.
 */
public class OperationExample {

    /**
     * Operation key to the display name handed to validators; a key not in the table gives null.
     */
    private static final Map<String, String> OPERATION_NAMES = new HashMap<>();
    /**
     * Operation key to the billstatus it leaves: save, unsubmit and unaudit A, submit B, audit C;
     * delete maps to null and sets none.
     */
    private static final Map<String, String> STATUS = new HashMap<>();

    static {
        String[][] operations = {{"save", "保存", "A"}, {"submit", "提交", "B"}, {"unsubmit", "撤销", "A"},
                {"audit", "审核", "C"}, {"unaudit", "反审核", "A"}, {"delete", "删除", null}};
        for (String[] operation : operations) {
            OPERATION_NAMES.put(operation[0], operation[1]);
            STATUS.put(operation[0], operation[2]);
        }
    }

    /**
     * Runs the plug-in's events and validators for the bills, then the operation on the bills that
     * no validator refused. Returns the validators' error messages.
     */
    public static List<String> execute(AbstractOperationServicePlugIn plugIn, String operationKey,
            DynamicObject... bills) {
        // The field keys the plug-in adds go into args that are then dropped; the bills here
        // already carry all their values.
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validators);
        List<ExtendedDataEntity> rows = new ArrayList<>();
        for (DynamicObject bill : bills) {
            rows.add(new ExtendedDataEntity(bill));
        }
        List<String> errors = new ArrayList<>();
        // Each validator gets an array rebuilt from the rows still listed, so a bill refused by
        // one validator is not shown to the later ones.
        for (AbstractValidator validator : validators.getValidators()) {
            validator.initialize(operationKey, OPERATION_NAMES.get(operationKey), rows.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            for (Map.Entry<ExtendedDataEntity, List<String>> refused : validator.getErrors().entrySet()) {
                errors.addAll(refused.getValue());
                // Dropping the refused row here keeps it out of the transaction below.
                rows.remove(refused.getKey());
            }
        }
        DynamicObject[] passed = rows.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        // When every bill is refused, no transaction event runs and nothing is stored, so the
        // store stays as it was.
        if (passed.length == 0) {
            return errors;
        }
        // Runs before the status is changed, so the plug-in sees each bill with the status it had
        // before this operation.
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, passed));
        String status = STATUS.get(operationKey);
        for (DynamicObject bill : passed) {
            if ("delete".equals(operationKey)) {
                // Deletion removes the stored bill by entity name and primary key instead of
                // changing its status.
                MemoryStore.bills(bill.getDynamicObjectType().getName()).remove(bill.getPkValue());
            } else if (status != null) {
                bill.set("billstatus", status);
                if ("audit".equals(operationKey)) {
                    bill.set("auditdate", new Date());
                }
            }
        }
        if (!"delete".equals(operationKey)) {
            // Saves for every key but delete; an unknown key keeps the status and is still saved.
            SaveServiceHelper.save(passed);
        }
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, passed));
        return errors;
    }

    /** A correct-and-prevent bill through save, submit, audit, unaudit and delete. */
    public static void main(String[] args) {
        DynamicObject creator = new DynamicObject("bos_user");
        creator.set("id", 7L);
        creator.set("name", "Li Lei");
        RequestContext.get().setUserId("7");
        DynamicObject notice = new DynamicObject("pur_problemnotice");
        notice.set("id", 1L);
        notice.set("billno", "PN-0001");
        notice.set("creator", creator);
        DynamicObjectCollection noticeRows = new DynamicObjectCollection();
        // Rows 11 and 12 of notice 1; the bill below names only row 11 through srcbillentryid.
        for (long rowId = 11L; rowId <= 12L; rowId++) {
            DynamicObject row = new DynamicObject("pur_problemnotice");
            row.set("id", rowId);
            noticeRows.add(row);
        }
        notice.set("entryentity", noticeRows);
        SaveServiceHelper.save(new DynamicObject[] {notice});

        DynamicObject bill = new DynamicObject("qcqi_correctandprevent");
        bill.set("srcbillid", 1L);
        bill.set("planclosetime", new Date());
        bill.set("infactclosetime", new Date());
        bill.set("progress", "50%");
        DynamicObject badRow = new DynamicObject("qcqi_correctandprevent");
        badRow.set("srcbillentryid", 11L);
        DynamicObjectCollection badRows = new DynamicObjectCollection();
        badRows.add(badRow);
        bill.set("badinfoentry", badRows);

        // The same bill object goes through all five operations, so each starts from the status
        // the last one left: A, B, C, A, then removal.
        for (String operationKey : new String[] {"save", "submit", "audit", "unaudit", "delete"}) {
            // Counted before the step, so only the messages sent during it are printed.
            int sent = MessageCenterServiceHelper.getSentMessages().size();
            List<String> errors = execute(new CorrectAndPreventOp(), operationKey, bill);
            System.out.println("== " + operationKey + (errors.isEmpty() ? "" : " refused: " + errors));
            // Reloaded each time to show what the step wrote to the notice rows.
            for (DynamicObject row : BusinessDataServiceHelper.loadSingle(1L, "pur_problemnotice")
                    .getDynamicObjectCollection("entryentity")) {
                System.out.println("  notice row " + row);
            }
            List<?> messages = MessageCenterServiceHelper.getSentMessages();
            System.out.println("  messages " + messages.subList(sent, messages.size()));
        }
    }
}
