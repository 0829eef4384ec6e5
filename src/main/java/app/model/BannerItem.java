/*
 * Pairs an image resource with a video resource, turning a null video argument into 0 so that
 * videoRes is always a plain int.
 */
package app.model;

/**
 * One entry of a banner grid: the drawable it shows and, for a template, its raw video.
 */
public class BannerItem {

    public int imageRes;

    /** Raw video resource of a template, 0 for none (AddDetailsActivity treats 0 as no choice). */
    public int videoRes;

    public BannerItem(int imageRes, Integer videoRes) {
        this.imageRes = imageRes;
        this.videoRes = videoRes == null ? 0 : videoRes;
    }
}
