// Stand-in for the SQLJ runtime: the plain connection context.
package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultContext extends ConnectionContextImpl {
  public DefaultContext(Connection connection) throws SQLException {
    super(null, connection);
  }
}
