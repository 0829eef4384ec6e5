/*
 * Bundles one photo's display interval and on-screen geometry as public mutable fields with no
 * behaviour of their own. The constructor takes all seven values by position in field order, so
 * swapping two arguments of the same type, such as width and height, still compiles.
 */
package app.model;

/**
 * Where and when one picked photo shows in the video: times in seconds, size and offsets in
 * pixels, progress the size bar's value (10 is scale 1.0).
 */
public class PhotoPlacement {

    public int startTime;
    public int endTime;
    public float width;
    public float height;
    public int progress;
    public float offsetX;
    public float offsetY;

    public PhotoPlacement(int startTime, int endTime, float width, float height, int progress, float offsetX, float offsetY) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.width = width;
        this.height = height;
        this.progress = progress;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
