/*
 * Builds a space-separated string of name/version pairs. The constructor fixes the pairs for the
 * given versions. a() appends the pairs from the set in b.a, copied under that set's lock, only
 * when it is non-empty.
 */
package c.c.d.t;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** Joins library versions into "name/version" pairs separated by spaces. */
public class c_2 implements h_2 {
  public final String a;
  public final d_2 b;

  public c_2(Set<e_2> libraryVersions, d_2 libraries) {
    this.a = b(libraryVersions);
    this.b = libraries;
  }

  /**
   * Casts each element to a_2; e.g. (x,1) and (y,2) give "x/1 y/2", and an empty set gives "".
   */
  public static String b(Set<e_2> libs) {
    StringBuilder builder = new StringBuilder();
    Iterator<e_2> it = libs.iterator();
    while (it.hasNext()) {
      a_2 lib = (a_2) it.next();
      builder.append(lib.a);
      builder.append('/');
      builder.append(lib.b);
      // A space goes only between pairs, never after the last one.
      if (it.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String a() {
    Set registered;
    synchronized (b.a) {
      registered = Collections.unmodifiableSet(b.a);
    }

    // Returning a alone avoids a trailing space when no extra pairs are registered.
    if (registered.isEmpty()) {
      return a;
    }
    StringBuilder builder = new StringBuilder().append(a).append(' ');
    Set current;
    synchronized (b.a) {
      current = new LinkedHashSet(b.a);
    }
    return builder.append(b(current)).toString();
  }
}
