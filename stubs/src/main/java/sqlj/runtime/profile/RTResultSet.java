// Stand-in for the SQLJ runtime: the JDBC result set under an iterator.
package sqlj.runtime.profile;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RTResultSet {
  ResultSet getJDBCResultSet();

  void close() throws SQLException;
}
