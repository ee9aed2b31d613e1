package kd.bos.orm.query;

/**
 * Stand-in of the platform's query filter: a property, which may be "entry.field", equal to a value.
 * Only "=" is used by the code, so only "=" is evaluated.
 */
public class QFilter {

    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }
}
