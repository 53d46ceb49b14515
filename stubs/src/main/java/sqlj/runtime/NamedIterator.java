// Stand-in for the SQLJ runtime: an iterator whose columns are read by name.
package sqlj.runtime;

public interface NamedIterator {}
