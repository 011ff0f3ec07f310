/*
 * Checks the lookup, ping and speed test screens that the main screen's buttons open. Every test
 * starts from a fresh MainActivity with Wi-Fi off and the local proxy running. The open helper
 * clicks a main-screen button and builds the activity that click asked for. The enter helper
 * drives the field, button and result ids the two tool screens share, then waits with
 * Device.settle for the answer. Lookup and ping results come from resolving and pinging addresses
 * on this machine.
 */
package com.example.dale.whatismyip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServer;

/** The screens that the main screen's buttons open. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private Activity main;

    @Before
    public void startMainScreen() throws Exception {
        WebServer.startAsProxy();
        // Wi-Fi is off because these tests use none of the main screen's network details.
        Device.wifiManager().setWifiEnabled(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Activity open(int buttonId) throws Exception {
        main.findViewById(buttonId).performClick();
        // Each click records one intent and getNextStartedActivity takes it off the queue, so two
        // opens in a row give two separate screens.
        return Device.start(shadowOf(main).getNextStartedActivity());
    }

    /** Types the input into the screen's field, presses its button and returns what it shows. */
    private static String enter(Activity screen, String input) throws Exception {
        ((EditText) screen.findViewById(R.id.editText2)).setText(input);
        screen.findViewById(R.id.button5).performClick();
        Device.settle();
        return ((TextView) screen.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void lookupShowsNameAndAddress() throws Exception {
        Activity lookup = open(R.id.button3);
        String shown = enter(lookup, "127.0.0.1");
        assertTrue(shown, shown.matches("Name: [^\\n]*localhost[^\\n]*\nThe hosts IP address is: 127.0.0.1"));
        // A name that doesn't resolve says so, in place of the previous lookup.
        assertEquals("Name: no.such.host.invalid\nNo IP address found for this host",
                enter(lookup, "no.such.host.invalid"));
    }

    @Test
    public void pingShowsPingOutput() throws Exception {
        String shown = enter(open(R.id.button2), "127.0.0.1");
        assertTrue(shown, shown.contains("from 127.0.0.1"));
        // The expected text is that of four packets sent and all four answered from the loopback
        // address.
        assertTrue(shown, shown.contains("4 packets transmitted, 4 received"));
    }

    @Test
    public void inputWithoutDotOrOfSixCharactersIsRefused() throws Exception {
        Activity lookup = open(R.id.button3);
        Activity ping = open(R.id.button2);
        // localhost has no dot and 1.2.34 is six characters long, so both screens refuse these
        // inputs, each with its own wording.
        for (String bad : new String[] {"localhost", "1.2.34"}) {
            assertEquals("Invalid Address or Hostname", enter(lookup, bad));
            assertEquals("Invalid Address", enter(ping, bad));
        }
    }

    @Test
    public void powerSaveModeIsRefused() throws Exception {
        Activity lookup = open(R.id.button3);
        Activity ping = open(R.id.button2);
        // Power save is switched on after both screens are open, so the refusal shows that the
        // check happens when the button is pressed.
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertEquals("Disable Power Save Mode", enter(lookup, "127.0.0.1"));
        assertEquals("Disable Power Save Mode", enter(ping, "127.0.0.1"));
    }

    @Test
    public void speedTestLoadsPageWithJavaScript() throws Exception {
        Activity screen = open(R.id.button4);
        WebView page = (WebView) Device.views(screen.getWindow().getDecorView()).stream()
                .filter(view -> view instanceof WebView).findFirst().get();
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("http://speedtest.fdossena.com/", shadowOf(page).getLastLoadedUrl());
        // The result shows beside the page: the download's own bytes, and bytes per second.
        Device.settle();
        String[] shown = ((TextView) screen.findViewById(R.id.textView2)).getText().toString().split("\n");
        // The first line holds the download time, which the speed check below treats as
        // nanoseconds.
        long time = Long.parseLong(shown[0].substring("Time: ".length()));
        long bytes = Long.parseLong(shown[1].substring("Bytes Downloaded: ".length()));
        // The proxy sends bytes without end, so the count shown is bounded by the app itself, and
        // the test accepts anything up to 200 KiB.
        assertTrue(shown[1], bytes > 0 && bytes <= 200 * 1024);
        // The speed is bytes times 10^9 divided by the time, in integer arithmetic: 204800 bytes
        // in 2000000000 gives 102400 bytes/s.
        assertEquals("Download Speed: " + bytes * 1000000000L / time + " bytes/s", shown[2]);
    }
}
