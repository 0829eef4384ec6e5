package c.b.a;

/**
 * Stand-in for the progress listener of an Android-only ffmpeg library.
 */
public interface i_2 {

    /** Called on the main thread for each progress report of a run. */
    void a(h_2 statistics);
}
