// Stand-in for the vendor's SQLJ data source: each context gets a new connection from DriverManager.
package oracle.sqlj.runtime;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleProxy;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.SqljDataSource;
import sqlj.runtime.ref.DefaultContext;

/**
 * Unlike the vendor's class, which is also a JDBC DataSource configured through setters, this one
 * takes URL and credentials in its constructor and only hands out SQLJ contexts.
 */
public class OracleSqljDataSource implements SqljDataSource, Serializable {
  private final String url;
  private final String user;
  private final String password;

  public OracleSqljDataSource(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  protected Connection connection() throws SQLException {
    return OracleProxy.wrap(DriverManager.getConnection(url, user, password));
  }

  public ConnectionContext getContext(Class contextClass) throws SQLException {
    try {
      return (ConnectionContext) contextClass.getConstructor(Connection.class).newInstance(connection());
    } catch (ReflectiveOperationException e) {
      throw new SQLException("Cannot build a context of " + contextClass, e);
    }
  }

  public ConnectionContext getDefaultContext() throws SQLException {
    return new DefaultContext(connection());
  }
}
