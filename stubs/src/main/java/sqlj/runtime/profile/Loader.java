// Stand-in for the SQLJ runtime: what loads a program's profiles.
package sqlj.runtime.profile;

public interface Loader {}
