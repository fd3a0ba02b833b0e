package app.log;

import java.security.SecureRandom;
import java.security.Security;

/**
 * Process-wide setup that the report encryption relies on; AttachProvider runs it once.
 */
public class AppInitializer {

    /**
     * Loads the security providers and has the platform random source seed itself, so the first
     * key and IV are drawn from a ready generator.
     */
    public static void init() {
        Security.getProviders();
        new SecureRandom().nextBytes(new byte[16]);
    }
}
