package c.c.d.r.n;

import c.c.d.r.k;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/** Keeps track of HTTP error codes for the purpose of applying exponential retry backoff. */
public class e_2 {

  /** The delay after errors that are not retried with exponential backoff (ms). */
  public static final long d = TimeUnit.HOURS.toMillis(24);
  /** The base of exponent for exponential backoff. */
  private static final double BACKOFF_EXP_BASE = 2.0;
  /** The backoff jitter (ms). */
  private static final double BACKOFF_JITTER_MAX_MILLIS = 1000.0;
  /** The cap for the backoff delay. */
  public static final long e = TimeUnit.MINUTES.toMillis(30);

  /** The future time before which to not send new HTTP requests (ms). */
  public long b;
  /** The number of consecutive HTTP failures. */
  public int c_4;
  /** The clock. */
  public final k a = k.c();

  /** Record the HTTP response. */
  public synchronized void b(final int statusCode) {
    // 2xx, 401 and 404 reset the failure count, so a() allows requests again immediately.
    if ((statusCode >= HttpURLConnection.HTTP_OK
        && statusCode < HttpURLConnection.HTTP_MULT_CHOICE)
        || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
        || statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
      c_4 = 0;
    } else {
      c_4++;
      // 429 (too many requests) and 5xx server errors back off exponentially
      if (statusCode == 429
          || (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR
              && statusCode < 600)) {
        // Backoff is 2^count ms plus 0 to 999 ms jitter, capped at e; for example, count 3 gives 8
        // to 1007 ms.
        b =
            a.a()
                + (long)
                    Math.min(
                        Math.pow(BACKOFF_EXP_BASE, c_4)
                            + (long) (Math.random() * BACKOFF_JITTER_MAX_MILLIS),
                        e);
      } else {
        // Any other error, such as 403 or a 3xx, blocks requests for a full day.
        b = a.a() + d;
      }
    }
  }

  /** True if a new HTTP request is allowed, false if still in backoff. */
  public synchronized boolean a() {
    // Requests are allowed once b has passed; a zero failure count ignores b entirely.
    return (c_4 == 0 || a.a() > b);
  }
}
