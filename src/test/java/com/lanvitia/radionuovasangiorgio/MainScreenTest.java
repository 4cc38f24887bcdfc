/*
 * Drives MainActivity under Robolectric against a StationServer on loopback, which serves the song
 * title over HTTPS and the cover over HTTP from fields each test sets before building the screen.
 * AppHost.waitFor steps the main looper while the server answers on its own threads. The tests
 * then check the title and cover views, and the activity's private handler and runnable that
 * schedule the refresh.
 */
package com.lanvitia.radionuovasangiorgio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import com.android.volley.CacheDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StationServer station;

    @Before
    public void setUp() throws Exception {
        // The JVM's trust store doubles as the server's PKCS12 key store, so the app's HTTPS
        // requests accept the server's certificate; both properties must be set, or toCharArray
        // throws a NullPointerException.
        station = new StationServer(System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        AppHost.setUpPicasso();
    }

    @After
    public void tearDown() {
        // Stops both listeners at once so the next test can bind ports 443 and 80 again.
        station.close();
    }

    @Test
    public void showsStationCoverAndTitle() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40×30 JPEG: only its size is checked later.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        station.cover = jpeg.toByteArray();
        // Markup and an entity in the title; the view must show "Artista & Titolo", so the screen
        // renders the title as HTML, not raw text.
        station.title = "<b>Artista</b> &amp; Titolo";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.textViewTitleSong);
        ImageView cover = main.findViewById(R.id.imgCopertina);
        // The info panel starts hidden, yet title and cover still load into it without pressing
        // play.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutInfo).getVisibility());

        // Waits for both, since title and cover come over separate connections and may arrive in
        // either order.
        AppHost.waitFor(() -> title.length() > 0 && cover.getDrawable() instanceof BitmapDrawable);
        assertEquals("Artista & Titolo", title.getText().toString());
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // 40 by 30 shows the cover is set from the served image at its own size.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void stationErrorBlanksTitle() throws Exception {
        station.title = "Titolo";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start of the first refresh, used below to reach the next one at started + 1000 ms.
        long started = SystemClock.uptimeMillis();
        TextView title = main.findViewById(R.id.textViewTitleSong);
        AppHost.waitFor(() -> title.length() > 0);

        // From here on, every request gets 500 with no body.
        station.status = 500;
        // Advances the looper clock to one second after the build: built at 10000 and now at
        // 10150, it idles 850 ms, so the next refresh runs and meets the error.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(started + 1000 - SystemClock.uptimeMillis()));
        AppHost.waitFor(() -> title.length() == 0);
    }

    @Test
    public void refreshKeepsOneRequestQueueAndEndsWithScreen() throws Exception {
        // Dispatcher threads left by earlier tests in this JVM, so that only this screen's new one
        // is counted.
        Set<Thread> earlier = requestQueues();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Spans several one-second refreshes; a new queue per refresh would show up as several
        // dispatchers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Set<Thread> started = requestQueues();
        started.removeAll(earlier);
        assertEquals(1, started.size());

        // Private fields read by name, so renaming them in MainActivity breaks this test.
        Handler handler = ReflectionHelpers.getField(controller.get(), "handler");
        Runnable refresh = ReflectionHelpers.getField(controller.get(), "runnable");
        controller.destroy();
        assertFalse(handler.hasCallbacks(refresh));
        Thread dispatcher = started.iterator().next();
        // A Volley dispatcher runs until its queue is stopped, so a thread still alive after 5 s
        // means the queue outlived the screen.
        dispatcher.join(5000);
        assertFalse(dispatcher.isAlive());
    }

    /** Each running Volley request queue has one cache dispatcher thread. */
    private static Set<Thread> requestQueues() {
        // Copies the live threads into a set the caller may change.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !(thread instanceof CacheDispatcher));
        return threads;
    }
}
