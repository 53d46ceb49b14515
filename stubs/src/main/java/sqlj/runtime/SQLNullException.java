// Stand-in for the SQLJ runtime: an SQL NULL read into a primitive.
package sqlj.runtime;

import java.sql.SQLException;

public class SQLNullException extends SQLException {
  public SQLNullException() {
    super("Cannot fetch a null value into a primitive");
  }
}
