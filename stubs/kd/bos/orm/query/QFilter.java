// Stand-in for the host platform's kd.bos.orm.query.QFilter: conditions on an entity's properties, all
// joined by AND, turned into SQL by the stand-in's BusinessDataServiceHelper.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

public class QFilter {
    private record Condition(String property, String compare, Object value) {
    }

    private final List<Condition> conditions = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        conditions.add(new Condition(property, compare, value));
    }

    /** Adds the other filter's conditions to this same filter and returns it. */
    public QFilter and(QFilter other) {
        conditions.addAll(other.conditions);
        return this;
    }

    /** The conditions as SQL joined by AND, with a ? for each value, which is appended to params. */
    public String toSql(List<Object> params) {
        StringJoiner sql = new StringJoiner(" AND ");
        for (Condition condition : conditions) {
            String compare = condition.compare().toLowerCase();
            if (compare.equals("in") || compare.equals("not in")) {
                Collection<?> values = (Collection<?>) condition.value();
                if (values.isEmpty()) {
                    sql.add(compare.equals("in") ? "1 = 0" : "1 = 1");
                    continue;
                }
                sql.add(condition.property() + " " + compare + " (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
                params.addAll(values);
            } else {
                sql.add(condition.property() + " " + compare + " ?");
                params.add(condition.value());
            }
        }
        return sql.toString();
    }
}
