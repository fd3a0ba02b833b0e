/*
 * Receives incoming binder transactions for the callbacks interface whose descriptor is given in
 * the constructor, and turns each one into a call on an abstract callback method.
 * dispatchTransaction reads the arguments in the order the sender wrote them, checks the parcel,
 * invokes the callback, and writes an empty success reply. An unrecognised code returns false
 * without writing a reply.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.binder.BinderStub;
import app.binder.ParcelUtils;

import com.google.android.gms.common.internal.zzj;

public abstract class GmsCallbacksStub extends BinderStub implements GmsCallbacks {

    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Shared by all cases because each transaction starts with the status int.
        int statusCode;
        switch (code) {
            case 1: {
                statusCode = data.readInt();
                // Reads must follow the sender's write order exactly: int, binder, then bundle;
                // swapping any two would misread the parcel.
                IBinder binder = data.readStrongBinder();
                Bundle bundle = ParcelUtils.createParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                this.onPostInitComplete(statusCode, binder, bundle);
                break;
            }
            case 2: {
                statusCode = data.readInt();
                Bundle bundle = ParcelUtils.createParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                this.onAccountValidationComplete(statusCode, bundle);
                break;
            }
            case 3: {
                statusCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                zzj connectionInfo = ParcelUtils.createParcelable(data, zzj.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                this.onPostInitCompleteWithConnectionInfo(statusCode, binder, connectionInfo);
                break;
            }
            default:
                return false;
        }

        // Reached only for handled codes, so the reply carries no exception header for unknown
        // ones.
        reply.writeNoException();
        return true;
    }
}
