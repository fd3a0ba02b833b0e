/*
 * Checks that transactions sent to GmsCallbacksStub reach the matching callback with their
 * arguments, and that an unknown code is refused without writing a reply. Each overridden callback
 * appends a tag number and then its arguments to calls, so order and values are compared as one
 * list.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.zzj;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsCallbacksStubTest {

	private final List<Object> calls = new ArrayList<>();
	private final GmsCallbacksStub stub = new GmsCallbacksStub() {
		public void onPostInitComplete(int status, IBinder binder, Bundle params) {
			calls.add(1); calls.add(status); calls.add(binder); calls.add(params.getString("k"));
		}
		public void onAccountValidationComplete(int status, Bundle params) {
			calls.add(2); calls.add(status); calls.add(params.getString("k"));
		}
		public void onPostInitCompleteWithConnectionInfo(int status, IBinder binder, zzj info) {
			calls.add(3); calls.add(status); calls.add(binder); calls.add(info);
		}
	};

	private Parcel reply;

	/**
	 * Builds the incoming parcel by hand: interface token, status, a binder except for code 2, a
	 * presence marker 1, then the connection info for code 3 or the bundle otherwise.
	 */
	private boolean transact(int code, int status, IBinder binder, Bundle bundle, zzj info) throws Exception {
		Parcel data = Parcel.obtain();
		reply = Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
		data.writeInt(status);
		if (code != 2) data.writeStrongBinder(binder);
		data.writeInt(1);
		if (code == 3) info.writeToParcel(data, 0); else bundle.writeToParcel(data, 0);
		return stub.transact(code, data, reply, 0);
	}

	@Test
	public void codesReachTheirCallbacksAndOthersAreRefused() throws Exception {
		Binder token = new Binder();
		Bundle b = new Bundle();
		b.putString("k", "v");
		transact(1, 7, token, b, null);
		reply.setDataPosition(0);
		// Checks that code 1 wrote a reply header carrying no exception.
		reply.readException();
		transact(2, 8, null, b, null);
		transact(3, 9, token, null, new zzj());
		// Expected: code 1 gives 1, 7, token, "v"; code 2 gives 2, 8, "v"; code 3 gives 3, 9,
		// token and then the parsed info, which is checked only for being non-null.
		assertEquals(List.of(1, 7, token, "v", 2, 8, "v", 3, 9, token), calls.subList(0, 10));
		assertNotNull(calls.get(10));

		calls.clear();
		// Code 4 must return false, leave the reply empty and reach no callback.
		assertFalse(transact(4, 1, token, b, null));
		assertEquals(0, reply.dataSize());
		assertEquals(List.of(), calls);
	}
}
