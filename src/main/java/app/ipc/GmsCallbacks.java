package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.zzj;

/**
 * The IGmsCallbacks calls Google Play services makes once a service connection is set up.
 */
public interface GmsCallbacks extends IInterface {

    void onPostInitComplete(int statusCode, IBinder binder, Bundle params);

    void onAccountValidationComplete(int statusCode, Bundle params);

    void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, zzj connectionInfo);
}
