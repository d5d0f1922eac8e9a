// Stand-in for the SQL Server's JDBC driver in the tests and the example: takes the app's
// jdbc:jtds:sqlserver://host:port/database URL, connects to the MariaDB stand-in there instead
// (stubs/sqlserver/setup.sql), and turns the app's "EXECUTE Db.dbo.Proc ?, ?" into
// "CALL Db.Proc(?, ?)". Registered before the app connects, so DriverManager picks it before jTDS.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerStandInDriver implements Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver://";
    private static final Pattern EXECUTE = Pattern.compile("\\s*EXECUTE\\s+(\\w+)\\.dbo\\.(\\w+)\\s*(.*?)\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static void register() throws SQLException {
        DriverManager.registerDriver(new SqlServerStandInDriver());
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // host[:port][/database][;property=value]...
        String[] parts = url.substring(PREFIX.length()).split(";");
        Properties properties = new Properties();
        properties.putAll(info);
        for (int i = 1; i < parts.length; i++) {
            String[] property = parts[i].split("=", 2);
            properties.setProperty(property[0], property.length > 1 ? property[1] : "");
        }
        Connection mariadb = new org.mariadb.jdbc.Driver().connect("jdbc:mariadb://" + parts[0], properties);
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
            // Only SQL passed to a prepare method is rewritten, so an EXECUTE sent through a plain
            // Statement reaches MariaDB unchanged, where jTDS would pass it to SQL Server to run.
            if (method.getName().startsWith("prepare") && args != null && args[0] instanceof String) {
                args[0] = toCall((String) args[0]);
            }
            try {
                return method.invoke(mariadb, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    static String toCall(String sql) {
        Matcher execute = EXECUTE.matcher(sql);
        return execute.matches() ? "CALL " + execute.group(1) + "." + execute.group(2) + "(" + execute.group(3) + ")" : sql;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // An empty array, where jTDS describes the connection properties it accepts.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
