/*
 * Runs the system ping tool against an address typed by the user and shows its output. A click
 * clears the result, checks the power state and the text, then starts a background task. That task
 * executes ping as a separate process, collects its standard output line by line and hands the
 * text to the UI-thread callback.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingActivity extends AppCompatActivity {
    private TextView finalResult;
    private String pingVal;
    private EditText pingEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ping);
        finalResult = (TextView) findViewById(R.id.result);
        pingEdit = (EditText)findViewById(R.id.editText2);
        Button button = (Button) findViewById((R.id.button5));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalResult.setText("");
                pingVal = pingEdit.getText().toString();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                // Below Lollipop the click only clears the result, because isPowerSaveMode needs
                // that API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!pm.isPowerSaveMode()) {
                        if (pingVal.contains(".") && pingVal.length() > 6){
                            PingTest runner = new PingTest();
                            runner.execute(pingVal);}
                        else

                            finalResult.setText("Invalid Address");
                    } else {
                        finalResult.setText("Disable Power Save Mode");
                    }
                }
            }
        });

    }

    private class PingTest extends AsyncTask<String, String, String> {
        private String res;
        @Override
        protected String doInBackground(String... strings) {
            try {
                String pingVal = strings[0];
                boolean suRequired = false;
                // Sends four echo requests with a four-second overall deadline. "--" ends the
                // options, so a value beginning with "-" is taken as the host, and the array form
                // passes each part unsplit without a shell.
                String[] pingCommand = {"/system/bin/ping", "-c", "4", "-w", "4", "--", pingVal};
                Process p;
                if (!suRequired) {
                    p = Runtime.getRuntime().exec(pingCommand);
                } else {
                    String pingCommandLine = "/system/bin/ping -c 4 -w 4 -- " + shellQuote(pingVal);
                    p = Runtime.getRuntime().exec(new String[]{"su", "-c", pingCommandLine});
                }

                BufferedReader stdInput = new BufferedReader(new
                        InputStreamReader(p.getInputStream()));
                String s;
                res= "";
                // Reads until the process closes its output. Only standard output is kept, so
                // ping's error text never reaches the screen.
                while ((s = stdInput.readLine()) != null) {
                    res += s + "\n";
                    System.out.println(res);
                }
                stdInput.close();
                p.destroy();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as exec being unable to start the binary, gives this fixed
                // text instead of partial output.
                res = "Ping failed";
            }
            return res;
        }
        @Override
        protected void onPostExecute(String result) {

            finalResult.setText(result);
        }

        private String shellQuote(String value) {
            // Wraps the value in single quotes and turns each quote into '\'' (close, escaped
            // quote, reopen), so it's becomes 'it'\''s'.
            return "'" + value.replace("'", "'\\''") + "'";
        }
    }
}
