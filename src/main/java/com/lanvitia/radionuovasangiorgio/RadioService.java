package com.lanvitia.radionuovasangiorgio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.IOException;

public class RadioService extends Service {

    private static final String TAG = "rnsgService";
    private MediaPlayer player;
    // True from a start request until the next one, also while the stream is still preparing or
    // after it ended on its own.
    private boolean status_player = false;

    @Override
    public void onCreate(){

        initializeMediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It is driven only through start
        // requests.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid){

        // Each start request toggles playback: the first one plays and the next one stops.
        if (status_player)
            stopPlaying();           // stop if already started
        else
            startPlaying();         // start if not started
    }

    @Override
    public void  onDestroy(){
        // stop() is only valid on a player that has been prepared.
        if (player.isPlaying())
            player.stop();
        player.release();

    }

    private void startPlaying(){

        // Preparation is asynchronous. Playback begins in onPrepared.
        player.prepareAsync();
        status_player = true;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });
    }

    private void stopPlaying()
    {
           // A player that is still preparing or has ended is released too, so that it cannot
           // start later or be prepared again.
           if (player.isPlaying()) {
              player.stop();
            }
           player.release();
           // A released player cannot be reused, so a new unprepared one is created for the
           // next start.
           initializeMediaPlayer();
           status_player = false;
    }


    private void initializeMediaPlayer(){

        player = new MediaPlayer();

        try {
            String url = "http://nr8.newradio.it:2199/tunein/masaprea.ram";
            player.setDataSource(url);
            // A partial wake lock keeps the CPU running while the stream plays with the screen
            // off.
            player.setWakeMode(getApplicationContext(),PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
    }
}
