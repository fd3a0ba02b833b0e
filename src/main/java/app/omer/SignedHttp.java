package app.omer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SignedHttp {
	
	/**
	 * Reads length bytes (a negative length: to the end) as UTF-8. Returns null on a read error or
	 * when the stream ends early.
	 */
	public static String readStream(InputStream in, int length) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 1024);
			byte[] buf = new byte[4096];
			while (length < 0 || out.size() < length) {
				int max = length < 0 ? buf.length : Math.min(buf.length, length - out.size());
				int n = in.read(buf, 0, max);
				if (n < 0) {
					if (length >= 0) { return null; }
					break;
				}
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
