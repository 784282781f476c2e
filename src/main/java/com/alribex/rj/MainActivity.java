/*
 * Checks an activation code with a server and, on success, opens MenuActivity with the server's
 * reply. checkCode uses the code stored by SettingsManager, while editCode lets the user type a
 * new one; both go through checkActivationCode. That method builds the request URL from a string
 * resource, the code and Build.SERIAL, and runs a GET request in a background AsyncTask. The reply
 * is classified by keywords: on success, the part after the first "|" is cut to end at ".xml",
 * kept in the static link field and the code is saved, while each failure shows a dialog built
 * from the dialog_design layout.
 */
package com.alribex.rj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alribex.utils.SettingsManager;
import com.alribex.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

public class MainActivity extends Activity {

	private final static String TAG = "MainActivity";
	TextView version;
	EditText codeEt, codeDialogEt;
	ImageView mainScreenLoginBtn, mainScreenEditBtn;
	LinearLayout cancelDialogBtn, loginDialogBtn, loginlayout;
	public static String link;

	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();

	}

	private void initUI() {

		mainScreenLoginBtn = (ImageView) findViewById(R.id.login);

		mainScreenEditBtn = (ImageView) findViewById(R.id.edit_code);
		codeEt = (EditText) findViewById(R.id.code_et);
		version = (TextView) findViewById(R.id.version);

		loginlayout = (LinearLayout) findViewById(R.id.loginlayout);
		loginlayout.setFocusable(true);

		loginlayout.setFocusableInTouchMode(true);
		// Focus goes to the layout instead of codeEt, so the text field does not take the first
		// focus.
		loginlayout.requestFocus();
		loginlayout.setSelected(true);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshed on every resume because onPostExecute starts the next activity through
		// Utils.getUiContext().
		Utils.setUiContext(this);
		Utils.setAppContext(this.getApplicationContext());

		try {
			version.setText(getApplicationVersion());
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("Error getting application version");

		}
	}

	private String getApplicationVersion() throws PackageManager.NameNotFoundException {
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		// Concatenating with "" turns a null versionName into the text "null".
		return pInfo.versionName + "";
	}

	/**
	 * Public with a single View parameter, the signature used by an android:onClick handler in a
	 * layout.
	 */
	public void checkCode(View v) {
		// When offline, no request is sent and only the alert appears.
		if (Utils.isConnectedToInternet(getApplicationContext()) == false) {
			showAlert(getString(R.string.alert_title_txt), getString(R.string.alert_msg_txt), false);

		} else {
			String code = SettingsManager.getInstance(getApplicationContext()).getCode();
			checkActivationCode(code);
		}
	}

	private void showAlert(String titleTxt, String messageTxt, boolean showProgress) {

		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		View inflate = getLayoutInflater().inflate(R.layout.dialog_design, null);
		TextView title = (TextView) inflate.findViewById(R.id.title);
		TextView msg = (TextView) inflate.findViewById(R.id.msg);
		ProgressBar pd = (ProgressBar) inflate.findViewById(R.id.pd);

		if (!showProgress)
			pd.setVisibility(View.GONE);
		else
			pd.setVisibility(View.VISIBLE);

		title.setText(titleTxt);
		msg.setText(messageTxt);
		// The dialog has no buttons, so it closes only when cancelled.
		alertDialog2.setView(inflate).setCancelable(true).show();
	}

	static String convertStreamToString(java.io.InputStream is) {
		// The "\\A" delimiter matches only at the start of the input, so next() returns the whole
		// stream as one token; an empty stream has no token and gives "".
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	private void checkActivationCode(String code) {

		final String serialNumber = Build.SERIAL;

		String url = getString(R.string.code_check_link);
		// Every "xxx" in the resource URL becomes the code and every "yyy" becomes the device
		// serial.
		url = url.replace("xxx", code);
		url = url.replace("yyy", serialNumber);

		// A final copy, because the anonymous AsyncTask below reads it in doInBackground.
		final String finalUrl = url;
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			ProgressDialog progressDialog;

			private void showDialog() {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setCancelable(true);
				progressDialog.show();
				// Set after show(), since ProgressDialog builds its own content the first time it
				// is shown and would overwrite a layout set before that.
				progressDialog.setContentView(R.layout.dialog_design);
			}

			private void dismissDialog() {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
				showDialog();
			};

			@Override
			protected String doInBackground(String... uri) {

				String data = null;
				try {
					URL url = new URL(finalUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// The read times out after 10 seconds and the connect after 15.
					conn.setReadTimeout(10000); // milliseconds
					conn.setConnectTimeout(15000); // milliseconds
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					InputStream responseStream = conn.getInputStream();
					data = convertStreamToString(responseStream);
					responseStream.close();

				} catch (SocketTimeoutException e) {
					// A timeout returns null, and other exceptions also leave data null, so
					// onPostExecute shows the generic error in both cases.
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);

				dismissDialog();
				if (response != null) {
					int result = accountStatus(response);

					switch (result) {
					case 1:

						// Takes the second "|" field, removes the literal prefix and cuts just
						// after ".xml". For example, "a|iptv: { 1 } { 8000 } {srv/ch.xml}|b" gives
						// "iptv: { 1 } { 8000 } {srv/ch.xml}", then "srv/ch.xml}", then
						// "srv/ch.xml". The reply needs a "|" and a later ".xml", or split or
						// substring throws.
						link = response.split("\\|")[1];
						link = link.replace("iptv: { 1 } { 8000 } {", "");
						int i = link.indexOf(".xml");
						link = link.substring(0, i);

						link = link + ".xml";

						// The code is saved only after the server accepts it, so a rejected code
						// typed in editCode does not replace the stored one.
						SettingsManager.getInstance(getApplicationContext()).saveCode(code);

						// Utils.getUiContext() still refers to this activity, so the menu is
						// started from it after finish() has been requested.
						finish();
						Utils.getUiContext().startActivity(new Intent(Utils.getUiContext(), MenuActivity.class).putExtra("msg", response));
						break;
					case -1:
						showAlert(getString(R.string.alert), getString(R.string.wrong_code), false);
						break;

					case 0:
						showAlert(getString(R.string.alert), getString(R.string.code_expired), false);
						break;

					case -2:
						// Any reply without the keywords lands here, and its raw text is shown to
						// the user.
						showAlert(getString(R.string.alert), response, false);
						break;

					default:
						showAlert(getString(R.string.alert), response, false);
						break;
					}
				} else {
					showAlert(getString(R.string.alert), getString(R.string.error), false);
				}
			}

			private int accountStatus(String response) {

				// Checks run in order and ignore case: "welcome" wins over "wrong", and "expired "
				// needs a trailing space. For example, "Wrong code, welcome back" gives 1, and
				// "Code EXPIRED." gives -2 because no space follows.
				return response.toLowerCase().contains("welcome") ? 1 : response.toLowerCase().contains("wrong") ? -1 : response.toLowerCase().contains("expired ") ? 0 : -2;

			}
		};

		asyncTask.execute(url);

	}

	public void editCode(View view) {
		final Dialog dialog = new Dialog(this);
		// The title feature must be removed before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edit_code_dialog);
		dialog.setTitle("");

		codeDialogEt = (EditText) dialog.findViewById(R.id.code_et);
		// Prefills the field with the stored code when one exists.
		if (SettingsManager.getInstance(getApplicationContext()).getCode() != null && !SettingsManager.getInstance(getApplicationContext()).getCode().equals(""))
			codeDialogEt.setText(SettingsManager.getInstance(getApplicationContext()).getCode());

		cancelDialogBtn = (LinearLayout) dialog.findViewById(R.id.cancel);
		cancelDialogBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		loginDialogBtn = (LinearLayout) dialog.findViewById(R.id.login);
		loginDialogBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isConnectedToInternet(getApplicationContext()) == false) {
					showAlert(getString(R.string.alert_title_txt), getString(R.string.alert_msg_txt), false);

				} else {
					dialog.dismiss();
					// The typed text goes straight to the check and is stored only if the server
					// accepts it.
					checkActivationCode(((EditText) dialog.findViewById(R.id.code_et)).getText().toString());
				}
			}
		});

		cancelDialogBtn.setSelected(true);
		dialog.show();
	}
}
