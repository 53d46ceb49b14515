// Stand-in for the SQLJ runtime: the base of connection context classes.
package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleProxy;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;

public class ConnectionContextImpl implements ConnectionContext {
  private final Connection connection;
  private final ExecutionContext executionContext = new ExecutionContext();

  /** The profile group is taken for the generated constructors; statements are not looked up in it. */
  public ConnectionContextImpl(ProfileGroup profiles, Connection connection) throws SQLException {
    // Unlike the SQLJ runtime, which keeps the connection it is given, this stub keeps the
    // OracleProxy wrapper, so getConnection returns that wrapper rather than the passed object
    // unless it already was an OracleConnection.
    this.connection = OracleProxy.wrap(connection);
  }

  public ConnectionContextImpl(ProfileGroup profiles, String url, String user, String password, boolean autoCommit)
      throws SQLException {
    this(profiles, autoCommit(DriverManager.getConnection(url, user, password), autoCommit));
  }

  public ConnectionContextImpl(ProfileGroup profiles, String url, Properties info, boolean autoCommit)
      throws SQLException {
    this(profiles, autoCommit(DriverManager.getConnection(url, info), autoCommit));
  }

  public ConnectionContextImpl(ProfileGroup profiles, String url, boolean autoCommit) throws SQLException {
    this(profiles, autoCommit(DriverManager.getConnection(url), autoCommit));
  }

  public ConnectionContextImpl(ProfileGroup profiles, ConnectionContext other) throws SQLException {
    this(profiles, other.getConnection());
  }

  private static Connection autoCommit(Connection connection, boolean autoCommit) throws SQLException {
    connection.setAutoCommit(autoCommit);
    return connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public ExecutionContext getExecutionContext() {
    return executionContext;
  }

  /** Closes the JDBC connection only when closeConnection is true. */
  public void close(boolean closeConnection) throws SQLException {
    if (closeConnection) connection.close();
  }
}
