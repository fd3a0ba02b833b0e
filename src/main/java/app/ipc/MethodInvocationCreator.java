/*
 * Rebuilds a MethodInvocation from a parcel in the tagged-field format. It validates the object
 * header to learn where the object ends, then reads field headers one after another until that
 * position, routing each by field id into a local variable, and finally builds the object from
 * those locals. Fields may arrive in any order or be absent, in which case the local keeps its
 * default.
 */
package app.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.MethodInvocation;

public final class MethodInvocationCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    long startTimeMillis = 0L;
    long endTimeMillis = 0L;
    String callingModuleId = null;
    String callingEntryPoint = null;
    int methodKey = 0;
    int resultStatusCode = 0;
    int connectionStatusCode = 0;
    int serviceId = 0;
    // Starts at -1 rather than 0, so a parcel without field 9 yields a latency of -1.
    int latencyMillis = -1;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        // Lets the parcel carry field ids this reader does not know without breaking the loop.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        methodKey = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        resultStatusCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 3: 
        connectionStatusCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 4: 
        startTimeMillis = SafeParcelReader.readLong(parcel, header);
        break;
      case 5: 
        endTimeMillis = SafeParcelReader.readLong(parcel, header);
        break;
      case 6: 
        callingModuleId = SafeParcelReader.createString(parcel, header);
        break;
      case 7: 
        callingEntryPoint = SafeParcelReader.createString(parcel, header);
        break;
      case 8: 
        serviceId = SafeParcelReader.readInt(parcel, header);
        break;
      case 9: 
        latencyMillis = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Run after the loop so a field that overran the object's end is caught before the object is
    // built.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new MethodInvocation(methodKey, resultStatusCode, connectionStatusCode, startTimeMillis, endTimeMillis, callingModuleId, callingEntryPoint, serviceId, latencyMillis);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    // Gives an array typed as MethodInvocation, not Object, for the parcel framework.
    return new MethodInvocation[size];
  }
}
