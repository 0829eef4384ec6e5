/*
 * Unlike mobile-ffmpeg, which runs ffmpeg inside the app, each run here starts a separate child
 * process with its output and errors merged into one stream, and a run cannot be cancelled.
 */
package c.b.a;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ffmpeg runner of an Android-only native library: hands the same arguments to
 * Debian's ffmpeg program on a background thread, so the files it makes are real.
 */
public class d_2 {

    private static final AtomicLong lastId = new AtomicLong();
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Starts ffmpeg with args and returns the run's id. Each "time=" progress line goes to
     * Config.b, and at the end the callback gets the id and ffmpeg's exit code (0 success, 255
     * cancelled), both on the main thread.
     */
    public static long b(final String[] args, final c_2 callback) {
        final long id = lastId.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int rc;
                try {
                    // -nostdin and -y: never wait on input, overwrite an existing output.
                    List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
                    command.addAll(Arrays.asList(args));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    Reader output = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    // Progress lines end in '\r', the others in '\n'.
                    while ((c = output.read()) != -1) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        Matcher m = TIME.matcher(line);
                        if (m.find()) {
                            report((int) Math.round((Integer.parseInt(m.group(1)) * 3600
                                    + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3))) * 1000), main);
                        }
                        line.setLength(0);
                    }
                    rc = process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to start ffmpeg or to read its output gives exit code 1 here,
                    // and the stack trace goes only to standard error.
                    rc = 1;
                }
                final int returnCode = rc;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(id, returnCode);
                    }
                });
            }
        }).start();
        return id;
    }

    /** Hands the time reached, in ms, to the progress listener set when it arrives, if any. */
    private static void report(final int timeMs, Handler main) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (Config.b != null) {
                    // Only the time is filled in here, while the library's statistics also carry
                    // frame count, size, bitrate and speed.
                    h_2 statistics = new h_2();
                    statistics.f = timeMs;
                    Config.b.a(statistics);
                }
            }
        });
    }
}
