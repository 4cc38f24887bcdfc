package com.lanvitia.radionuovasangiorgio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Does the host's part that Robolectric leaves to the tests. */
final class AppHost {
    private AppHost() {
    }

    /** Creates Picasso's manifest provider, as Android does, and drops the singleton of an earlier test. */
    static void setUpPicasso() {
        // Must come before the provider: Picasso reuses a non-null singleton, which would still
        // belong to an earlier test's application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanvitia.radionuovasangiorgio.com.squareup.picasso");
    }

    /** Runs the main looper in small steps until the condition holds, short of the next 1 s refresh. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = SystemClock.uptimeMillis() + 900;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < until) {
            // The real sleep gives Volley's and Picasso's worker threads time to post their
            // results.
            Thread.sleep(2);
            // uptimeMillis follows Robolectric's looper clock, so the 900 ms bound counts idled
            // time: about 900 passes, each 2 ms of real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertTrue(condition.getAsBoolean());
    }
}
