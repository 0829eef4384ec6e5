package c.b.a;

/**
 * Stand-in for the run callback of an Android-only ffmpeg library: told when a run ends.
 */
public interface c_2 {

    /** Called on the main thread with the run's id and exit code (0 success, 255 cancelled). */
    void a(long executionId, int returnCode);
}
