package c.c.d.t;

import c.c.d.k.f0;
import c.c.d.k.i_2;

import java.util.Set;

/** Creates the c_2 publisher from the registered library versions. */
public final class b_2 implements i_2 {
  public static final b_2 a = new b_2();

  @Override
  public Object a(c.c.d.k.e_2 container) {
    Set versions = ((f0) container).b(e_2.class);
    // lazily create the shared d_2 instance
    d_2 instance = d_2.b;
    // The lock recheck means concurrent callers here create at most one shared instance.
    if (instance == null) {
      synchronized (d_2.class) {
        instance = d_2.b;
        if (instance == null) {
          instance = new d_2();
          d_2.b = instance;
        }
      }
    }
    return new c_2(versions, instance);
  }
}
