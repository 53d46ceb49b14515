// Stand-in for the vendor JDBC driver: temporary CLOBs.
package oracle.sql;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB {
  /** A temporary CLOB made on the connection; caching and duration are left to the database. */
  public static Clob createTemporary(Connection connection, boolean cache, int duration) throws SQLException {
    return connection.createClob();
  }
}
