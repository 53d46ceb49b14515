// Stand-in for the vendor JDBC driver: its prepared statement type.
package oracle.jdbc;

import java.sql.PreparedStatement;

public interface OraclePreparedStatement extends PreparedStatement {}
