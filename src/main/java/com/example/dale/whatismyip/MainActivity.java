/*
 * Builds the start screen: it shows the device's Wi-Fi details and signal strength, fetches the
 * public IP address in the background, and opens the ping, lookup and speed test screens from
 * three buttons. onCreate reads the Wi-Fi state once, fills the text views from the connection and
 * DHCP data, colours a progress bar by signal level, then starts the background task. That task
 * asks a public web service for the address, does a reverse lookup to tag a known provider, and
 * keeps the text in its own field, which the UI-thread callback puts on screen.
 */
package com.example.dale.whatismyip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    private TextView local;
    private TextView finalResult;
    private TextView ssidText;
    private ImageView wifiImage;
    private String ip;
    private String ssid;
    private TextView dnsView;
    private TextView gatewayView;
    private TextView maskView;
    private String gateway;
    private String netmask;
    private String dns;
    private DhcpInfo d;
    private TextView signalText;
    private ProgressBar progress;
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // DHCP data is read whether or not Wi-Fi is on, but it is only shown in the enabled branch
        // below.
        d = wm.getDhcpInfo();
        local = (TextView) findViewById(R.id.localAddr);
        ssidText = (TextView) findViewById(R.id.SSID);
        finalResult = (TextView) findViewById(R.id.address);
        dnsView = (TextView) findViewById(R.id.dnsv);
        gatewayView = (TextView) findViewById(R.id.gatewayv);
        maskView = (TextView) findViewById(R.id.maskv);
        signalText = (TextView) findViewById(R.id.signal);
        wifiImage = (ImageView) findViewById(R.id.wifi);
        progress = (ProgressBar) findViewById(R.id.progressBar3);

        if (wm.isWifiEnabled()) {
            //WiFi is enabled
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            // The DHCP fields hold addresses as ints, which formatIpAddress turns into dotted
            // text; only the first DNS server, dns1, is shown.
            dns = Formatter.formatIpAddress(d.dns1);
            gateway = Formatter.formatIpAddress(d.gateway);
            netmask = Formatter.formatIpAddress(d.netmask);
            ssid = wm.getConnectionInfo().getSSID();
            local.setText("Your Local IP address is: " + ip);
            ssidText.setText("You're connected to Wireless Network: " + ssid);
            dnsView.setText("Your DNS Server is: " + dns);
            gatewayView.setText("Your Default Gateway is: " + gateway);
            maskView.setText("Subnet Mask: " + netmask);
            wifiImage.setBackgroundResource(R.drawable.wifi_on);

            //Set Wifi Signal Level in Percentage
            int numberOfLevels = 100;
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // With 100 levels, calculateSignalLevel maps the RSSI onto 0 to 99, so the shown
            // percentage never reaches 100.
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
            signalText.setText("Signal Strength" + System.getProperty("line.separator") + level + "%");
            progress.setProgress(level);

            //Set progress bar colour depending on signal level
            if (level <= 33) {
                progress.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }
            if (level <= 66 && level > 33) {
                progress.getProgressDrawable().setColorFilter(
                        Color.parseColor("#FEB200"), PorterDuff.Mode.SRC_IN);
            }
            if (level > 66) {
                progress.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
            }

        } else {
            //WiFi is disabled
            ssidText.setText("Not connected to a network");
            wifiImage.setBackgroundResource(R.drawable.wifi_off);
            // With Wi-Fi off, the address, DNS, gateway, mask and signal views keep their layout
            // text and the progress bar is left unchanged.
            level = 0;
        }
        //Start Async Task to retrieve public static IP Address
        AsyncTaskRunner runner = new AsyncTaskRunner();
        // The public address lookup is started on every onCreate, whether or not Wi-Fi is enabled.
        runner.execute();
        //Reference to ping activity and button to start it
        Button button = (Button) findViewById((R.id.button2));
        // Each intent is built once and reused by its click listener on every tap.
        final Intent intent = new Intent(this, PingActivity.class);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        //Reference to nslookup activity and button to start it
        Button button3 = (Button) findViewById((R.id.button3));
        final Intent intent2 = new Intent(this, LookupActivity.class);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent2);
            }
        });
        //Reference to speed test activity and button to start it
        Button speedTestButton = (Button) findViewById((R.id.button4));
        final Intent speedTestIntent = new Intent(this, SpeedTestActivity.class);
        speedTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(speedTestIntent);
            }
        });
    }
    //Async Task to retrieve public static IP Address and also look up ISP
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Holds the fetched text. onPostExecute reads this field, which equals the value
         * doInBackground returns.
         */
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL checkIpUrl = new URL("http://checkip.amazonaws.com/");
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        checkIpUrl.openStream()));
                // The service answers with the address on one line, and only that first line is
                // kept.
                resp = in.readLine();
                in.close();
                // Reverse lookup of the public address; the provider tags below match substrings
                // of the lowercased host name.
                String hostName = InetAddress.getByName(resp).getHostName();
                hostName = hostName.toLowerCase();
                // Checks run in order and the first match wins, so a name containing several keys
                // gets only the earliest tag. Short keys such as "bt" or "zen" match anywhere in
                // the name. If nothing matches, the bare address is shown.
                if(hostName.contains("virgin")){
                    resp = resp + System.getProperty("line.separator") + "(Virgin Media)";
                }
                else if (hostName.contains("pndsl") || hostName.contains("broadbandscope")) {
                    resp = resp + System.getProperty("line.separator") + "(Plusnet)";
                }
                else if (hostName.contains("sky")) {
                    resp = resp + System.getProperty("line.separator") + "(Sky)";
                }
                else if(hostName.contains("zen")) {
                    resp = resp + System.getProperty("line.separator") + "(Zen)";
                }
                else if(hostName.contains("bt")){
                    resp = resp + System.getProperty("line.separator") + "(BT)";
                }
                else if(hostName.contains("opal")){
                    resp = resp + System.getProperty("line.separator") + "(Talk Talk)";
                }
            } catch (IOException e) {
                e.printStackTrace();
                resp = "not available";
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
                finalResult.setText("Your Static IP address is: " + resp);
            }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }
}
