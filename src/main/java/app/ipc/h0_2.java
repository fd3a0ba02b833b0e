package app.ipc;

import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderStub;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Serves i0_2 calls: code 1 returns c(), code 2 returns e().
 */
public abstract class h0_2 extends BinderStub implements i0_2 {

    public h0_2() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                IObjectWrapper wrapper = c();
                reply.writeNoException();
                reply.writeStrongInterface(wrapper);
                return true;
            }
            case 2: {
                int hash = e();
                reply.writeNoException();
                reply.writeInt(hash);
                return true;
            }
            default:
                return false;
        }
    }
}
