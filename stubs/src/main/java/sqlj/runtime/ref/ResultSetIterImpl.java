// Stand-in for the SQLJ runtime: the base of generated iterators.
package sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

/**
 * Serves only next, findColumn and close, unlike the runtime's base, which also has endFetch,
 * isClosed and getResultSet.
 */
public class ResultSetIterImpl {
  private final RTResultSet resultSet;

  public ResultSetIterImpl(RTResultSet resultSet) throws SQLException {
    this.resultSet = resultSet;
  }

  public boolean next() throws SQLException {
    return resultSet.getJDBCResultSet().next();
  }

  public int findColumn(String label) throws SQLException {
    return resultSet.getJDBCResultSet().findColumn(label);
  }

  public void close() throws SQLException {
    resultSet.close();
  }
}
