// Stand-in for the vendor's SQLJ connection-pool data source: no pool, a new connection for each context.
package oracle.sqlj.runtime;

public class OracleSqljConnectionPoolDataSource extends OracleSqljDataSource {
  public OracleSqljConnectionPoolDataSource(String url, String user, String password) {
    super(url, user, password);
  }
}
