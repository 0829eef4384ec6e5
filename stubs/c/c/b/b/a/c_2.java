package c.c.b.b.a;

/**
 * Stand-in for the ad listener of an ads SDK that can't be had here.
 */
public interface c_2 {

    /** Called when the ad is closed. */
    void d();
}
