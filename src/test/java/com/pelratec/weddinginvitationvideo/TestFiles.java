/*
 * Writes the input files the tests feed to the app and runs external tools on them. png fills a
 * new bitmap with one colour and compresses it; mp3 has ffmpeg synthesise a tone through run. Both
 * return the file they were given so calls nest inline, and the tests also use run to call
 * ffprobe.
 */
package com.pelratec.weddinginvitationvideo;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Real input files for the tests: solid-colour PNGs and a tone MP3 made by Debian's ffmpeg. */
public final class TestFiles {
    private TestFiles() {
    }

    /**
     * PNG is lossless, so the quality argument 100 is ignored and every pixel keeps the exact
     * colour the tests compare.
     */
    public static File png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The lavfi sine source makes a 440 Hz tone lasting the given whole seconds, encoded as MP3;
     * -y overwrites an existing file and -nostdin keeps ffmpeg from reading the test's input.
     */
    public static File mp3(File file, int seconds) throws Exception {
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "libmp3lame", file.getPath());
        return file;
    }

    /** Runs a program to its end and returns what it printed; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        // Merging error output into standard output lets a single read drain both before waitFor,
        // so a tool that writes many lines cannot block on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new AssertionError(Arrays.toString(command) + " failed: " + output);
        }
        return output;
    }
}
