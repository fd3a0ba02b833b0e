package d1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e_2 implements Parcelable.Creator
{
   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      // Used as the end bound: fields are read until dataPosition reaches it.
      int header = SafeParcelReader.validateObjectHeader(parcel);
      String featureName = null;
      int version = 0;
      long previousVersion = -1L;
      while (parcel.dataPosition() < header)
      {
         int fieldHeader = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(fieldHeader))
         {
            case 1:
               featureName = SafeParcelReader.createString(parcel, fieldHeader);
               break;

            case 2:
               version = SafeParcelReader.readInt(parcel, fieldHeader);
               break;

            case 3:
               previousVersion = SafeParcelReader.readLong(parcel, fieldHeader);
               break;

            // Unknown field ids are passed to skipUnknownField instead of stopping the read. Absent fields keep
            // their defaults: null, 0 and -1.
            default:
               SafeParcelReader.skipUnknownField(parcel, fieldHeader);
               break;
         }
      }
      SafeParcelReader.ensureAtEnd(parcel, header);
      return new Feature(featureName, version, previousVersion);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new Feature[size];
   }
}
