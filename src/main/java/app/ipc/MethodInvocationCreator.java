package app.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.common.internal.MethodInvocation;

/**
 * Rebuilds a MethodInvocation from a field-tagged parcel. Fields may arrive in any order, and any
 * field that is absent keeps the default set below.
 */
public final class MethodInvocationCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readHeader(parcel);
    long startTimeMillis = 0L;
    long endTimeMillis = 0L;
    String callingModuleId = null;
    String callingEntryPoint = null;
    int methodKey = 0;
    int resultStatusCode = 0;
    int connectionStatusCode = 0;
    int serviceId = 0;
    // Defaults to -1 rather than 0 when field 9 is absent, so a missing latency stays distinct
    // from a real zero.
    int latencyMillis = -1;
    // Reading stops at the end position of this object, so data that follows it in the parcel is
    // left untouched.
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readFieldHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      default: 
        // Unknown field ids are skipped rather than rejected, so a parcel carrying extra fields
        // still reads.
        ParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        methodKey = ParcelReader.readInt(parcel, header);
        break;
      case 2: 
        resultStatusCode = ParcelReader.readInt(parcel, header);
        break;
      case 3: 
        connectionStatusCode = ParcelReader.readInt(parcel, header);
        break;
      case 4: 
        startTimeMillis = ParcelReader.readLong(parcel, header);
        break;
      case 5: 
        endTimeMillis = ParcelReader.readLong(parcel, header);
        break;
      case 6: 
        callingModuleId = ParcelReader.readString(parcel, header);
        break;
      case 7: 
        callingEntryPoint = ParcelReader.readString(parcel, header);
        break;
      case 8: 
        serviceId = ParcelReader.readInt(parcel, header);
        break;
      case 9: 
        latencyMillis = ParcelReader.readInt(parcel, header);
      }
    }
    ParcelReader.finishHeader(parcel, end);
    return new MethodInvocation(methodKey, resultStatusCode, connectionStatusCode, startTimeMillis, endTimeMillis, callingModuleId, callingEntryPoint, serviceId, latencyMillis);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new MethodInvocation[size];
  }
}
