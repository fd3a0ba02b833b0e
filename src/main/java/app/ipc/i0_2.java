package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Certificate data across a binder: c() wraps the certificate bytes, e() is their hash.
 */
public interface i0_2 extends IInterface {

    IObjectWrapper c() throws RemoteException;

    int e() throws RemoteException;
}
