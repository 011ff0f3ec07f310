/*
 * Resolves a host name or address typed by the user and shows the name and IP address it maps to.
 * A click checks the power state and the text, then starts a background task that resolves the
 * text with InetAddress. The task stores the outcome in the activity fields hostName and lookup,
 * and its UI-thread callback builds the result text from those two fields rather than from its
 * returned value.
 */
package com.example.dale.whatismyip;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LookupActivity extends AppCompatActivity {
    private TextView finalResult;
    private String lookup;
    private EditText hostEdit;
    private String hostName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookup);
        finalResult = (TextView) findViewById(R.id.result);
        hostEdit = (EditText)findViewById(R.id.editText2);
        Button button = (Button) findViewById((R.id.button5));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                String host = hostEdit.getText().toString();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                // Below Lollipop the click does nothing, because isPowerSaveMode is only available
                // from that API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!pm.isPowerSaveMode()) {
                        if (host.contains(".") && host.length() > 6){
                        AsyncTaskRunner runner = new AsyncTaskRunner();
                        runner.execute(host);}
                        else
                            finalResult.setText("Invalid Address or Hostname");
                    } else {
                        finalResult.setText("Disable Power Save Mode");
                    }
                }
            }
        });

    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp = "";

        @Override
        protected String doInBackground(String... params) {
            // The text passed in at the click, so a later click can't change it.
            String host = params[0];
            try {
                // For a literal address this parses it, and getHostName may then do a reverse
                // lookup, giving back either a name or the same address text.
                InetAddress inetHost = InetAddress.getByName(host);
                hostName = inetHost.getHostName();
                lookup = "The hosts IP address is: " + inetHost.getHostAddress();
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
                System.out.println(host);
                // On failure the typed text is shown as the name, so the result still shows what
                // was asked.
                hostName = host;
                lookup = "No IP address found for this host";
            }
            // The returned value is unused by onPostExecute, which reads the fields set above.
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            finalResult.setText("Name: " + hostName + System.getProperty("line.separator") + lookup);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(String... text) {}
    }
}
