/*
 * Bundles a location, its source mode and an optional address, formats coordinates for display,
 * and passes the three through a Parcel.
 */
package com.altevan.tizkor.sefira.util;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A location with the mode it came from (1 auto, 2 manual, 3 off) and its address, if known.
 */
public class WrappedLocation implements Parcelable {
	public final int mode;
	public final Location location;
	public final String address;
	
	public WrappedLocation(int mode, Location location, String address) {
		this.mode = mode;
		this.location = location;
		this.address = address;
	}
	
	/**
	 * Only checks the location; mode and address may be anything.
	 */
	public boolean isValid() {
		return location != null;
	}
	
	/** Four decimals of absolute degrees, each followed by N/S or E/W. */
	public static String format(double lat, double lon) {
		// Locale.US fixes the decimal point; e.g. -33.5, 151.25 gives 33.5000°S 151.2500°E.
		return String.format(Locale.US, "%.4f\u00b0%c %.4f\u00b0%c",
				Math.abs(lat), lat < 0 ? 'S' : 'N', Math.abs(lon), lon < 0 ? 'W' : 'E');
	}
	
	public String formatCoords() {
		return location == null ? "N/A" : format(location.getLatitude(), location.getLongitude());
	}
	
	@Override
	public String toString() {
		// An empty address counts as none, falling back to coordinates or N/A.
		return (address != null && address.length() > 0) ? address : formatCoords();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match createFromParcel: int, location, string.
		dest.writeInt(mode);
		dest.writeParcelable(location, flags);
		dest.writeString(address);
	}
	
	public static final Parcelable.Creator<WrappedLocation> CREATOR = new Parcelable.Creator<WrappedLocation>() {
		@Override
		public WrappedLocation createFromParcel(Parcel in) {
			int mode = in.readInt();
			// Location's class loader is passed so the nested parcelable can be rebuilt.
			Location location = in.readParcelable(Location.class.getClassLoader());
			return new WrappedLocation(mode, location, in.readString());
		}
		
		@Override
		public WrappedLocation[] newArray(int size) {
			return new WrappedLocation[size];
		}
	};
}
