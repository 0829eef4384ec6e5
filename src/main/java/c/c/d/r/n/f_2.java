/*
 * AutoValue-annotated abstract type with one long property, a builder, and a three-constant enum.
 */
package c.c.d.r.n;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class f_2 {

  public enum b_2 {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
  }

  /** A builder with the long value set to 0. */
  public static a_2 a() {
    // Presetting the long to 0 means callers can build without setting it.
    return new AutoValue_f_2.Builder().b(0L);
  }

  public abstract long b();

  @AutoValue.Builder
  public abstract static class a_2 {

    public abstract f_2 a();

    public abstract a_2 b(long p0);
  }
}
