/*
 * An activity that shows the saved activation code and lets the user enter a new one, which is
 * checked against a server before it is saved. The code is kept by the SettingsManager singleton.
 * onResume reads it for display, editCode pre-fills a dialog with it, and checkActivationCode
 * writes it back only after the server accepts it. The server address comes from the
 * code_check_link string template, filled in with the code and the device serial. The reply is
 * classified by keyword, and success stores a playlist link in the static MainActivity.link before
 * the activity finishes.
 */
package com.alribex.rj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alribex.utils.SettingsManager;
import com.alribex.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class Settings extends Activity {

    /**
     * Shows the currently saved code; it is refreshed in onResume rather than set once.
     */
    TextView code;
    EditText codeDialogEt;
    LinearLayout loginDialogBtn, cancelDialogBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        code = (TextView) findViewById(R.id.code);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume keeps the label in step with a code saved while this activity
        // was in the background.
        code.setText(SettingsManager.getInstance(getApplicationContext()).getCode());
    }

    /**
     * Builds the same request address as checkActivationCode but sends it as POST and, on success,
     * reads a day count out of the reply instead of classifying it.
     */
    private void getAccountInfo(String code) {
        String uniqueId = android.os.Build.SERIAL;
        // The template's "xxx" placeholder gets the code and its "yyy" placeholder gets the device
        // serial; String.replace substitutes every occurrence.
        String url = getString(R.string.code_check_link).replace("xxx",code).replace("yyy",uniqueId);
        String finalUrl = url;
        new AsyncTask<String, Void, String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... uri) {
                // Stays null on any failure, which onPostExecute treats as "no reply".
                String data = null;
                try{
                    URL url= new URL(finalUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // A read longer than 10 s or a connect longer than 15 s throws
                    // SocketTimeoutException, which is caught before the general handler so a
                    // timeout gets its own message.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    data = convertStreamToString(inputStream);
                    inputStream.close();

                } catch (SocketTimeoutException e){
                    // doInBackground runs on a worker thread, so the Toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Settings.this,getString(R.string.timeout_message),Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Settings.this,getString(R.string.error),Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return data;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s!=null){
                    // The tenth entry of the parsed reply should hold the welcome sentence with
                    // the days remaining. get(9) throws if the list is shorter.
                    ArrayList<String> arrayList = Utils.parseResponse(s);
                    String daysLeft = arrayList.get(9);
                    // Stripping the fixed prefix and " days " should leave only digits, e.g.
                    // "...account end 30 days " becomes "30". Any leftover text makes parseInt
                    // throw NumberFormatException.
                    daysLeft = daysLeft.replace("Welcome to Golden IPTV your account end ","");
                    daysLeft = daysLeft.replace(" days ","");
                    daysLeft = daysLeft.trim();
                    int days = Integer.parseInt(daysLeft);
                    // Moves today's date forward by the parsed number of days, giving the account
                    // end date.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE,days);
                }
            }
            // Matches case-insensitively and in order, so a reply containing both "welcome" and
            // "wrong" counts as success (1). "expired " only matches with its trailing space.
            // Anything unmatched gives -2.
            private int accountStatus(String s){
                if (s.toLowerCase().contains("welcome")){
                    return 1;
                }else if (s.toLowerCase().contains("wrong")){
                    return -1;
                }else if (s.toLowerCase().contains("expired ")){
                    return 0;
                }else{
                    return -2;
                }
            }
        }.execute(url);
    }


    /**
     * The \A delimiter matches only at the start of input, so the whole stream is one token. An
     * empty stream has no token and yields "".
     */
    static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public void editCode(View view){
        final Dialog d = new Dialog(Settings.this);
        // requestFeature must come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.edit_code_dialog);
        d.setTitle("");

        codeDialogEt = (EditText) d.findViewById(R.id.code_et);
        // Pre-fills the field only when a non-empty code is saved; otherwise it is left blank.
        if (SettingsManager.getInstance(getApplicationContext()).getCode()!=null && !SettingsManager.getInstance(getApplicationContext()).getCode().equals("")){
            codeDialogEt.setText(SettingsManager.getInstance(getApplicationContext()).getCode());
        }

        cancelDialogBtn = (LinearLayout) d.findViewById(R.id.cancel);
        cancelDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        loginDialogBtn = (LinearLayout) d.findViewById(R.id.login);
        loginDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before dismissing, so when offline the dialog stays open
                // with the typed code intact.
                if (!Utils.isConnectedToInternet(getApplicationContext())){
                    showAlert(getString(R.string.alert_title_txt), getString(R.string.alert_msg_txt) , false);
                }else{
                    d.dismiss();
                    // Reads the text after dismiss; the dialog's views still exist, so the typed
                    // value is still available.
                    EditText activationCode = (EditText) d.findViewById(R.id.code_et);
                    String acCode = activationCode.getText().toString();
                    checkActivationCode(acCode);
                }
            }
        });
        cancelDialogBtn.setSelected(true);

        d.show();
    }

    /**
     * Builds an alert from the dialog_design layout, showing the progress bar only when asked. The
     * user can dismiss it with back.
     */
    private void showAlert(String title, String msg, boolean showProgressBar){
        View v = getLayoutInflater().inflate(R.layout.dialog_design,null);
        TextView t = (TextView) v.findViewById(R.id.title);
        TextView m = (TextView) v.findViewById(R.id.msg);
        ProgressBar pd = (ProgressBar) v.findViewById(R.id.pd);
        if (!showProgressBar){
            pd.setVisibility(View.GONE);
        }
        else{
            pd.setVisibility(View.VISIBLE);
        }
        t.setText(title);
        m.setText(msg);

        new AlertDialog.Builder(this)
                .setView(v)
                .setCancelable(true)
                .show();
    }

    private void checkActivationCode(final String code){
        String uniqueId = android.os.Build.SERIAL;
        String url = getString(R.string.code_check_link).replace("xxx",code).replace("yyy",uniqueId);
        String finalUrl = url;
        new AsyncTask<String, Void, String>(){
            // Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it
            // brackets the whole request.
            ProgressDialog progressDialog;
            private void showDialog(){
                progressDialog = new ProgressDialog(Settings.this);
                progressDialog.setCancelable(true);
                progressDialog.show();
                // Called after show(), this swaps the progress dialog's default content for the
                // dialog_design layout.
                progressDialog.setContentView(R.layout.dialog_design);
            }
            private void dismissDialog(){
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected String doInBackground(String... uri) {
                String data = null;
                try{
                    URL url= new URL(finalUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    data = convertStreamToString(inputStream);
                    inputStream.close();

                } catch (SocketTimeoutException e){
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A timeout or any other failure leaves data null. onPostExecute then closes the
                // progress dialog and shows the error.
                return data;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed first so the progress dialog closes on every outcome, including a null
                // reply.
                dismissDialog();
                if (s!=null){
                    int result = accountStatus(s);
                    switch (result){
                        case 1:
                            // The playlist link is the second '|'-separated field, cut off after ".xml"
                            String[] splitResult = s.split("\\|");
                            MainActivity.link = splitResult[1];
                            // Example: a field "iptv: { 1 } { 8000 } {host/list.xml} x" loses its
                            // prefix to become "host/list.xml} x", is cut to "host/list", then
                            // ".xml" is added back. A reply without '|' or ".xml" throws here
                            // (index out of bounds, or substring(0,-1)).
                            MainActivity.link = MainActivity.link.replace("iptv: { 1 } { 8000 } {","");
                            int x = MainActivity.link.indexOf(".xml");
                            MainActivity.link = MainActivity.link.substring(0,x);
                            MainActivity.link += ".xml";
                            // Saved only after the server accepts it, so a rejected code never
                            // replaces the stored one.
                            SettingsManager.getInstance(getApplicationContext()).saveCode(code);
                            finish();
                            break;
                        case -1:
                            showAlert(getString(R.string.alert), getString(R.string.wrong_code), false);
                            break;
                        case 0:
                            showAlert(getString(R.string.alert), getString(R.string.code_expired), false);
                            break;
                        case -2:
                            // A reply matching no keyword is shown to the user as it is.
                            showAlert(getString(R.string.alert), s, false);
                            break;
                    }
                }else{
                    showAlert(getString(R.string.alert), getString(R.string.error), false);
                }
            }
            private int accountStatus(String s){
                if (s.toLowerCase().contains("welcome")){
                    return 1;
                }else if (s.toLowerCase().contains("wrong")){
                    return -1;
                }else if (s.toLowerCase().contains("expired ")){
                    return 0;
                }else{
                    return -2;
                }
            }
        }.execute(url);
    }

}
