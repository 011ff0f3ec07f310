package com.example.dale.whatismyip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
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
        // The WebView goes below the result in the inflated layout, so both stay on screen.
        ((ViewGroup) finalResult.getParent()).addView(webview);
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
                // Only the first 200 reads are timed; the stream is closed after that.
                InputStream is = new URL("http://ipv4.download.thinkbroadband.com:8080/512MB.zip").openStream();
                byte[] buf = new byte[1024];
                // Only the bytes read from this stream are counted, not other traffic such as the
                // page's.
                long totalBytes = 0;
                long startTime = System.nanoTime();
                for(int n = 0; n < 200;n++) {
                    // Each read returns up to 1024 bytes, possibly fewer, so about 200 KB at most
                    // is read in total.
                    totalBytes += is.read(buf);
                }
                long endTime = System.nanoTime();
                is.close();
                long totalTime = endTime - startTime;
                // Bytes per second. For example, 200,000 bytes over 2,000,000,000 ns gives 100,000.
                long bytesPerSecond = totalBytes * 1000000000L / totalTime;
                time = Long.toString(totalTime);
                bytes = Long.toString(totalBytes);
                totalString = Long.toString(bytesPerSecond);
                res = "Time: " + time + System.getProperty("line.separator") + "Bytes Downloaded: "
                        + bytes + System.getProperty("line.separator") + "Download Speed: " + totalString + " bytes/s";
            } catch (Exception e) {
                e.printStackTrace();
                res = "Speed test failed";
            }
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            finalResult.setText(result);
        }
    }
}
