package d1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

public final class e_2 implements Parcelable.Creator
{
   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      // Used as the end bound: fields are read until dataPosition reaches it.
      int header = h1.a_2.r(parcel);
      String featureName = null;
      int version = 0;
      long previousVersion = -1L;
      while (parcel.dataPosition() < header)
      {
         int fieldHeader = h1.a_2.l(parcel);
         switch (h1.a_2.i(fieldHeader))
         {
            case 1:
               featureName = h1.a_2.d(parcel, fieldHeader);
               break;

            case 2:
               version = h1.a_2.n(parcel, fieldHeader);
               break;

            case 3:
               previousVersion = h1.a_2.o(parcel, fieldHeader);
               break;

            // Unknown field ids are passed to q instead of stopping the read. Absent fields keep
            // their defaults: null, 0 and -1.
            default:
               h1.a_2.q(parcel, fieldHeader);
               break;
         }
      }
      h1.a_2.h(parcel, header);
      return new Feature(featureName, version, previousVersion);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new Feature[size];
   }
}
