package d1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.RestrictedInheritance;

import javax.annotation.Nullable;

@RestrictedInheritance(allowedOnPath = ".*java.*/com/google/android/gms/common/testing/.*", explanation = "Sub classing of GMS Core's APIs are restricted to testing fakes.", link = "go/gmscore-restrictedinheritance")
public class b_2
{
   @Nullable
   private static b_2 b;

   private final Context a;

   public b_2(Context context)
   {
      // Holds the application context, so the shared instance does not keep an activity alive.
      a = context.getApplicationContext();
   }

   /**
    * Creates one shared instance under the class lock. n_2.a runs once, before that instance is
    * built.
    */
   public static b_2 a(Context context)
   {
      Preconditions.checkNotNull(context);
      synchronized (b_2.class)
      {
         if (b == null)
         {
            n_2.a(context);
            b = new b_2(context);
         }
      }
      return b;
   }

   /**
    * Returns the known certificate equal to the package's single signature. Returns null when
    * signatures are absent, more than one, or unmatched.
    */
   @Nullable
   static final j_2 b(PackageInfo pkgInfo, j_2... knownCerts)
   {
      if (pkgInfo.signatures == null)
         return null;

      if (pkgInfo.signatures.length != 1)
      {
         Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
         return null;
      }

      k_2 mine = new k_2(pkgInfo.signatures[0].toByteArray());
      for (int i = 0; i < knownCerts.length; i++)
      {
         j_2 other = knownCerts[i];
         if (other.equals(mine))
            return knownCerts[i];
      }
      return null;
   }

   public static final boolean c(PackageInfo pkgInfo, boolean trustGoogleBuiltApps)
   {
      if (trustGoogleBuiltApps && (pkgInfo != null)
            && ("com.android.vending".equals(pkgInfo.packageName)
                  || "com.google.android.gms".equals(pkgInfo.packageName)))
      {
         // only system or updated system installs are trusted
         ApplicationInfo appInfo = pkgInfo.applicationInfo;
         if (appInfo != null && (appInfo.flags & 0x81) != 0)
            trustGoogleBuiltApps = true;
         else
            trustGoogleBuiltApps = false;
      }

      if (pkgInfo == null)
         return false;

      if (pkgInfo.signatures == null)
         return false;

      // When the flag survives, any entry of m_2.a is accepted. Otherwise only m_2.a[0] is.
      j_2 goldCert = null;
      if (trustGoogleBuiltApps)
         goldCert = b(pkgInfo, m_2.a);
      else
         goldCert = b(pkgInfo, m_2.a[0]);

      return goldCert != null;
   }

}
