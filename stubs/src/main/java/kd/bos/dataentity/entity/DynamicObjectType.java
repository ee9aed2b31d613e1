package kd.bos.dataentity.entity;

/**
 * Stand-in of the platform's entity type: only its name.
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
