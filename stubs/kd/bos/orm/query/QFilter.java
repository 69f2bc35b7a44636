// Stand-in for the host platform's query filter (not shipped): "=" and "in".
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** Whether a stored row passes; values are compared by their text. */
    public boolean test(Map<String, Object> row) {
        String actual = String.valueOf(row.get(property));
        if ("in".equalsIgnoreCase(cp)) {
            return ((Collection<?>)value).stream().anyMatch(v -> actual.equals(String.valueOf(v)));
        }
        if ("=".equals(cp)) {
            return Objects.equals(actual, String.valueOf(value));
        }
        throw new IllegalArgumentException("unsupported compare type " + cp);
    }
}
