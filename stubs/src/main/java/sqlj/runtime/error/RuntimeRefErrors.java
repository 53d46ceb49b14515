// Stand-in for the SQLJ runtime: the errors raised by translated code.
package sqlj.runtime.error;

import java.sql.SQLException;

public class RuntimeRefErrors {
  public static void raise_NULL_CONN_CTX() throws SQLException {
    throw new SQLException("Connection context is null");
  }

  public static void raise_WRONG_NUM_COLS(int expected, int found) throws SQLException {
    throw new SQLException("Select-into expects " + expected + " column(s) but found " + found);
  }

  public static void raise_NO_ROW_SELECT_INTO() throws SQLException {
    throw new SQLException("Select-into found no row");
  }

  public static void raise_MULTI_ROW_SELECT_INTO() throws SQLException {
    throw new SQLException("Select-into found more than one row");
  }
}
