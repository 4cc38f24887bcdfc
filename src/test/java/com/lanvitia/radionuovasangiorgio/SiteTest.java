/*
 * Covers the moves between MainActivity and RadioActivity. The main screen's last control stops
 * the refresh and opens RadioActivity for a result. RadioActivity shows the station site in a
 * JavaScript-enabled WebView that keeps same-site links, and back on it starts MainActivity.
 */
package com.lanvitia.radionuovasangiorgio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SiteTest {

    @Test
    public void siteButtonStopsRefreshAndOpensSite() {
        // Only this test builds MainActivity, so only it needs Picasso.
        AppHost.setUpPicasso();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Handler handler = ReflectionHelpers.getField(main, "handler");
        Runnable refresh = ReflectionHelpers.getField(main, "runnable");
        assertTrue(handler.hasCallbacks(refresh));
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.buttonPlay).getParent();

        // The site control is taken as the last child of the play button's parent, so reordering
        // that layout changes which view is clicked.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertFalse(handler.hasCallbacks(refresh));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RadioActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(500, started.requestCode);
        // The main layout is replaced: the play button is gone and a FrameLayout is now the
        // content's first child.
        assertNull(main.findViewById(R.id.buttonPlay));
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void siteScreenLoadsStationSiteInsideWebView() {
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        WebView web = radio.findViewById(R.id.webView1);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://www.radio-home.example", shadowOf(web).getLastLoadedUrl());
        // Returning false lets the WebView load same-site links itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.radio-home.example/x"));
    }

    @Test
    public void backOnSiteScreenStartsMainScreen() {
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Back leads to a new start of MainActivity.
        radio.onBackPressed();
        Intent started = shadowOf(radio).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
