// Stand-in for the SQLJ runtime: runs the translated statements on a context's JDBC connection.
package sqlj.runtime;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

public class ExecutionContext {
  private final OracleContext oracleContext = new OracleContext();

  public OracleContext getOracleContext() {
    return oracleContext;
  }

  public static OracleContext raiseNullExecCtx() throws SQLException {
    throw new SQLException("Execution context is null");
  }

  /** Holds the statement being run; the profile keys are not used, as no statement is cached. */
  public static class OracleContext {
    private OraclePreparedStatement statement;

    public OraclePreparedStatement prepareOracleStatement(ConnectionContext ctx, String key, String sql)
        throws SQLException {
      return statement = (OraclePreparedStatement) ctx.getConnection().prepareStatement(sql);
    }

    public OraclePreparedStatement prepareOracleStatement(
        ConnectionContext ctx, String key, String sql, int type, int concurrency) throws SQLException {
      return statement = (OraclePreparedStatement) ctx.getConnection().prepareStatement(sql, type, concurrency);
    }

    public OraclePreparedStatement prepareOracleBatchableStatement(ConnectionContext ctx, String key, String sql)
        throws SQLException {
      return prepareOracleStatement(ctx, key, sql);
    }

    /** With no statement cache, every statement is freshly prepared. */
    public boolean isNew() {
      return true;
    }

    public ResultSet oracleExecuteQuery() throws SQLException {
      return statement.executeQuery();
    }

    public int oracleExecuteUpdate() throws SQLException {
      return statement.executeUpdate();
    }

    public int oracleExecuteBatchableUpdate() throws SQLException {
      try {
        return statement.executeUpdate();
      } finally {
        oracleClose();
      }
    }

    /** Closes the current statement, if one was prepared. */
    public void oracleClose() throws SQLException {
      if (statement != null) statement.close();
      statement = null;
    }

    /** Lets go of the statement without closing it: the iterator on its result set closes it. */
    public void oracleCloseQuery() {
      statement = null;
    }
  }
}
