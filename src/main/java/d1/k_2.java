package d1;

import java.util.Arrays;

/**
 * A certificate held as its full bytes. Its first 25 bytes make the hash that j_2 compares first.
 */
final class k_2 extends j_2
{
   private final byte[] b;

   k_2(byte[] certificateBytes)
   {
      super(Arrays.copyOfRange(certificateBytes, 0, 25));
      this.b = certificateBytes;
   }

   @Override
   final byte[] f()
   {
      return b;
   }
}
