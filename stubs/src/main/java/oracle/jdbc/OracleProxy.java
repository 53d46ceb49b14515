// Stand-in for the vendor JDBC driver: wraps an H2 connection (opened in Oracle mode) so that it is an
// OracleConnection, its prepared statements OraclePreparedStatements and their result sets
// OracleResultSets; positional binds :1, :2 ... become ? for H2, and every other call passes through.
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class OracleProxy implements InvocationHandler {
  private final Object target;
  private boolean createStatementAsRefCursor;

  private OracleProxy(Object target) {
    this.target = target;
  }

  public static OracleConnection wrap(Connection connection) {
    return connection instanceof OracleConnection
        ? (OracleConnection) connection : proxy(OracleConnection.class, connection);
  }

  private static <T> T proxy(Class<T> type, Object target) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new OracleProxy(target)));
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    switch (method.getName()) {
      case "getCreateStatementAsRefCursor":
        return createStatementAsRefCursor;
      case "setCreateStatementAsRefCursor":
        createStatementAsRefCursor = (Boolean) args[0];
        return null;
      case "prepareStatement":
        args[0] = ((String) args[0]).replaceAll(":\\d+", "?");
    }
    Object result;
    try {
      result = method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
    if (result instanceof PreparedStatement) return proxy(OraclePreparedStatement.class, result);
    if (result instanceof ResultSet) return proxy(OracleResultSet.class, result);
    return result;
  }
}
