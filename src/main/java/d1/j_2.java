package d1;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import app.ipc.h0_2;
import app.ipc.i0_2;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class j_2 extends h0_2
{
   private final int a;

   protected j_2(byte[] hash)
   {
      // Input must be exactly 25 bytes. Its Arrays.hashCode is stored and returned by both e() and
      // hashCode().
      Preconditions.checkArgument(hash.length == 25);
      this.a = Arrays.hashCode(hash);
   }

   protected static byte[] d(String originalString)
   {
      try
      {
         // Each char below 256 becomes one byte. Every JVM supports ISO-8859-1, so the catch never
         // runs in practice.
         return originalString.getBytes("ISO-8859-1");
      }
      catch (UnsupportedEncodingException e)
      {
         throw new AssertionError(e);
      }
   }

   @Override
   public final IObjectWrapper c()
   {
      return ObjectWrapper.wrap(f());
   }

   @Override
   public final int e()
   {
      return a;
   }

   abstract byte[] f();

   @Override
   public final boolean equals(Object other)
   {
      byte[] signatureData;

      if (other != null
            && other instanceof i0_2)
      {
         try
         {
            if (false)
            {
               throw (RemoteException) null;
            }
            i0_2 googleSignature = (i0_2) other;
            // A hash mismatch returns early without fetching the other side's bytes. Equal hashes
            // still need the full byte comparison below.
            if (googleSignature.e() != a)
            {
               return false;
            }
            IObjectWrapper signatureObjectWrapper = googleSignature.c();
            if (signatureObjectWrapper == null)
            {
               return false;
            }
            signatureData = (byte[]) ObjectWrapper.unwrap(signatureObjectWrapper);
         }
         catch (RemoteException e)
         {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
         }
         return Arrays.equals(f(), signatureData);
      }
      return false;
   }

   @Override
   public final int hashCode()
   {
      return this.a;
   }
}
