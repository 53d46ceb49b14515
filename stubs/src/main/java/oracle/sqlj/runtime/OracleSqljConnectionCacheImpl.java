// Stand-in for the vendor's SQLJ connection cache: one open connection, handed to every context.
// As it holds that live connection, it does not serialize.
package oracle.sqlj.runtime;

import java.sql.Connection;
import java.sql.SQLException;

public class OracleSqljConnectionCacheImpl extends OracleSqljDataSource {
  private final Connection connection;

  public OracleSqljConnectionCacheImpl(String url, String user, String password) throws SQLException {
    super(url, user, password);
    connection = super.connection();
  }

  protected Connection connection() {
    return connection;
  }
}
