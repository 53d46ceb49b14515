// Stand-in for the SQLJ runtime: a connection context, a typed handle on one JDBC connection.
package sqlj.runtime;

import java.sql.Connection;

public interface ConnectionContext {
  Connection getConnection();
}
