/*
 * Installs fake packages with chosen names, flags and signatures into Robolectric's package
 * manager and checks which ones GoogleSignatureVerifier.isGoogleSigned accepts, with its second
 * argument false or true. A second test shows an ErrorDialogFragment through an activity's
 * fragment manager and checks that cancelling the dialog reaches the listener given to
 * newInstance.
 */
package d1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class D1Test {

	/**
	 * The tests expect RELEASE to pass whenever it is the only signature; DEBUG passes only when
	 * the second argument is true, and for com.google.android.gms only when that package also has
	 * FLAG_SYSTEM.
	 */
	private static final Signature RELEASE = new Signature(GoogleCertificates.RELEASE_CERT.getBytes()), DEBUG = new Signature(GoogleCertificates.DEBUG_CERT.getBytes());

	/**
	 * Registers the package through the shadow and reads it back with GET_SIGNATURES, so the
	 * verifier sees the PackageInfo as the package manager returns it; flags goes into
	 * applicationInfo.flags, where FLAG_SYSTEM is tested.
	 */
	private static PackageInfo pkg(String name, int flags, Signature... signatures) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.flags = flags;
		info.signatures = signatures;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		return pm.getPackageInfo(name, PackageManager.GET_SIGNATURES);
	}

	@Test
	public void verifierAcceptsOnlyOneKnownSignature() throws Exception {
		GoogleSignatureVerifier.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(GoogleSignatureVerifier.isGoogleSigned(pkg("a.release", 0, RELEASE), false));
		assertFalse(GoogleSignatureVerifier.isGoogleSigned(pkg("a.debug", 0, DEBUG), false));
		assertTrue(GoogleSignatureVerifier.isGoogleSigned(pkg("a.debug", 0, DEBUG), true));
		assertTrue(GoogleSignatureVerifier.isGoogleSigned(pkg("com.google.android.gms", ApplicationInfo.FLAG_SYSTEM, DEBUG), true));
		assertFalse(GoogleSignatureVerifier.isGoogleSigned(pkg("com.google.android.gms", 0, DEBUG), true));
		assertTrue(GoogleSignatureVerifier.isGoogleSigned(pkg("com.google.android.gms", 0, RELEASE), true));
		// Two copies of the release signature still fail, as does a package with none.
		assertFalse(GoogleSignatureVerifier.isGoogleSigned(pkg("a.two", 0, RELEASE, RELEASE), true));
		assertFalse(GoogleSignatureVerifier.isGoogleSigned(pkg("a.none", 0), true));
		// Cloned so raising the last byte cannot alter RELEASE; one changed byte is enough for
		// rejection.
		byte[] other = GoogleCertificates.RELEASE_CERT.getBytes().clone();
		other[other.length - 1]++;
		assertFalse(GoogleSignatureVerifier.isGoogleSigned(pkg("a.other", 0, new Signature(other)), true));
	}

	@Test
	public void errorDialogShowsThroughFragmentManagerAndReportsCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Error").create();
		List<DialogInterface> cancelled = new ArrayList<>();
		ErrorDialogFragment.newInstance(dialog, cancelled::add).show(activity.getFragmentManager(), "error");
		// show() commits a fragment transaction on the main looper, so the looper must run before
		// the dialog shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing the whole list checks that the listener ran exactly once, with the cancelled
		// dialog.
		assertEquals(List.of(dialog), cancelled);
		assertFalse(dialog.isShowing());
	}
}
