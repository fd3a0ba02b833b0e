package com.altevan.tizkor.sefira.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.altevan.tizkor.sefira.AttachProvider;
import com.altevan.tizkor.sefira.full.R;

import app.omer.SefiraPrefs;
import app.omer.SignedHttp;

import app.ui.MessageDialog;
import app.ui.ProgressDialogFragment;

import analytics.Analytics;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * About screen. It shows the about text, a whole-years line, and a diagnostics upload. The upload
 * runs through loader id 1239 behind a progress dialog tagged "loadingdialog".
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<String>, ProgressDialogFragment.CancelListener {

	private static class SubmitDiagnosticsTask extends AsyncTask<Void, Void, String> {
		/**
		 * Streams a report to the server and returns the "lid" from the reply. It returns null
		 * when isLoadInBackgroundCanceled() reports true, on a non-2xx status, or on an unreadable or unexpected body. An
		 * IOException propagates to the caller. The connection is disconnected on every path.
		 */
		public static String submitDiagnostics(Context context, SefiraPrefs settings, AsyncTaskLoader loader) throws IOException {
			final URL url = new URL(System.getProperty("sefira.diagnostics.url", "https://diagnostics.example/api/submitdiag/sefira"));
			final HttpURLConnection con = (HttpURLConnection) url.openConnection();
			try {
				con.setUseCaches(false);
				// Redirects are not followed, so a 3xx reply fails the status check below.
				con.setInstanceFollowRedirects(false);
				con.setDoOutput(true);
				// The report size is unknown up front; chunk length 0 selects the default chunk
				// size.
				con.setChunkedStreamingMode(0);
				OutputStream out = new BufferedOutputStream(con.getOutputStream());
				AttachProvider.writeReport(out, context, settings);
				// This is checked after the report is written and before waiting on the response
				// code.
				if (loader != null && loader.isLoadInBackgroundCanceled()) {
					return null;
				}
				final int status = con.getResponseCode();
				// Examples: 204 / 100 = 2 is accepted, while 301 / 100 = 3 is rejected.
				final int status_group = status / 100;
				if (status_group != 2) { // only accept a successful connection to get data
					return null;
				}
				final InputStream in = con.getInputStream();
				final int length = con.getContentLength();
				final String data = SignedHttp.readStream(in, length);
				if (data == null) {
					return null;
				}
				return SubmitDiagnosticsTask.parseLid(data);
			}
			finally {
				con.disconnect();
			}
		}

		/**
		 * The reply must be a JSON object with "status" 200 and a "lid" string. A missing key
		 * throws JSONException, which also yields null, as do a non-object value and a status
		 * other than 200.
		 */
		private static String parseLid(String data) {
			try {
				final Object obj = new JSONTokener(data).nextValue();
				if (obj == null) {
					return null;
				}
				if (obj instanceof JSONObject) {
					final JSONObject jobj = (JSONObject)obj;
					final int code = jobj.getInt("status");
					if (code != 200) {
						return null;
					}
					return jobj.getString("lid");
				}
			}
			catch (JSONException e) {
				// malformed response yields no id
			}
			return null;
		}

		@Override
		protected String doInBackground(Void... ignore) {
			// The work runs in DiagnosticsLoader.loadInBackground(); this task only holds the static helpers
			// above.
			throw new AbstractMethodError(); // should never be called
		}

	}

	public static class DiagnosticsLoader extends AsyncTaskLoader<String> {

		private String result;
		private final Context appContext;
		private final SefiraPrefs store;

		public DiagnosticsLoader(Context context) {
			super(context);
			this.appContext = context.getApplicationContext();
			this.store = SefiraPrefs.getInstance(context);
		}

		@Override
		public void deliverResult(String data) {
			// The data is cached in result before it is passed on, and only when isStarted() is true. When
			// isReset() is true it is dropped entirely.
			if (this.isReset()) {
				return;
			}
			this.result = data;
			if (this.isStarted()) {
				super.deliverResult(data);
			}
		}

		@Override
		public String loadInBackground() {
			if (this.isLoadInBackgroundCanceled()) {
				return null;
			}
			try {
				return SubmitDiagnosticsTask.submitDiagnostics(this.appContext, this.store, this);
			}
			catch (IOException e) {
				return null;
			}
		}

		@Override
		public void onCanceled(String data) {
			super.onCanceled(data);
		}

		@Override
		protected void onReset() {
			super.onReset();
			this.onStopLoading();
			// Clearing result after onStopLoading() stops a later onStartLoading() from redelivering a stale id.
			this.result = null;
		}

		@Override
		protected void onStartLoading() {
			// A cached id is redelivered at once. When nothing is cached, or takeContentChanged() is true, forceLoad() is
			// called.
			if (this.result != null) {
				this.deliverResult(this.result);
			}
			if (this.takeContentChanged() || this.result == null) {
				this.forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			this.cancelLoad();
		}
	}

	private void sendDiagnostics() {
		final LoaderManager lm = LoaderManager.getInstance(this);
		// The same id 1239 is used in onCancelled.
		lm.restartLoader(1239, null, this);
		ProgressDialogFragment dlg = ProgressDialogFragment.newProgressDialog(
				this.getString(R.string.send_diagnostics),
				this.getString(R.string.diagnostic_progress));
		final FragmentManager fm = this.getSupportFragmentManager();
		// The "loadingdialog" tag is how onLoadFinished() finds this dialog again to dismiss it.
		fm.beginTransaction().add(dlg, "loadingdialog").commit();
	}

	@Override
	public void onCancelled() {
		LoaderManager.getInstance(this).destroyLoader(1239);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btnSendDiagnostics) {
			Analytics.trackLabeledEvent(this, "UI Action", "Button Press", "Send Diagnostics");
			this.sendDiagnostics();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		Analytics.init(this);

		// load text from html file
		TextView tv = (TextView)this.findViewById(R.id.aboutTxt);
		tv.setText(Html.fromHtml(HomeActivity.readRawResource(this.getResources(), R.raw.about)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setSubtitle(this.getResources().getString(R.string.version) + " 2.2.2");
		}

		// Show number of whole years elapsed since the reference date
		final long delta = System.currentTimeMillis() - 1301616000000L; // since 01 Apr 2011 00:00:00
		TextView didYouKnow = (TextView)this.findViewById(R.id.didYouKnow);
		if (delta > 0) {
			// The divisor is 365 × 86,400,000 ms. Leap days are ignored and the result truncates
			// to whole 365-day years. A clock set before the reference (delta ≤ 0) hides the line
			// instead.
			final int years = (int)(delta / 31536000000L);
			didYouKnow.setText(this.getResources().getString(R.string.did_you_know_1, years));
		}
		else {
			didYouKnow.setVisibility(View.GONE);
		}

		final View btnSendDiagnostics = this.findViewById(R.id.btnSendDiagnostics);
		btnSendDiagnostics.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			this.finish();  // No parent for this entry
			return true;
		}
		else if (itemId == R.id.itemRate) {
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Rate App");
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + "id=" + getPackageName())));
			return true;
		}
		else if (itemId == R.id.itemShare) {
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Share App");
			HomeActivity.shareApp(this);
			return true;
		}
		else if (itemId == R.id.itemPurchase) {
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Purchase App");
			HomeActivity.openStoreListing(this);
			return true;
		}
		else if (itemId == R.id.itemSendDiagnostics) {
			Analytics.trackLabeledEvent(this, "UI Action", "Menu Press", "Send Diagnostics");
			this.sendDiagnostics();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return new DiagnosticsLoader(this.getApplicationContext());
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		// Every failure path reaches here as null: IOException, non-2xx, bad JSON, or isLoadInBackgroundCanceled() being
		// true. Each one shows the same error dialog.
		boolean error = (data == null);
		final FragmentManager fm = this.getSupportFragmentManager();
		if (fm != null) {
			final Fragment frag = fm.findFragmentByTag("loadingdialog");
			if (frag != null) {
				if (frag instanceof DialogFragment) {
					DialogFragment dialog = (DialogFragment)frag;
					dialog.dismiss();
				}
			}
		}
		if (!error) {
			this.sendDiagnosticsEmail(data);
		}
		else {
			final MessageDialog dlg = MessageDialog.newMessageDialog(this.getString(R.string.diagnostic_error));
			if (fm != null) {
				fm.beginTransaction().add(dlg, "errmsgfragment").commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.recreateIfThemeChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.activityStop(this);
	}

}
