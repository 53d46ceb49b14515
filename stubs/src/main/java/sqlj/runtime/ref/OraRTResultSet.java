// Stand-in for the SQLJ runtime: an iterator's result set together with the statement it came from.
package sqlj.runtime.ref;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

public class OraRTResultSet implements RTResultSet {
  private final ResultSet resultSet;
  private final PreparedStatement statement;

  public OraRTResultSet(ResultSet resultSet, PreparedStatement statement, String profileKey, java.util.Map typeMap) {
    this.resultSet = resultSet;
    this.statement = statement;
  }

  public ResultSet getJDBCResultSet() {
    return resultSet;
  }

  public void close() throws SQLException {
    resultSet.close();
    statement.close();
  }
}
