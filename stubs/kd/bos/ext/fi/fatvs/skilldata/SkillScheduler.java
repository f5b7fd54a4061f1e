// Stand-in for the host platform's skill scheduler, which calls a skill handler: it loads the schema and
// a data file into the stand-in's database, runs the handler named on the command line once over the
// given window and prints its result.
// Usage: SkillScheduler <handler class> <skill number> <start> <end> <data.sql>, times as 2026-12-01T00:00:00
package kd.bos.ext.fi.fatvs.skilldata;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.IDigitEmployeeSkillHandler;

public class SkillScheduler {
    public static final String SCHEMA = "stubs/schema.sql";

    public static void main(String[] args) throws Exception {
        runScript(SCHEMA);
        runScript(args[4]);
        IDigitEmployeeSkillHandler handler =
                (IDigitEmployeeSkillHandler) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        SkillRunResult result = handler.handler(new SkillRunContext(args[1], parse(args[2]), parse(args[3])));
        System.out.println("totalCount: " + result.getTotalCount());
        System.out.println("failCount: " + result.getFailCount());
        for (Map<String, String> row : result.getData()) {
            System.out.println(row);
        }
    }

    /** Runs the statements of an SQL file on the stand-in's database. */
    public static void runScript(String path) throws IOException, SQLException {
        try (Connection connection = BusinessDataServiceHelper.connect(); Statement statement = connection.createStatement()) {
            statement.execute(Files.readString(Path.of(path)));
        }
    }

    private static Date parse(String time) {
        return Date.from(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant());
    }
}
