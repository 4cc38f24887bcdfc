/*
 * Checks MediaPlayer handling in MainActivity and RadioService through Robolectric's
 * ShadowMediaPlayer, reading each component's private player field by reflection and asserting the
 * shadow's state. Both follow one pattern: a start prepares and plays, and a second start releases
 * the playing or still-preparing player. That second start also leaves a new player initialized
 * with the data source, and destroying the component releases whatever player it holds. setUp
 * registers the activity's and the service's stream URLs and makes shadow players fail on any call
 * made in a wrong state.
 */
package com.lanvitia.radionuovasangiorgio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final String MAIN_STREAM = "http://nr8.newradio.it:9675/stream";
    private static final String SERVICE_STREAM = "http://nr8.newradio.it:2199/tunein/masaprea.ram";

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; default info has no preparation delay, so preparation completes once the main looper
        // idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MAIN_STREAM), new MediaInfo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVICE_STREAM), new MediaInfo());
        // ASSERT turns any call in an illegal state, such as start before prepare or any use after
        // release, into a test failure, so these tests also prove the call order is legal.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
        AppHost.setUpPicasso();
    }

    @Test
    public void playButtonPlaysThenStopsAndReplacesPlayer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button play = main.findViewById(R.id.buttonPlay);
        View info = main.findViewById(R.id.layoutInfo);

        play.performClick();
        // Runs the queued preparation so the player reaches the started state.
        shadowOf(getMainLooper()).idle();
        // Whatever player the activity holds at this moment.
        MediaPlayer playing = ReflectionHelpers.getField(main, "player");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(playing.isPlaying());
        // The activity plays its own stream, not the service's.
        assertEquals(DataSource.toDataSource(MAIN_STREAM), shadowOf(playing).getDataSource());
        assertEquals(R.drawable.btn_stop, shadowOf(play.getBackground()).getCreatedFromResId());

        // No looper idle before the checks: stopping, releasing and creating the next player all
        // happen inside the click.
        play.performClick();
        MediaPlayer fresh = ReflectionHelpers.getField(main, "player");
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals(State.END, shadowOf(playing).getState());
        // Stopping replaces the player instead of resetting it: the old one is END and the new one
        // INITIALIZED, with its data source set but not yet prepared, ready for the next click.
        assertNotSame(playing, fresh);
        assertEquals(State.INITIALIZED, shadowOf(fresh).getState());
        assertEquals(R.drawable.btn_play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void stopWhileBufferingReleasesPlayerAndLeavingThenReleasesFreshOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Button play = controller.get().findViewById(R.id.buttonPlay);
        // Without idling, this player is still waiting for preparation when the second click
        // arrives.
        play.performClick();
        MediaPlayer preparing = ReflectionHelpers.getField(controller.get(), "player");
        play.performClick();
        // Lets any queued preparation callback run; with ASSERT set, starting the released player
        // here would fail the test.
        shadowOf(getMainLooper()).idle();
        assertEquals(State.END, shadowOf(preparing).getState());
        MediaPlayer fresh = ReflectionHelpers.getField(controller.get(), "player");

        controller.destroy();
        // Leaving the screen also releases the fresh, never-prepared player.
        assertEquals(State.END, shadowOf(fresh).getState());
    }

    @Test
    public void leavingMainScreenReleasesPlayer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.buttonPlay).performClick();
        shadowOf(getMainLooper()).idle();
        MediaPlayer playing = ReflectionHelpers.getField(controller.get(), "player");

        controller.destroy();
        assertEquals(State.END, shadowOf(playing).getState());
    }

    @Test
    public void eachServiceStartTogglesPlayback() {
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        // Arguments are flags 0 and start id 1; there is no separate stop command, and each start
        // flips between playing and stopped.
        service.startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        MediaPlayer playing = ReflectionHelpers.getField(service.get(), "player");
        assertTrue(playing.isPlaying());
        assertEquals(DataSource.toDataSource(SERVICE_STREAM), shadowOf(playing).getDataSource());

        service.startCommand(0, 2);
        MediaPlayer fresh = ReflectionHelpers.getField(service.get(), "player");
        assertEquals(State.END, shadowOf(playing).getState());
        // The old player is released and the new one is only initialized, not playing.
        assertFalse(fresh.isPlaying());
        assertEquals(State.INITIALIZED, shadowOf(fresh).getState());
    }

    @Test
    public void serviceStartWhilePreparingStops() {
        // Overrides setUp's entry with a 1000 ms duration and a 500 ms preparation delay, so the
        // player is still preparing when the second start arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVICE_STREAM), new MediaInfo(1000, 500));
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        service.startCommand(0, 1);
        MediaPlayer preparing = ReflectionHelpers.getField(service.get(), "player");
        service.startCommand(0, 2);
        // One second passes the 500 ms delay, so a preparation that had not been cancelled would
        // have finished by now; the player must still be released.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.END, shadowOf(preparing).getState());
    }

    @Test
    public void serviceRefusesBindingAndReleasesPlayerWhenDestroyed() {
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        // The player exists as soon as the service is created, before any start.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
        // Binding is refused with null, so the service is reached only through start commands.
        assertNull(service.get().onBind(new Intent()));

        service.destroy();
        assertEquals(State.END, shadowOf(player).getState());
    }
}
