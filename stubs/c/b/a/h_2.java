package c.b.a;

/**
 * Stand-in for the progress report of an Android-only ffmpeg library.
 */
public class h_2 {

    /** Time reached in the output, in ms. */
    public int f;
}
