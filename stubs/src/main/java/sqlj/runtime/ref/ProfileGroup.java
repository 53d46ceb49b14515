// Stand-in for the SQLJ runtime: the profiles of the programs a context class serves.
package sqlj.runtime.ref;

import java.util.HashMap;
import java.util.Map;

import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;

public class ProfileGroup {
  private final Map<Object, Profile> profiles = new HashMap<>();

  /** The program's name is the key of its profile. */
  public synchronized Object getProfileKey(Loader loader, String sjProgram) {
    profiles.computeIfAbsent(sjProgram, key -> new Profile(sjProgram));
    return sjProgram;
  }

  public synchronized Profile getProfile(Object key) {
    return profiles.get(key);
  }
}
