package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Certificate data across a binder: getBytesWrapped() wraps the certificate bytes, getHash() is their hash.
 */
public interface ICertData extends IInterface {

    IObjectWrapper getBytesWrapped() throws RemoteException;

    int getHash() throws RemoteException;
}
