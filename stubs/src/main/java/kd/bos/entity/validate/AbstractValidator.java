/*
 * Keeps the operation key, name and bills given by initialize, and collects error messages per
 * bill in insertion order.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in of the platform's validator base. The host calls initialize, then validate, and reads
 * the errors of each bill.
 */
public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private String operationName;
    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();

    public void initialize(String operateKey, String operationName, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.operationName = operationName;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity, k -> new ArrayList<>()).add(message);
    }

    public Map<ExtendedDataEntity, List<String>> getErrors() {
        return errors;
    }
}
