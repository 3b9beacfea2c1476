/*
 * Stand-in for the JDBC-ODBC bridge driver, which left the JDK with Java 8.
 * It is not the bridge: it accepts jdbc:odbc:NAME URLs, looks the data source
 * NAME up in odbc.properties beside it (the role of the ODBC data source list)
 * and hands the connection on to the JDBC URL written there.
 */
package sun.jdbc.odbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (final SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		final String name = url.substring(PREFIX.length());
		final Properties dataSources = new Properties();
		try (InputStream in = JdbcOdbcDriver.class.getResourceAsStream("odbc.properties")) {
			if (in != null) {
				dataSources.load(in);
			}
		} catch (final IOException e) {
			throw new SQLException("Cannot read the data source list", e);
		}
		final String target = dataSources.getProperty(name);
		if (target == null) {
			throw new SQLException("Data source name not found: " + name);
		}
		return DriverManager.getConnection(target, info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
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
