/*
 * Base for the app's activities. It applies a light or dark theme from the shared preferences when
 * the activity is created, and lets subclasses recreate themselves when that preference later
 * changes. It also offers helpers that open a support email carrying a diagnostics code and that
 * ask for the notification permission. onCreate must run before any other method here, because it
 * fills prefs and settings and records the theme that later checks compare against.
 */
package com.altevan.tizkor.sefira.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.omer.SefiraPrefs;

import app.omer.CompatFacade;

import com.altevan.tizkor.sefira.full.R;

public class BaseActivity extends AppCompatActivity {

	protected SharedPreferences prefs;
	protected SefiraPrefs settings;
	/**
	 * Theme captured in onCreate: 2 for dark, 1 otherwise. recreateIfThemeChanged compares the
	 * current preference with this value.
	 */
	private int themeAtCreate;
	
	/**
	 * Returns true when it triggered a recreate, so callers can skip further work on an activity
	 * about to be rebuilt. For example, a stored 2 against a captured 1 recreates.
	 */
	protected boolean recreateIfThemeChanged() {
		int currentTheme = prefs.getInt("theme", 1);
		if (currentTheme != themeAtCreate) {
			CompatFacade.recreateCompat(this);
			return true;
		}
		return false;
	}
	
	/**
	 * Tries three ways in turn: an email-only send, then a generic chooser, then a toast showing
	 * the address, so the user still has a way to reach support.
	 */
	protected void sendDiagnosticsEmail(String diagsCode) {
		final String subject = getString(R.string.contact_subject, 3000059);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@contact.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		final String text = "\n\n---\n" + "Diagnostics Code: " + diagsCode + "\n---\n";
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The mailto selector limits resolution of this ACTION_SEND to apps that handle mailto,
		// while the recipient, subject and body travel on the outer intent.
		intent.setSelector(emailIntent);

		try{
		   startActivity(intent);			
		}
		catch (ActivityNotFoundException e){
			Intent emailFallback = new Intent(Intent.ACTION_SEND);
			emailFallback.setType("message/rfc822");
			emailFallback.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@contact.example" });
			emailFallback.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailFallback.putExtra(Intent.EXTRA_TEXT, text);
			try {
				startActivity(Intent.createChooser(emailFallback, "Send mail..."));
			}
			catch (ActivityNotFoundException e2) {
				Toast.makeText(this, "support@contact.example", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public SharedPreferences getPrefs() {
		return prefs;
	}
	
	protected void requestNotificationPermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Request code 36 identifies this request when the permission result comes back to the
		// activity.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.POST_NOTIFICATIONS},
				36);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settings = SefiraPrefs.getInstance(this);
		prefs = settings.getPrefs();
		int theme = prefs.getInt("theme", 1);
		if (theme==2) {
			setTheme(R.style.ThemeSefiraDark);
			themeAtCreate = 2;
		}
		else {
			themeAtCreate = 1;
		}
		// setTheme has to come before super.onCreate so the dark style is in place before any view
		// is inflated.
		super.onCreate(savedInstanceState);
	}

}
