// Stand-in for the vendor JDBC driver: its result set type.
package oracle.jdbc;

import java.sql.ResultSet;

public interface OracleResultSet extends ResultSet {}
