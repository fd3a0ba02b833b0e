/*
 * Checks whether a package is signed by exactly one certificate that appears in KnownCertificates.
 * isGoogleSigned picks which known certificates are acceptable. findKnownCert wraps the package's
 * single signature in BytesCertData and compares it with each candidate through CertData.equals.
 * getInstance keeps one shared, lazily created instance that holds the application context.
 */
package d1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.RestrictedInheritance;

import javax.annotation.Nullable;

@RestrictedInheritance(allowedOnPath = ".*java.*/com/google/android/gms/common/testing/.*", explanation = "Sub classing of GMS Core's APIs are restricted to testing fakes.", link = "go/gmscore-restrictedinheritance")
public class GoogleSignatureVerifier
{
   @Nullable
   private static GoogleSignatureVerifier instance;

   private final Context context;

   public GoogleSignatureVerifier(Context context)
   {
      // The application context is kept instead of the caller's, so an Activity passed in is not
      // retained.
      this.context = context.getApplicationContext();
   }

   /**
    * Creates one shared instance under the class lock. GoogleCertificates.init runs once, before that instance is
    * built.
    */
   public static GoogleSignatureVerifier getInstance(Context context)
   {
      Preconditions.checkNotNull(context);
      synchronized (GoogleSignatureVerifier.class)
      {
         if (instance == null)
         {
            GoogleCertificates.init(context);
            instance = new GoogleSignatureVerifier(context);
         }
      }
      return instance;
   }

   @Nullable
   static final CertData findKnownCert(PackageInfo pkgInfo, CertData... knownCerts)
   {
      // Null signatures and any count other than exactly one give null. A zero-length array also
      // lands in the second check, despite its log message.
      if (pkgInfo.signatures == null)
         return null;

      if (pkgInfo.signatures.length != 1)
      {
         Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
         return null;
      }

      BytesCertData mine = new BytesCertData(pkgInfo.signatures[0].toByteArray());
      // Returns the first match in array order. Each equals call compares hashes before bytes.
      for (int i = 0; i < knownCerts.length; i++)
      {
         if (knownCerts[i].equals(mine))
            return knownCerts[i];
      }
      return null;
   }

   public static final boolean isGoogleSigned(PackageInfo pkgInfo, boolean allowDebugKey)
   {
      // For the two listed package names, the debug-key allowance survives only when the app
      // carries the system or updated-system flag. For any other package, the caller's value
      // stands.
      if (allowDebugKey && (pkgInfo != null)
            && ("com.android.vending".equals(pkgInfo.packageName)
                  || "com.google.android.gms".equals(pkgInfo.packageName)))
      {
         // only system or updated system installs are trusted
         ApplicationInfo appInfo = pkgInfo.applicationInfo;
         allowDebugKey = appInfo != null
               && (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
      }

      if (pkgInfo == null)
         return false;

      if (pkgInfo.signatures == null)
         return false;

      // When the flag survives, any entry of KnownCertificates.ALL is accepted. Otherwise only KnownCertificates.ALL[0] is.
      CertData goldCert;
      if (allowDebugKey)
         goldCert = findKnownCert(pkgInfo, KnownCertificates.ALL);
      else
         goldCert = findKnownCert(pkgInfo, KnownCertificates.ALL[0]);

      return goldCert != null;
   }

}
