/*
 * Abstract certificate value that can be compared across an IPC boundary through ICertData. A
 * subclass supplies the raw bytes. The hash of a 25-byte prefix is fixed at construction and
 * serves as both getHash and hashCode. equals compares hashes first, then fetches the other side's
 * bytes through an object wrapper and compares them byte for byte.
 */
package d1;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import app.ipc.CertDataStub;
import app.ipc.ICertData;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertData extends CertDataStub
{
   private final int hash;

   protected CertData(byte[] prefix)
   {
      // Input must be exactly 25 bytes. Its Arrays.hashCode is stored and returned by both getHash() and
      // hashCode().
      Preconditions.checkArgument(prefix.length == 25);
      this.hash = Arrays.hashCode(prefix);
   }

   /**
    * ISO-8859-1 maps each char below 256 to one byte. Every Java platform must support this
    * charset, so the AssertionError marks a path that cannot be reached.
    */
   protected static byte[] toLatin1Bytes(String originalString)
   {
      try
      {
         return originalString.getBytes("ISO-8859-1");
      }
      catch (UnsupportedEncodingException e)
      {
         throw new AssertionError(e);
      }
   }

   @Override
   public final IObjectWrapper getBytesWrapped()
   {
      return ObjectWrapper.wrap(getBytes());
   }

   @Override
   public final int getHash()
   {
      return hash;
   }

   abstract byte[] getBytes();

   @Override
   public final boolean equals(Object other)
   {
      byte[] signatureData;

      // A RemoteException, a hash mismatch or a null wrapper from the other side each give false
      // rather than propagating.
      if (other instanceof ICertData)
      {
         try
         {
            ICertData otherCert = (ICertData) other;
            if (otherCert.getHash() != hash)
            {
               return false;
            }
            IObjectWrapper signatureObjectWrapper = otherCert.getBytesWrapped();
            if (signatureObjectWrapper == null)
            {
               return false;
            }
            signatureData = ObjectWrapper.unwrap(signatureObjectWrapper);
         }
         catch (RemoteException e)
         {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
         }
         return Arrays.equals(getBytes(), signatureData);
      }
      return false;
   }

   @Override
   public final int hashCode()
   {
      return this.hash;
   }
}
