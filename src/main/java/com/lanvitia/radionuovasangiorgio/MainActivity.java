/*
 * Plays a live audio stream through one MediaPlayer and keeps a cover image and the current song
 * title refreshed on screen. A Handler reposts one Runnable every second, and each run has Picasso
 * load the cover into imgWeb and has getBrano send a Volley GET whose HTML reply fills the title
 * view. The play button flips status_player, either showing the info layout and preparing the
 * stream or hiding the layout and swapping the player for a new unprepared one. Opening
 * RadioActivity and destroying this activity both clear the handler, which ends the loop.
 */
package com.lanvitia.radionuovasangiorgio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MainActivity extends Activity {
    ImageView imgWeb;
    Button load_img;
    Bitmap bitmap;
    ProgressDialog pDialog;
    private TextView TitleView;
    private TextView TitleSongView;
    private LinearLayout layoutInfo;
    private Button buttonPlay;
    private MediaPlayer player;
    private RequestQueue queue;
    /**
     * Follows the play button rather than the player: it turns true as soon as preparation is
     * requested and goes back to false on the next press or when prepareAsync throws.
     */
    public boolean status_player = false;
    /**
     * Built while the activity is constructed, so it posts to that thread's looper and the refresh
     * runnable can touch views directly.
     */
    private Handler handler = new Handler();
    final Context contextAlert = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.imgWeb = findViewById(R.id.imgCopertina);
        this.TitleView = findViewById(R.id.textViewTitle);
        this.TitleSongView = findViewById(R.id.textViewTitleSong);
        this.layoutInfo = findViewById(R.id.layoutInfo);
        // The song info stays hidden until playback is started.
        this.layoutInfo.setVisibility(View.INVISIBLE);
        // Starts the refresh loop at once. It keeps reposting itself every second until
        // click_btn_radio or onDestroy clears the handler.
        this.runnable.run();
        initializeMediaPlayer();
    }

    private void getBrano() {
        // One request queue serves every refresh. It is built on the first call and stopped in
        // onDestroy.
        if (this.queue == null) {
            this.queue = Volley.newRequestQueue(this);
        }
        String url = "https://www.radio-station.example/titolo_app.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                // The reply is parsed as HTML, so any tags in it format the title instead of
                // showing as text; a failed request blanks the title instead of keeping the old
                // one.
                MainActivity.this.TitleSongView.setText(Html.fromHtml(response));
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                MainActivity.this.TitleSongView.setText("");
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Refreshes the cover image and the song title every second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Picasso.get().load("http://www.radio-station.example/OnAir.jpg").into(MainActivity.this.imgWeb);
            MainActivity.this.getBrano();
            // Rescheduling comes last, so a slow or failing load never stops the loop; the next
            // run follows one second later whether or not the previous request has answered.
            MainActivity.this.handler.postDelayed(this, 1000L);
        }
    };

    public void click_btn_radio(View view) {
        // A null token drops every pending callback and message, which ends the refresh loop
        // before leaving.
        this.handler.removeCallbacksAndMessages(null);
        Intent i = new Intent(this, RadioActivity.class);
        startActivityForResult(i, 500);
        setContentView(R.layout.activity_radio);
    }

    /**
     * Each press flips between two states. For example, the first press finds status_player false,
     * shows the layout, starts preparing, sets the flag true and shows the stop icon; the second
     * press hides the layout, replaces the player, sets the flag false and shows the play icon
     * again.
     */
    public void click_btn_play(View view) throws IOException {
        this.buttonPlay = findViewById(R.id.buttonPlay);
        if (!this.status_player) {
            this.layoutInfo.setVisibility(View.VISIBLE);
            startPlaying();
            this.status_player = true;
            this.buttonPlay.setBackgroundResource(R.drawable.btn_stop);
            return;
        }
        this.layoutInfo.setVisibility(View.INVISIBLE);
        stopPlaying();
        this.status_player = false;
        this.buttonPlay.setBackgroundResource(R.drawable.btn_play);
    }

    private void startPlaying() {
        try {
            // prepareAsync returns at once, and playback begins only in onPrepared once the stream
            // is ready.
            this.player.prepareAsync();
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    MainActivity.this.player.start();
                }
            });
        } catch (Exception e) {
            this.status_player = false;
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        // Only a playing player is stopped. A player that is still preparing is released and
        // replaced as well, so that it cannot start once the stop has been pressed.
        if (this.player.isPlaying()) {
            this.player.stop();
        }
        this.player.release();
        initializeMediaPlayer();
    }

    private void initializeMediaPlayer() {
        // A new player is built on each call because a released one cannot be reused; the catches
        // only log, so a failed setup leaves a player with no data source.
        this.player = new MediaPlayer();
        try {
            String url = "http://nr8.newradio.it:9675/stream";
            this.player.setDataSource(url);
            // A partial wake lock keeps the CPU awake during playback.
            this.player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop and its request queue, and releases the player before the
        // activity goes away.
        this.handler.removeCallbacksAndMessages(null);
        // queue is not null here because the first run of the refresh loop in onCreate builds it.
        this.queue.stop();
        stopPlaying();
        super.onDestroy();
    }
}
