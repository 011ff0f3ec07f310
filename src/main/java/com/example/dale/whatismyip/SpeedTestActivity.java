package com.example.dale.whatismyip;

import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class SpeedTestActivity extends AppCompatActivity {
    private TextView finalResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        finalResult = (TextView) findViewById(R.id.textView2);
        WebView webview = new WebView(this);
        // The WebView replaces the inflated layout, so finalResult refers to a view that is no
        // longer on screen.
        setContentView(webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://speedtest.fdossena.com/");
        SpeedTest runner = new SpeedTest();
        runner.execute();
       }

    private class SpeedTest extends AsyncTask<String, String, String> {
        private String res;
        private String time;
        private String bytes;
        private String totalString;
        @Override
        protected String doInBackground(String... strings) {
            try{
                // Only the first 200 reads are timed; the stream is never closed after that.
                InputStream is = new URL("http://ipv4.download.thinkbroadband.com:8080/512MB.zip").openStream();
                byte[] buf = new byte[1024];
                // TrafficStats counts all bytes the device receives, not just this stream, so
                // other traffic during the window is counted too.
                long startBytes = TrafficStats.getTotalRxBytes();
                long startTime = System.nanoTime();
                for(int n = 0; n < 200;n++) {
                    // Each read returns up to 1024 bytes, possibly fewer, so about 200 KB at most
                    // is read in total.
                    is.read(buf);
                }
                long endTime = System.nanoTime();
                long endBytes = TrafficStats.getTotalRxBytes();
                long totalTime = endTime - startTime;
                long totalBytes = endBytes - startBytes;
                // This gives nanoseconds per byte, not a rate. For example, 2,000,000,000 ns over
                // 200,000 bytes gives 10. If no bytes are counted, the division by zero is caught
                // and the result is empty.
                long total = totalTime/totalBytes;
                time = Long.toString(totalTime);
                bytes = Long.toString(totalBytes);
                totalString = Long.toString(total);
                res = "Time: " + time + System.getProperty("line.separator") + "Bytes Downloaded: "
                        + bytes + System.getProperty("line.separator") + "Download Speed: " + totalString;
            } catch (Exception e) {
                e.printStackTrace();
                res = "";
            }
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            finalResult.setText(result);
        }
    }
}
