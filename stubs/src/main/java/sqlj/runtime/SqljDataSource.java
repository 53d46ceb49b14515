// Stand-in for the SQLJ runtime: a data source that hands out connection contexts.
package sqlj.runtime;

public interface SqljDataSource extends ConnectionContextFactory {}
