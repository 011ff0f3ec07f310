/*
 * Runs the app once on a simulated 360 by 740 dp screen with native graphics and reports what it
 * ends up showing. System properties choose the device: wifi=off turns Wi-Fi off; otherwise ssid,
 * ip, dns, gateway, mask and signal override the defaults given to Device.wifi. The launcher
 * activity starts first. The open property names a button to press, and the activity that press
 * asks for is then started; input is typed into every field on that screen before its first button
 * is pressed. After Device.settle, the screen's texts and web views are printed and the window is
 * drawn to target/screen.png.
 */
package com.example.dale.whatismyip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.WebServer;

/**
 * The start: runs the app on Robolectric's simulated device, as the README says
 * (mvn -q test -Dtest=RunApp and its options). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        WebServer.startAsProxy();
        if ("off".equals(System.getProperty("wifi"))) {
            Device.wifiManager().setWifiEnabled(false);
        } else {
            Device.wifi(System.getProperty("ssid", "HomeNetwork"), System.getProperty("ip", "192.168.1.23"),
                    System.getProperty("dns", "192.168.1.1"), System.getProperty("gateway", "192.168.1.1"),
                    System.getProperty("mask", "255.255.255.0"),
                    Integer.parseInt(System.getProperty("signal", "75")));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the first screen is whichever
        // activity the app declares as its launcher.
        Activity screen = Device.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String label = System.getProperty("open");
        if (label != null) {
            press(screen, label);
            // Robolectric only records the intent from the press, and getNextStartedActivity hands
            // it over so that Device.start can build that activity here.
            screen = Device.start(shadowOf(screen).getNextStartedActivity());
            String input = System.getProperty("input");
            if (input != null) {
                for (View view : Device.views(screen.getWindow().getDecorView())) {
                    if (view instanceof EditText) {
                        ((EditText) view).setText(input);
                    }
                }
                // A null label presses the screen's first button in drawing order.
                press(screen, null);
            }
        }
        Device.settle();

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        for (View view : Device.views(root)) {
            // Views with empty text are skipped, and that includes buttons and fields, since they
            // are TextViews too.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            } else if (view instanceof WebView) {
                System.out.println("WebView (JavaScript " + (((WebView) view).getSettings().getJavaScriptEnabled()
                        ? "on" : "off") + ") loaded: " + shadowOf((WebView) view).getLastLoadedUrl());
            }
        }
        // The bitmap takes the decor view's laid-out size, so the image matches the configured
        // screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/screen.png");
    }

    /** Clicks the screen's button of that label, or its first button if the label is null. */
    private static void press(Activity screen, String label) {
        for (View view : Device.views(screen.getWindow().getDecorView())) {
            // contentEquals compares the label with the button's CharSequence text directly, so
            // the text needs no conversion to a String.
            if (view instanceof Button && (label == null || label.contentEquals(((Button) view).getText()))) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("No button " + label + " on " + screen.getClass().getSimpleName());
    }
}
