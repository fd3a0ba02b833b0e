package d1;

import java.util.Arrays;

/**
 * A certificate held as its full bytes. Its first 25 bytes make the hash that CertData compares first.
 */
final class BytesCertData extends CertData
{
   private final byte[] bytes;

   BytesCertData(byte[] certificateBytes)
   {
      super(Arrays.copyOfRange(certificateBytes, 0, 25));
      this.bytes = certificateBytes;
   }

   @Override
   final byte[] getBytes()
   {
      return bytes;
   }
}
