// Stand-in for the SQLJ runtime: what hands out connection contexts.
package sqlj.runtime;

import java.sql.SQLException;

public interface ConnectionContextFactory {
  /** A new context of the given class, built through its (Connection) constructor. */
  ConnectionContext getContext(Class contextClass) throws SQLException;

  ConnectionContext getDefaultContext() throws SQLException;
}
