/*
 * Exercises the About screen's diagnostics path end to end against a python stub server started
 * once for the whole class. The send button starts a loader behind a loading dialog; tests then
 * check the mail intent that carries the returned code, the error dialog, cancellation, and the
 * reply parser. Further tests cover the attachment's byte layout and the log database that feeds
 * the report. The fake clock and the upload URL system property are set before each activity is
 * built, so the send reads them.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

import com.altevan.tizkor.sefira.activity.AboutActivity;
import com.altevan.tizkor.sefira.full.R;

import app.log.LogDatabase;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

	/**
	 * Shared by every test: started in startServer, destroyed in stopServer.
	 */
	private static Process server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ProcessBuilder("python3", "stubs/diagnostics_server.py", "0", "target/diagnostics").start();
		// The server's first output line must name its address as the fourth space-separated word
		// with a trailing comma; with the comma removed it becomes host:port of the upload URL.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://" + line.split(" ")[3].replace(",", "") + "/api/submitdiag/sefira";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * Polls every 50 ms for up to 60 s, idling the main looper each round so loader results posted
	 * there are delivered; on timeout it returns quietly and the caller's assertions report the
	 * failure.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Pending fragment transactions are executed so the loading dialog is already attached when
	 * this returns.
	 */
	private static AboutActivity sendFromAbout(String to) throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		System.setProperty("sefira.diagnostics.url", to);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.btnSendDiagnostics).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	@Test
	public void aboutShowsTextsAndMenuStartsIntents() throws Exception {
		Launch.setClock("2027-05-10 21:00:00");
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.aboutTxt)).getText().toString().startsWith("About"));
		assertEquals("Version 2.2.2", a.getSupportActionBar().getSubtitle());
		assertTrue(((TextView) a.findViewById(R.id.didYouKnow)).getText().toString().contains(" 16 years"));
		// Only the presence of a started intent is checked for each menu item, not its target.
		for (int id : new int[] {R.id.itemRate, R.id.itemShare, R.id.itemPurchase}) {
			shadowOf(a).clickMenuItem(id);
			assertTrue(shadowOf(a).getNextStartedActivity() != null);
		}
	}

	@Test
	public void uploadStoresReportAndMailsItsCode() throws Exception {
		AboutActivity a = sendFromAbout(url);
		FragmentManager fm = a.getSupportFragmentManager();
		// The dialog is up straight after the click and must be gone once the mail intent has been
		// started.
		assertTrue(fm.findFragmentByTag("loadingdialog") != null);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent mail = shadowOf(a).getNextStartedActivity();
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The regex keeps the word characters after "Diagnostics Code: "; the upload must have
		// left a file of that name plus .bin in the directory given to the server.
		String lid = text.replaceAll("(?s).*Diagnostics Code: (\\w+).*", "$1");
		assertTrue(text, new File("target/diagnostics", lid + ".bin").isFile());
		assertNull(fm.findFragmentByTag("loadingdialog"));
	}

	@Test
	public void serverDownOrRejectingShowsError() throws Exception {
		// The first URL is loopback port 1, where nothing is expected to accept; the second is the
		// live server under a path other than submitdiag. Both must end in the error fragment with
		// no dialog and no mail.
		for (String to : new String[] {"http://127.0.0.1:1/api/submitdiag/sefira", url.replace("submitdiag", "other")}) {
			AboutActivity a = sendFromAbout(to);
			FragmentManager fm = a.getSupportFragmentManager();
			await(() -> fm.findFragmentByTag("errmsgfragment") != null);
			assertTrue(to, fm.findFragmentByTag("errmsgfragment") != null);
			assertNull(fm.findFragmentByTag("loadingdialog"));
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void cancelStopsTheUpload() throws Exception {
		// A loopback socket that accepts but never answers keeps the upload pending, so the cancel
		// can arrive mid-load.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		AboutActivity a = sendFromAbout("http://127.0.0.1:" + silent.getLocalPort() + "/api/submitdiag/sefira");
		FragmentManager fm = a.getSupportFragmentManager();
		// 1239 is the loader id the screen registers the upload under.
		AsyncTaskLoader<?> loader = (AsyncTaskLoader<?>) LoaderManager.getInstance(a).getLoader(1239);
		Dialog progress = ((DialogFragment) fm.findFragmentByTag("loadingdialog")).getDialog();
		silent.setSoTimeout(60000);
		java.net.Socket upload = silent.accept(); // the upload is under way
		// read the report to its last (empty) chunk: the upload then waits for an answer, and a
		// cancel from now on cannot end the load before the check below
		upload.setSoTimeout(60000);
		java.io.InputStream body = upload.getInputStream();
		for (String tail = ""; !tail.endsWith("\r\n0\r\n\r\n"); ) {
			int c = body.read();
			assertTrue(c != -1);
			// tail holds only the last seven characters read, the length of the chunked terminator
			// CRLF 0 CRLF CRLF; a -1 before it means the body ended early.
			tail = (tail + (char) c).substring(Math.max(0, tail.length() - 6));
		}
		((ProgressDialog) progress).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loader.isLoadInBackgroundCanceled());
		upload.close(); // the upload had no answer yet: now it fails
		silent.close();
		// Once the failed upload returns from loadInBackground the canceled flag clears, and a
		// canceled load must leave no dialog, error or mail behind.
		await(() -> !loader.isLoadInBackgroundCanceled());
		assertFalse(loader.isLoadInBackgroundCanceled());
		assertNull(fm.findFragmentByTag("loadingdialog"));
		assertNull(fm.findFragmentByTag("errmsgfragment"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void parseLidTakesOnlyStatus200WithLid() throws Exception {
		// parseLid is a private static method of the nested SubmitDiagnosticsTask, so it is
		// reached by reflection and invoked with a null receiver.
		Method parse = Class.forName(AboutActivity.class.getName() + "$SubmitDiagnosticsTask").getDeclaredMethod("parseLid", String.class);
		parse.setAccessible(true);
		assertEquals("ab12", parse.invoke(null, "{\"status\":200,\"lid\":\"ab12\"}"));
		// Each of these must return null rather than throw, since a throw would surface from
		// invoke and fail the test.
		for (String bad : new String[] {"{\"status\":400,\"lid\":\"ab12\"}", "{\"status\":200}", "[200]", "null", "", "<html>"}) {
			assertNull(bad, parse.invoke(null, bad));
		}
	}

	@Test
	public void attachmentHasTheReportLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("content://" + AttachProvider.getAuthority() + "/attach.txt");
		// DataInputStream reads big-endian ints: a leading 1, then a 16-byte block and a 256-byte
		// block each preceded by its length.
		DataInputStream in = new DataInputStream(app.getContentResolver().openInputStream(uri));
		assertEquals(1, in.readInt());
		assertEquals(16, in.readInt());
		in.skipBytes(16);
		int keyLength = in.readInt();
		assertEquals(256, keyLength);
		in.skipBytes(keyLength);
		// available() is taken as the rest of the stream: a non-zero multiple of 16 bytes, after
		// which read must return -1.
		int rest = in.available();
		assertTrue(rest > 0 && rest % 16 == 0);
		in.skipBytes(rest);
		assertEquals(-1, in.read());
		in.close();
	}

	@Test
	public void receiverLogsThenFinishesAndLogGoesInReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The shadow's create method is private, so the PendingResult is built by reflection; the
		// 60 s get waits until the receiver has called finish on it.
		Method create = ShadowBroadcastPendingResult.class.getDeclaredMethod("create", int.class, String.class, Bundle.class, boolean.class);
		create.setAccessible(true);
		BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) create.invoke(null, 0, null, null, false);
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.setPendingResult(result);
		receiver.onReceive(app, new Intent("com.altevan.tizkor.sefira.testcancel"));
		((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture().get(60, TimeUnit.SECONDS);
		// writeLog is private and static; the dump must show the receiver's tag and, on a
		// tab-indented line, the last segment of the action.
		Method dump = AttachProvider.class.getDeclaredMethod("writeLog", Writer.class, LogDatabase.class);
		dump.setAccessible(true);
		StringWriter report = new StringWriter();
		dump.invoke(null, report, LogDatabase.getInstance(app));
		assertTrue(report.toString(), report.toString().contains(" AlarmReceiver \n\ttestcancel\n"));
	}

	@Test
	public void logIsTrimmedPast2500RowsEveryHundredInserts() {
		LogDatabase db = new LogDatabase(RuntimeEnvironment.getApplication());
		// 2499 inserts give 2500 rows, so a fresh database already holds one row.
		for (int i = 2; i <= 2500; i++) db.addLog("t", "m");
		assertEquals(2500, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "lg"));
		for (int i = 2501; i <= 2600; i++) db.addLog("t", "m");
		// The 100th extra insert reaches 2600 rows; the 1099 oldest are deleted, leaving 1501, and
		// a row "Deleted 1099" is appended, giving 1502.
		assertEquals(1502, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "lg"));
		assertEquals("Deleted 1099", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT mg FROM lg ORDER BY _id DESC LIMIT 1", null));
	}
}
