/*
 * A full-screen splash activity that decides where the app starts each time it resumes. On resume
 * it starts Crashlytics through Fabric, registers this activity and the application context with
 * Utils, then runs the auto-login. With no saved code it goes straight to MainActivity. Otherwise
 * it validates the saved code with the server the same way Settings does, setting
 * MainActivity.link and opening MenuActivity on success, or falling back to MainActivity on
 * rejection, expiry or an unknown reply. Utils must hold the UI context before autoLogin runs,
 * because every activity launch here goes through Utils.getUiContext().
 */
package com.alribex.rj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alribex.utils.InstallTask;
import com.alribex.utils.SettingsManager;
import com.alribex.utils.Utils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class SplashActivity extends Activity {

    /**
     * Status views from the splash layout; message shows progress and offline text.
     */
    RelativeLayout checkingUpdates;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these run before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initUI();
    }

    private void initUI(){
        checkingUpdates = (RelativeLayout) findViewById(R.id.checking_updates_layout);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so the whole start-up check repeats each time the user comes back to
        // this screen.
        Fabric.with(this, new Crashlytics());
        // Must run before autoLogin, which starts activities through Utils.getUiContext().
        Utils.setUiContext(this);
        Utils.setAppContext(getApplicationContext());
        autoLogin();
    }

    private String getApplicationVersion() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        // Appending "" turns a null versionName into the string "null" instead of returning null.
        return pInfo.versionName + "";
    }

    private void autoLogin(){
        // A null or empty saved code means none has been entered, so no check is made.
        if (SettingsManager.getInstance(getApplicationContext()).getCode()!=null &&
                !SettingsManager.getInstance(getApplicationContext()).getCode().equals("") ){
            checkCode();
        }else{
            Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(),MainActivity.class));
            // Finishing removes the splash from the back stack, so back does not return to it.
            finish();
        }
    }

    public void checkCode(){
        // When offline, the activity stays on the splash with a message. The next onResume runs
        // the check again.
        if (!Utils.isConnectedToInternet(getApplicationContext())){
            message.setText(getString(R.string.alert_msg_txt));
            showAlert(getString(R.string.alert_title_txt), getString(R.string.alert_msg_txt), false);
        }
        else{
            String code = SettingsManager.getInstance(getApplicationContext()).getCode();
            checkActivationCode(code);
        }
    }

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
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread before the request, so the status text can be
                // set directly.
                message.setText(getString(R.string.login_text));
            }

            @Override
            protected String doInBackground(String... uri) {
                String data = null;
                try{
                    URL url= new URL(finalUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    data = convertStreamToString(inputStream);
                    inputStream.close();

                } catch (SocketTimeoutException e){
                    // Toasts need the UI thread, but doInBackground runs on a worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SplashActivity.this,getString(R.string.timeout_message),Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SplashActivity.this,getString(R.string.error),Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return data;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s!=null){
                    int result = accountStatus(s);
                    switch (result){
                        // On success the raw reply is passed to MenuActivity as the "msg" extra,
                        // after the playlist link is extracted and the code re-saved.
                        case 1:
                            // The playlist link is the second '|'-separated field, cut off after ".xml"
                            String[] splitResult = s.split("\\|");
                            MainActivity.link = splitResult[1];
                            MainActivity.link = MainActivity.link.replace("iptv: { 1 } { 8000 } {","");
                            int x = MainActivity.link.indexOf(".xml");
                            MainActivity.link = MainActivity.link.substring(0,x);
                            MainActivity.link += ".xml";
                            SettingsManager.getInstance(getApplicationContext()).saveCode(code);
                            finish();
                            Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(),MenuActivity.class).putExtra("msg",s));
                            break;
                        case -1:
                            // Nothing here clears the saved code, so the next launch checks it
                            // again.
                            Toast.makeText(SplashActivity.this,getString(R.string.wrong_code), Toast.LENGTH_LONG).show();
                            Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(),MainActivity.class));
                            finish();
                            break;
                        case 0:
                            Toast.makeText(SplashActivity.this,getString(R.string.code_expired), Toast.LENGTH_LONG).show();
                            Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(),MainActivity.class));
                            finish();
                            break;
                        case -2:
                            // An unrecognised reply goes to MainActivity as the "msg" extra and is
                            // also shown in an alert.
                            finish();
                            Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(),MainActivity.class).putExtra("msg",s));
                            showAlert(getString(R.string.alert), s, false);
                            break;
                    }
                }else{
                    // A null reply (timeout or error) only shows a Toast and leaves the user on
                    // the splash screen.
                    Toast.makeText(SplashActivity.this,getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            }
            // Same keyword order as in Settings: "welcome" wins over "wrong", and "expired " needs
            // its trailing space.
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
     * Reads the whole stream as one token using the start-of-input delimiter; an empty stream
     * returns "".
     */
    static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Creates an InstallTask for this activity and the given link and starts it at once.
     */
    private void startInAppDownload(String link){
        InstallTask installTask = new InstallTask(this, link);
        installTask.execute();
    }
}
