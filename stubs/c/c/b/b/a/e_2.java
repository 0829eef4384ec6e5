package c.c.b.b.a;

/**
 * Stand-in for the ad request of an ads SDK that can't be had here: no ad is ever loaded.
 */
public class e_2 {

    public e_2(a_2 builder) {
    }

    /** Stand-in for the ad request's builder. */
    public static class a_2 {
    }
}
