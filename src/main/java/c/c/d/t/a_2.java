package c.c.d.t;

/** Value class that represents a version of a library. */
public final class a_2 extends e_2 {

  /** Name of the library. */
  public final String a;
  /** Version of the library. */
  public final String b;

  /**
   * Both parts are required; a null throws NullPointerException naming the missing field.
   */
  public a_2(String a, String b) {
    if (a == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.a = a;
    if (b == null) {
      throw new NullPointerException("Null version");
    }
    this.b = b;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof e_2) {
      a_2 that = (a_2) o;
      return a.equals(that.a) && b.equals(that.b);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines name, then version, with multiplier 1000003; this must stay consistent with equals.
    return (a.hashCode() ^ 1000003) * 1000003 ^ b.hashCode();
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + a + ", version=" + b + "}";
  }
}
