package d1;

import java.lang.ref.WeakReference;

abstract class LazyCertData extends CertData
{
   private static final WeakReference EMPTY = new WeakReference(null);
   private WeakReference bytesRef;

   LazyCertData(byte[] prefix)
   {
      super(prefix);
      this.bytesRef = EMPTY;
   }

   /**
    * Bytes are held weakly and rebuilt by loadBytes() after collection. The lock stops concurrent callers
    * from building them twice.
    */
   @Override
   final byte[] getBytes()
   {
      byte[] certificateBytes;
      synchronized (this)
      {
         certificateBytes = (byte[]) this.bytesRef.get();
         if (certificateBytes == null)
         {
            certificateBytes = loadBytes();
            this.bytesRef = new WeakReference(certificateBytes);
         }
      }
      return certificateBytes;
   }

   protected abstract byte[] loadBytes();
}
