// Stand-in for the Google Play services messenger that ipc.RequestQueue binds to: it answers each
// message to its replyTo with the same arg1, acking a one-way message and echoing a request's "data".
package ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class GmsMessengerService extends Service {

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
		Bundle in = msg.getData(), out = new Bundle();
		if (in.getBoolean("oneWay")) out.putBoolean("ack", true);
		else out.putBundle("data", in.getBundle("data"));
		Message reply = Message.obtain(null, msg.what, msg.arg1, 0);
		reply.setData(out);
		try {
			msg.replyTo.send(reply);
		} catch (RemoteException e) {
			return false;
		}
		return true;
	}));

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
