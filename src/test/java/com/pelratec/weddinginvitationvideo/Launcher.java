/*
 * Starts app screens under Robolectric the way the system would, and lets tests wait for
 * asynchronous work. launch clears per-process state and creates the manifest's content providers
 * before building the launcher activity. next builds whichever activity an earlier screen asked to
 * start, and idleUntil advances the main looper in small steps until a condition holds or a
 * wall-clock deadline passes. Tests call launch first, then chain next for each change of screen.
 */
package com.pelratec.weddinginvitationvideo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.state.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what Android does when the launcher starts the app: sets up the
 * manifest's content providers (Robolectric leaves them out) and opens the MAIN/LAUNCHER activity.
 */
public final class Launcher {
    /**
     * Only static helpers; no instances.
     */
    private Launcher() {
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        // As in a new process: the watermark not yet copied, no FileProvider roots cached.
        AppState.watermarkCopied = false;
        // Reads a private static field by reflection; if the class has no field of that name,
        // getDeclaredField throws NoSuchFieldException and the launch fails.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // GET_PROVIDERS fills in the manifest's providers. Each is built from its class name and
        // attached with its ProviderInfo, so its authority can serve content URIs such as the
        // FileProvider ones that RenderTest reads.
        for (ProviderInfo p : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
        // The package's MAIN/LAUNCHER intent names the activity class in its component.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        Class<Activity> main = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(main, intent).setup();
    }

    /** Opens the activity that {@code from} started last, with the intent it sent, as Android would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a second next() for the
        // same start throws the AssertionError below.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds: background work
     * (AsyncTask, the ffmpeg runner) posts its results there, Picasso and cropme after delays.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The default allows 20 seconds.
        idleUntil(condition, 20_000);
    }

    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline uses wall-clock time, not looper time, because background threads run in
        // real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each pass moves the looper clock forward 50 ms and runs every task that has become
            // due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            // The short real sleep gives background threads time to post their results before the
            // next pass.
            Thread.sleep(20);
        }
    }
}
