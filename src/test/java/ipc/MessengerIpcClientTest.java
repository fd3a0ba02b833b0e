/*
 * Checks MessengerIpcClient against the stub GmsMessengerService bound through Robolectric. A
 * request gets its bundle echoed back and a one-way send completes with a null result. A service
 * that cannot be bound, or an expired timeout, fails the task, and BundleResponseParser turns that
 * failure into an IOException.
 */
package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessengerIpcClientTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls because the failure may complete the task on the executor's thread rather than on the
	 * main looper; a failed task must both carry the given message and make parse throw
	 * SERVICE_NOT_AVAILABLE.
	 */
	private static void assertFails(Task<?> task, String message) throws Exception {
		while (!task.isComplete()) Thread.sleep(5);
		assertEquals(message, task.getException().getMessage());
		try {
			BundleResponseParser.INSTANCE.parse(task);
			fail();
		} catch (IOException e) {
			assertEquals("SERVICE_NOT_AVAILABLE", e.getMessage());
		}
	}

	@Test
	public void requestAndSendAreAnsweredByTheService() throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
		// Routes bindService for this intent to the stub's binder, whose handler replies to each
		// message on the main looper.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.google.android.gms", "Messenger"),
				Robolectric.setupService(GmsMessengerService.class).onBind(intent));
		Bundle data = new Bundle();
		data.putString("token", "abc");
		MessengerIpcClient client = MessengerIpcClient.getInstance(app);
		Task<Bundle> request = client.request(1, data);
		Task<Void> send = client.send(2, data);
		// Runs the queued main-looper work, including the binding and the stub's replies.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("abc", ((Bundle) BundleResponseParser.INSTANCE.parse(request)).getString("token"));
		assertTrue(send.isSuccessful());
		assertNull(send.getResult());
	}

	@Test
	public void failsWithoutServiceOrPastTimeout() throws Exception {
		// No service is registered for the intent in this test, so binding fails.
		MessengerIpcClient client = new MessengerIpcClient(app, new ScheduledThreadPoolExecutor(1));
		Task<Bundle> task = client.request(1, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		assertFails(task, "Null service connection");

		// schedule drops its delay and runs each task at once, so the client's timeout fires
		// before any reply can arrive.
		client = new MessengerIpcClient(app, new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> schedule(Runnable r, long delay, TimeUnit unit) {
				return super.schedule(r, 0, unit);
			}
		});
		assertFails(client.request(1, new Bundle()), "TIMEOUT");
	}
}
