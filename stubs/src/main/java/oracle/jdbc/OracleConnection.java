// Stand-in for the vendor JDBC driver: a connection with the driver's ref-cursor flag.
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
  boolean getCreateStatementAsRefCursor();

  void setCreateStatementAsRefCursor(boolean createStatementAsRefCursor);
}
