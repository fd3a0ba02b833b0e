/*
 * Binds the ICertData calls to a binder: incoming codes 1 and 2 call the subclass's
 * getBytesWrapped or getHash and write the result.
 */
package app.ipc;

import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderStub;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Serves ICertData calls: code 1 returns getBytesWrapped(), code 2 returns getHash().
 */
public abstract class CertDataStub extends BinderStub implements ICertData {

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                IObjectWrapper wrapper = getBytesWrapped();
                // The no-exception header goes before the result, as the reading side expects.
                reply.writeNoException();
                reply.writeStrongInterface(wrapper);
                return true;
            }
            case 2: {
                int hash = getHash();
                reply.writeNoException();
                reply.writeInt(hash);
                return true;
            }
            default:
                // Unknown codes return false, so the transaction is reported as not handled.
                return false;
        }
    }
}
