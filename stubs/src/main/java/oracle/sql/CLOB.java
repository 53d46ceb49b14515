// Stand-in for the vendor JDBC driver: temporary CLOBs.
package oracle.sql;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB {
  private final Clob clob;

  private CLOB(Clob clob) {
    this.clob = clob;
  }

  /** A temporary CLOB made on the connection; caching and duration are left to the database. */
  public static CLOB createTemporary(Connection connection, boolean cache, int duration) throws SQLException {
    return new CLOB(connection.createClob());
  }

  public void freeTemporary() throws SQLException {
    clob.free();
  }
}
