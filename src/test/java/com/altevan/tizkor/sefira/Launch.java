package com.altevan.tizkor.sefira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.omer.LocationTracker;
import app.omer.SefiraPrefs;

/**
 * Starts the app under Robolectric (its host here): launches an activity by name at an optional date,
 * writes a PNG of its window to target/ and prints the texts of its visible views.
 * mvn test -Dtest=Launch [-Dactivity=HomeActivity] [-Dat="2027-05-10 21:00:00"] [-Dextras=count=33]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** Sets the wall clock the app reads (libfaketime, see pom.xml), e.g. "2027-05-10 21:00:00". */
	public static void setClock(String at) throws IOException {
		long want = java.sql.Timestamp.valueOf(at).getTime();
		writeClock("@" + at);
		// libfaketime can keep a stale time when other threads read the clock during a switch:
		// watch it a moment and switch again while it strays
		for (int i = 0; i < 20 && !holds(want); i++) {
			writeClock("+0");
			System.currentTimeMillis();
			writeClock("@" + at);
		}
	}

	private static boolean holds(long want) {
		for (int j = 0; j < 10; j++) {
			long until = System.nanoTime() + 5_000_000;
			while (System.nanoTime() < until) Thread.yield();
			if (Math.abs(System.currentTimeMillis() - want) > 60000) return false;
		}
		return true;
	}

	private static void writeClock(String spec) throws IOException {
		Path file = Paths.get(System.getProperty("faketime.file"));
		Path tmp = Paths.get(file + ".tmp");
		// libfaketime must never read a half-written file: write beside it, then move over it
		Files.write(tmp, (spec + "\n").getBytes(StandardCharsets.US_ASCII));
		Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE);
	}

	/** The app's singletons outlive Robolectric's per-test application: tests start afresh. */
	public static void freshApp() {
		ReflectionHelpers.setStaticField(SefiraPrefs.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationTracker.class, "instance", null);
	}

	@Test
	public void launch() throws Exception {
		String at = System.getProperty("at", "");
		if (!at.isEmpty()) setClock(at);
		else new File(System.getProperty("faketime.file")).delete();
		String name = System.getProperty("activity", "HomeActivity");
		Class<? extends Activity> type = Class.forName(name.contains(".") ? name
				: "com.altevan.tizkor.sefira.activity." + name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (String extra : System.getProperty("extras", "").split(",")) {
			String[] kv = extra.split("=", 2);
			if (kv.length < 2) continue;
			if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			else intent.putExtra(kv[0], kv[1]);
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.jumpDrawablesToCurrentState();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + type.getSimpleName() + " at " + new java.util.Date() + " -> " + png);
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
