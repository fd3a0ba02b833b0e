/*
 * Parcelable creator that rebuilds a Feature from a safe-parcel. It reads tagged fields up to the
 * end position given by the object header, then passes name, old version and version to the
 * Feature constructor.
 */
package d1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator
{
   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      // validateObjectHeader returns the end offset of this object, which bounds the loop and is
      // checked again by ensureAtEnd.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String featureName = null;
      int oldVersion = 0;
      long version = -1L;
      while (parcel.dataPosition() < end)
      {
         int fieldHeader = SafeParcelReader.readHeader(parcel);
         // Fields may arrive in any order, and a repeated id simply overwrites the earlier value.
         switch (SafeParcelReader.getFieldId(fieldHeader))
         {
            case 1:
               featureName = SafeParcelReader.createString(parcel, fieldHeader);
               break;

            case 2:
               oldVersion = SafeParcelReader.readInt(parcel, fieldHeader);
               break;

            case 3:
               version = SafeParcelReader.readLong(parcel, fieldHeader);
               break;

            // Unknown field ids are passed to skipUnknownField instead of stopping the read. Absent fields keep
            // their defaults: null, 0 and -1.
            default:
               SafeParcelReader.skipUnknownField(parcel, fieldHeader);
               break;
         }
      }
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new Feature(featureName, oldVersion, version);
   }

   @Override
   public final Object[] newArray(int size)
   {
      // Returns a Feature array so that callers casting the result to Feature[] succeed.
      return new Feature[size];
   }
}
