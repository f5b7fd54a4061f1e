// Stand-in for the host platform's kd.bos.servicehelper.BusinessDataServiceHelper: loads rows of the
// table named as the entity from an H2 database, whose JDBC URL is the system property kd.bos.jdbc.url.
package kd.bos.servicehelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static final String URL_PROPERTY = "kd.bos.jdbc.url";
    public static final String DEFAULT_URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1";

    /** A connection to the stand-in's database. */
    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty(URL_PROPERTY, DEFAULT_URL));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (QFilter filter : filters) {
            where.add(filter.toSql(params));
        }
        String[] properties = selectProperties.split(",");
        String sql = "SELECT " + selectProperties + " FROM " + entityName + where;
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                Object param = params.get(i);
                statement.setObject(i + 1, param instanceof Date ? new Timestamp(((Date) param).getTime()) : param);
            }
            List<DynamicObject> rows = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    Map<String, Object> values = new HashMap<>();
                    for (int i = 0; i < properties.length; i++) {
                        values.put(properties[i].trim(), resultSet.getObject(i + 1));
                    }
                    rows.add(new DynamicObject(values));
                }
            }
            return rows.toArray(new DynamicObject[0]);
        } catch (SQLException e) {
            throw new IllegalStateException("load " + entityName + " failed", e);
        }
    }
}
