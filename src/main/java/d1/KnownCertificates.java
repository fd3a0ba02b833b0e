package d1;

final class KnownCertificates
{
   /**
    * Order matters: GoogleSignatureVerifier.isGoogleSigned accepts only entry 0 when its trust flag is off.
    */
   static final CertData[] ALL = new CertData[] {
      GoogleCertificates.RELEASE_CERT,
      GoogleCertificates.DEBUG_CERT
   };
}
