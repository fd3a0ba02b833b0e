package d1;

import java.lang.ref.WeakReference;

abstract class l_2 extends j_2
{
   private static final WeakReference c = new WeakReference(null);
   private WeakReference b;

   l_2(byte[] certificateBytes)
   {
      super(certificateBytes);
      this.b = c;
   }

   /**
    * Bytes are held weakly and rebuilt by y() after collection. The lock stops concurrent callers
    * from building them twice.
    */
   @Override
   final byte[] f()
   {
      byte[] certificateBytes;
      synchronized (this)
      {
         certificateBytes = (byte[]) this.b.get();
         if (certificateBytes == null)
         {
            certificateBytes = y();
            this.b = new WeakReference(certificateBytes);
         }
      }
      return certificateBytes;
   }

   protected abstract byte[] y();
}
