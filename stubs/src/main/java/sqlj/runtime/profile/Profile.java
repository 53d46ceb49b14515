// Stand-in for the SQLJ runtime: the profile of one translated program.
package sqlj.runtime.profile;

public class Profile {
  public final String program;

  public Profile(String program) {
    this.program = program;
  }
}
