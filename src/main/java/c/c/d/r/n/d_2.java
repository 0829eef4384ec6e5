/*
 * AutoValue-annotated abstract type whose nested enum holds two constants, OK and BAD_CONFIG.
 */
package c.c.d.r.n;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class d_2 {

  public enum a_2 {
    OK,
    BAD_CONFIG
  }
}
