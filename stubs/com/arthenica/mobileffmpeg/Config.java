package com.arthenica.mobileffmpeg;

import c.b.a.i_2;

/**
 * Stand-in for the settings class of an Android-only ffmpeg library: holds the progress listener.
 */
public class Config {

    /** Gets the progress of every ffmpeg run; null for none. */
    public static i_2 b;
}
