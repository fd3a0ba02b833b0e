/*
 * Serves an encrypted diagnostic report as a read-only file through a content provider. openFile
 * writes the report into a cache file via writeReport. The report is a format marker, then the IV
 * and RSA-wrapped AES key written by createAesCipher, then AES-encrypted UTF-8 text. That text
 * holds a block of device, settings and permission values followed by every row of the log table
 * from writeLog. The shared initialized flag makes ensureInitialized run AppInitializer.init at
 * most once before the first cipher is built. The other provider operations store and return
 * nothing.
 */
package com.altevan.tizkor.sefira;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import app.log.AppInitializer;
import app.log.LogDatabase;

import app.omer.SefiraPrefs;
import app.omer.AutoStartHelper;
import app.omer.CompatFacade;

import com.altevan.tizkor.sefira.activity.AlarmSetupActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AttachProvider extends ContentProvider {

    /**
     * Set only after AppInitializer.init returns; ensureInitialized reads it before and inside the
     * lock, so the lock is taken only until the first run completes.
     */
    static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Loaded in onCreate and handed to writeReport by openFile.
     */
    private SefiraPrefs settings;

    /**
     * Fixed authority string under which callers address this provider.
     */
    public static String getAuthority() {
        return "com.altevan.tizkor.sefira.attproviderfull";
    }

    /**
     * Output layout: a 4-byte big-endian 1, the 4-byte IV length and IV, the 4-byte wrapped-key
     * length and key, then ciphertext. The final eos.close() also closes os, since
     * CipherOutputStream closes its underlying stream.
     */
    public static void writeReport(OutputStream os, Context ctx, SefiraPrefs settings) throws IOException {
        SharedPreferences prefs = settings.getPrefs();
        // Format marker in the clear, written before createCipher appends its own header fields to
        // the same stream.
        writeInt(os, 1);
        Cipher encipher = createCipher(os);
        OutputStream eos = new CipherOutputStream(os, encipher);
        Writer w = new BufferedWriter(new OutputStreamWriter(eos, "UTF-8"));
        Resources r = ctx.getResources();
        int dens = r.getDisplayMetrics().densityDpi;

        // Header text is collected in one builder and written once; each entry is a new line of
        // label and value.
        StringBuilder sb = new StringBuilder();
        sb.append("Android Version: ").append(Build.VERSION.SDK_INT);
        sb.append("\nSefira Version: 3000059 / 2.2.2");
        sb.append("\nDevice Name: ").append(Build.MODEL).append('/').append(Build.PRODUCT).append('/').append(Build.DEVICE);
        sb.append("\nCarrier/Manuf.: ").append(Build.BRAND).append('/').append(Build.MANUFACTURER);
        sb.append("\nDensity: ").append(dens);
        sb.append("\nLite: ").append(false).append(" (S.2)");
        sb.append("\nNusach: ").append(prefs.getInt("nusach", 0));
        sb.append("\nScreen: ").append(settings.isKeepScreenOn());
        sb.append("\nFont: ").append(prefs.getInt("fm", 0)).append(" CSize: ").append(prefs.getInt("cfs", 30));
        sb.append("\nTheme: ").append(settings.getThemeType());
        sb.append("\nA1: ").append(settings.isNightlyAOn()).append(' ');
        // appendPair writes the first two array entries, e.g. {21, 30} becomes 21:30.
        appendPair(settings.getNightlyATime(), sb);
        sb.append("\nA2: ").append(settings.isNightlyBOn()).append(' ');
        appendPair(settings.getNightlyBTime(), sb);
        sb.append("\nA3: ").append(settings.isNightlyCOn()).append(' ');
        appendPair(settings.getNightlyCTime(), sb);
        sb.append("\nA4: ").append(settings.isDailyAlarmOn()).append(' ');
        appendPair(settings.getDailyATime(), sb);
        sb.append("\nNag: ").append(settings.isNagEnabled()).append(' ').append(settings.getSilenceType());
        sb.append("\nChutz: ").append(settings.isCountLock());
        sb.append("\nNDouble: ").append(settings.isDstRule());
        sb.append("\nDClear: ").append(settings.isDaylightCorrection());
        sb.append("\nIsAdvanced: ").append(settings.isAutoAlert());
        // The battery-optimization line is written only on API 23 and above, so older devices have
        // no such line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            sb.append("\nisIgnoringBatteryOptims: ").append(CompatFacade.isBatteryUnrestricted(pm));
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        sb.append("\nCanExact: ").append(CompatFacade.canScheduleExact(am));

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        sb.append("\nCanNotif1: ").append(CompatFacade.areNotificationsEnabledCompat(nm));
        sb.append("\nCanNotif2: ").append(CompatFacade.areNotificationsNotPausedCompat(nm));

        sb.append("\nVolumeType: ").append(settings.getSoundType());
        sb.append("\nHasRTone: ").append(prefs.contains("ringtone") ? 1 : 0);
        sb.append("\nVibrateT: ").append(settings.getVibrateType());
        sb.append("\nGeocoder: ").append(CompatFacade.isGeocoderAvailable());
        sb.append("\nLocation Mode: ").append(settings.getLocSysType());
        // A failing permission check leaves a bare E line instead of aborting the report.
        try {
            sb.append("\nLocation Perm: ").append(
                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ex) {
            sb.append('\n').append('E');
        }
        sb.append("\nLocale: ").append(CompatFacade.getLocaleTag(r));
        sb.append("\nTimezone: ").append(TimeZone.getDefault().getDisplayName());
        sb.append("\nBPT: ").append(AutoStartHelper.getAutoStartStatus(ctx));
        AudioManager aum = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Volumes are notification/alarm/system in that order; if any lookup throws, the line
        // becomes x and the rest of the report is still written.
        try {
            int notificationVolume = AlarmSetupActivity.getVolumePercent(AudioManager.STREAM_NOTIFICATION, aum);
            int alarmVolume = AlarmSetupActivity.getVolumePercent(AudioManager.STREAM_ALARM, aum);
            int systemVolume = AlarmSetupActivity.getVolumePercent(AudioManager.STREAM_SYSTEM, aum);
            sb.append("\nAuds: ").append(notificationVolume).append('/').append(alarmVolume).append('/').append(systemVolume);
        } catch (Exception ex) {
            sb.append("\nAuds: ").append('x');
        }
        // Raw PackageManager component state of AlarmReceiver: 0 default, 1 enabled, 2 disabled.
        int compState = ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, AlarmReceiver.class));
        sb.append("\nAlarmReceiver: ").append(compState);

        // First Now is wall-clock millis, second is millis since boot from elapsedRealtime; both
        // share the same label.
        long nowWall = System.currentTimeMillis();
        sb.append("\nNow: ").append(nowWall);
        long nowMon = SystemClock.elapsedRealtime();
        sb.append("\nNow: ").append(nowMon);
        sb.append('\n').append('\n');
        w.write(sb.toString());
        LogDatabase db = LogDatabase.getInstance(ctx);
        // If the log dump fails, a marker line and stack trace go into the same encrypted stream,
        // so the header already written is kept.
        try {
            writeLog(w, db);
        } catch (Exception ex) {
            w.write("dump got exception!\n");
            ex.printStackTrace(new PrintWriter(w));
        }
        // flush moves buffered text into the cipher stream; only closing eos runs the final cipher
        // step that emits the last padded AES block.
        w.flush();
        eos.close();
    }

    // helper methods

    static private void writeLog(Writer w, LogDatabase db) throws IOException {
        // Reads the whole lg table ordered by _id and writes each row as two lines: id, t, et and
        // tg separated by spaces, then a tab and mg. Column indexes are looked up once before the
        // loop.
        SQLiteDatabase sdb = db.getWritableDatabase();
        Cursor c = sdb.query("lg", null, null, null, null, null, "_id");
        int ci = c.getColumnIndex("_id");
        int ctg = c.getColumnIndex("tg");
        int cmg = c.getColumnIndex("mg");
        int ct = c.getColumnIndex("t");
        int cet = c.getColumnIndex("et");

        try {
            w.write("Log:\n");
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                long id = c.getLong(ci);
                String tg = c.getString(ctg);
                String mg = c.getString(cmg);
                String t = c.getString(ct);
                long et = c.getLong(cet);
                sb.append(id).append(' ').append(t).append(' ').append(et).append(' ').append(tg).append(' ').append('\n');
                sb.append('\t').append(mg).append('\n');
            }
            // All rows are buffered in memory and written in a single call.
            w.write(sb.toString());
        } finally {
            // Cursor is closed even when the write throws.
            c.close();
        }
    }

    /**
     * Encrypts the input with the embedded public key using RSA and PKCS#1 v1.5 padding in a
     * single doFinal call; only the holder of the matching private key can recover it.
     */
    static private byte[] rsaEncrypt(byte[] toEncrypt) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // X.509 SubjectPublicKeyInfo bytes, Base64-decoded with default flags.
        final byte[] publicKeyBytes =
                Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA39bX/UwChISLRZjVBEPFKz9aBpPpbWjcdJJ4glEZu5jdFOrfDbWHyag8yh8plASeByCKkPdTy9lu/Aldl1sZUNGb9P9pSnYBQNobw3EXv2m4jPrpwiWoPvoENoVOmGnQ8VGDaHzrI5x2uq8DOGKqrGKJyTxjcJ0U/PC/2SopFbwNcKYRFZc/lUIDemZEhdbwXFtDXBtFz3JNIIhVns6fJlpmAUocUXOtU7J7U8O5vsvMe9/aL5Wllp5lHwTcyPDsXvKSOPKqovQSwCUO9g2Lu8+le6cEN1oGmfBcsStLaeduq3DtU+r2DFncNp9gC++9uu+Bzov8HAANAcwV/SNf4QIDAQAB", 0);

        PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.ENCRYPT_MODE, pk);
        return rsaCipher.doFinal(toEncrypt);
    }

    /**
     * Double-checked locking: the outer read skips the lock once set, and the inner read stops a
     * thread that waited on the lock from running init a second time. If init throws, the flag
     * stays false and a later call retries.
     */
    static private void ensureInitialized() {
        if (!initialized.get()) {
            synchronized (AppInitializer.class) {
                if (!initialized.get()) {
                    AppInitializer.init();
                    initialized.set(true);
                }
            }
        }
    }

    /**
     * Returns null when any cryptographic step fails; an IOException from writing header bytes
     * still propagates to the caller.
     */
    static private Cipher createCipher(OutputStream os) throws IOException {
        Cipher result = null;
        try {
            result = createAesCipher(os);
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException |
                NoSuchAlgorithmException | InvalidKeyException | BadPaddingException |
                IllegalBlockSizeException | InvalidKeySpecException ex) {
        }
        return result;
    }

    /**
     * Generates a random 16-byte IV and an AES key of the platform's default size. It writes IV
     * then wrapped key to os, each length-prefixed, and returns a CBC cipher built from them. For
     * example, writeInt(os, 16) emits 00 00 00 10 before the IV bytes.
     */
    static private Cipher createAesCipher(OutputStream os) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Makes sure AppInitializer.init has run before the first KeyGenerator or Cipher lookup
        // below.
        ensureInitialized();

        SecureRandom sr = new SecureRandom();
        byte[] iv = new byte[16];
        sr.nextBytes(iv);
        writeInt(os, iv.length);
        os.write(iv);

        KeyGenerator kg = KeyGenerator.getInstance("AES");
        SecretKey sk = kg.generateKey();
        // Only the RSA-wrapped form of the key is written; the plain key leaves this method only
        // inside the returned Cipher.
        byte[] ek = rsaEncrypt(sk.getEncoded());
        writeInt(os, ek.length);
        os.write(ek);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec spec = new IvParameterSpec(iv);
        // PKCS5 padding lets the plaintext be any length; the padded final block is emitted when
        // the wrapping CipherOutputStream is closed.
        cipher.init(Cipher.ENCRYPT_MODE, sk, spec);
        return cipher;
    }

    /**
     * Needs at least two entries; e.g. {7, 5} appends 7:5.
     */
    static private void appendPair(int[] a, StringBuilder s) {
        s.append(a[0]).append(':').append(a[1]);
    }

    /**
     * Big-endian, high byte first: 16 gives 0,0,0,16, and because of >>> with a mask, -1 gives
     * four 0xff bytes.
     */
    static private void writeInt(OutputStream os, int data) throws IOException {
        os.write((data >>> 24) & 0xff);
        os.write((data >>> 16) & 0xff);
        os.write((data >>> 8) & 0xff);
        os.write(data & 0xff);
    }

    // overrides

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete, insert, query and update are not supported: they change nothing and return 0 or
        // null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Content is encrypted binary, hence the generic binary MIME type.
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Settings instance kept for later openFile calls.
        settings = SefiraPrefs.getInstance(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Each call overwrites attach.txt in the cache directory with a fresh report, new IV and
        // key, and returns a read-only descriptor; uri and mode are ignored. The output stream
        // closes as the try block exits. Any IOException is rethrown as FileNotFoundException, the
        // only checked exception openFile may throw.
        Context ctx = getContext();
        File cdir = ctx.getCacheDir();
        File f = new File(cdir, "attach.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            writeReport(out, ctx, settings);
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException("Error in export");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
