/*
 * Checks two safe-parcel creators against parcels built field by field with ParcelHelper.
 * MethodInvocation results are compared by marshalling both the parsed object and an expected one,
 * so every field counts; Feature results are compared through its getters and equals.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.ipc.MethodInvocationCreator;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.MethodInvocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelHelperTest {

	/**
	 * Moves back to the start, so the creator reads what was just written.
	 */
	private static Parcel rewind(Parcel p) {
		p.setDataPosition(0);
		return p;
	}

	private static byte[] bytes(MethodInvocation m) {
		Parcel p = Parcel.obtain();
		m.writeToParcel(p, 0);
		return p.marshall();
	}

	@Test
	public void methodInvocationReadsAllFieldsInAnyOrderSkippingUnknown() {
		Parcel p = Parcel.obtain();
		// Fields are written out of id order, with an unknown id 12 in the middle, so the reader
		// must match by id and skip what it does not know.
		int start = ParcelHelper.beginObjectHeader(p);
		ParcelHelper.writeString(p, 7, "entry", false);
		ParcelHelper.writeInt(p, 9, 90);
		ParcelHelper.writeLong(p, 5, 50L);
		ParcelHelper.writeString(p, 12, "unknown", false);
		ParcelHelper.writeInt(p, 1, 10);
		ParcelHelper.writeInt(p, 3, 30);
		ParcelHelper.writeString(p, 6, "module", false);
		ParcelHelper.writeLong(p, 4, 40L);
		ParcelHelper.writeInt(p, 8, 80);
		ParcelHelper.writeInt(p, 2, 20);
		ParcelHelper.finishObjectHeader(p, start);
		// A trailing int after the object checks that the reader stops exactly at the object's
		// end.
		p.writeInt(77);
		MethodInvocation m = (MethodInvocation) new MethodInvocationCreator().createFromParcel(rewind(p));
		assertArrayEquals(bytes(new MethodInvocation(10, 20, 30, 40L, 50L, "module", "entry", 80, 90)), bytes(m));
		assertEquals(77, p.readInt());

		p = Parcel.obtain();
		ParcelHelper.finishObjectHeader(p, ParcelHelper.beginObjectHeader(p));
		m = (MethodInvocation) new MethodInvocationCreator().createFromParcel(rewind(p));
		// An empty object gives the defaults: zeros, null strings and -1 for the last field.
		assertArrayEquals(bytes(new MethodInvocation(0, 0, 0, 0L, 0L, null, null, 0, -1)), bytes(m));
	}

	@Test
	public void featureReadsFieldsAndDefaults() {
		Parcel p = Parcel.obtain();
		int start = ParcelHelper.beginObjectHeader(p);
		ParcelHelper.writeLong(p, 3, 12L);
		// Field 4 is unknown to FeatureCreator and must be skipped.
		ParcelHelper.writeBoolean(p, 4, true);
		ParcelHelper.writeInt(p, 2, 5);
		ParcelHelper.writeString(p, 1, "location", false);
		ParcelHelper.finishObjectHeader(p, start);
		Feature f = (Feature) new d1.FeatureCreator().createFromParcel(rewind(p));
		assertEquals("location", f.getName());
		assertEquals(12L, f.getVersion());

		p = Parcel.obtain();
		start = ParcelHelper.beginObjectHeader(p);
		ParcelHelper.writeInt(p, 2, 5);
		ParcelHelper.finishObjectHeader(p, start);
		// With only field 2 written, the name falls back to null and the version to -1.
		assertEquals(new Feature(null, 5, -1L), new d1.FeatureCreator().createFromParcel(rewind(p)));
	}
}
