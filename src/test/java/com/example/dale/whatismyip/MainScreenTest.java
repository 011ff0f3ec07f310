/*
 * Checks what MainActivity shows for a connected Wi-Fi device, a Wi-Fi-off device and several
 * signal levels. Each test sets the device through Device before building the activity, because
 * the screen reads the Wi-Fi state while it is set up. Where the public address is checked,
 * Device.settle first lets the screen's background work finish. That address comes through the
 * local WebServer proxy, which echoes the caller's address, so it reads 127.0.0.1.
 */
package com.example.dale.whatismyip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServer;

/** The main screen's Wi-Fi details and public address. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test, but startAsProxy returns at once after its first call in the JVM, so
     * all tests share one proxy.
     */
    @Before
    public void startWeb() throws Exception {
        WebServer.startAsProxy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiOnShowsConnectionAndPublicAddress() throws Exception {
        Device.wifi("HomeNet", "192.168.1.23", "192.168.1.53", "192.168.1.1", "255.255.255.0", 90);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();

        assertEquals("Your Local IP address is: 192.168.1.23", text(main, R.id.localAddr));
        assertEquals("You're connected to Wireless Network: \"HomeNet\"", text(main, R.id.SSID));
        assertEquals("Your DNS Server is: 192.168.1.53", text(main, R.id.dnsv));
        assertEquals("Your Default Gateway is: 192.168.1.1", text(main, R.id.gatewayv));
        assertEquals("Subnet Mask: 255.255.255.0", text(main, R.id.maskv));
        // The screen shows one less than the 90 percent passed to Device.wifi, and the progress
        // bar holds the same 89.
        assertEquals("Signal Strength\n89%", text(main, R.id.signal));
        assertEquals(89, ((ProgressBar) main.findViewById(R.id.progressBar3)).getProgress());
        assertEquals(R.drawable.wifi_on,
                shadowOf(main.findViewById(R.id.wifi).getBackground()).getCreatedFromResId());
        // The request reached the proxy over loopback on this machine, so the echoed address is
        // 127.0.0.1.
        assertEquals("Your Static IP address is: 127.0.0.1", text(main, R.id.address));
    }

    @Test
    public void wifiOffShowsNotConnected() throws Exception {
        Device.wifiManager().setWifiEnabled(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Not connected to a network", text(main, R.id.SSID));
        assertEquals("", text(main, R.id.localAddr));
        assertEquals(R.drawable.wifi_off,
                shadowOf(main.findViewById(R.id.wifi).getBackground()).getCreatedFromResId());
    }

    @Test
    public void signalBarIsRedAmberOrGreenByLevel() throws Exception {
        // Each row is the percent set, the bar progress expected and the colour expected. The rows
        // sit on both sides of each colour change: level 33 is red, 34 and 66 are amber, and 67 is
        // green.
        int[][] percentLevelColour = {
                {34, 33, Color.RED}, {35, 34, Color.parseColor("#FEB200")},
                {67, 66, Color.parseColor("#FEB200")}, {68, 67, Color.GREEN}};
        for (int[] row : percentLevelColour) {
            Device.wifi("HomeNet", "10.0.0.2", "10.0.0.1", "10.0.0.1", "255.0.0.0", row[0]);
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ProgressBar bar = (ProgressBar) main.findViewById(R.id.progressBar3);
            assertEquals(row[1], bar.getProgress());
            // The colour is read from the colour filter on the first layer of the bar's drawable,
            // and the message names the level that failed.
            assertEquals("level " + row[1], row[2],
                    ((PorterDuffColorFilter) ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0)
                            .getColorFilter()).getColor());
        }
    }
}
