// Stand-in for the SQLJ runtime: the runtime's default connection.
package sqlj.runtime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class RuntimeContext {
  private static final RuntimeContext runtime = new RuntimeContext();

  public static RuntimeContext getRuntime() {
    return runtime;
  }

  /** The JDBC default connection where a driver serves one, else null. */
  public Connection getDefaultConnection() {
    try {
      return DriverManager.getConnection("jdbc:default:connection");
    } catch (SQLException e) {
      return null;
    }
  }
}
