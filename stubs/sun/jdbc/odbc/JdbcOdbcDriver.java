// Stand-in for the JDBC-ODBC bridge and Microsoft's Access ODBC driver, which can't be had here:
// takes the file from the Dbq= part of a jdbc:odbc: URL and hands the connection on to UCanAccess.
package sun.jdbc.odbc;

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

public class JdbcOdbcDriver implements Driver {
	private static final Pattern DBQ = Pattern.compile("(?i)Dbq=([^;]*)");

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Matcher dbq = DBQ.matcher(url);
		if (!dbq.find()) {
			throw new SQLException("No Dbq= file in " + url);
		}
		// Dbq paths are Windows paths
		return DriverManager.getConnection("jdbc:ucanaccess://" + dbq.group(1).replace('\\', '/'), info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
