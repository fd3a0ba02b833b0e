/*
 * Writes objects in a tagged-field parcel format. Each field starts with an int whose low 16 bits
 * are the field id and high 16 bits the payload size; when the size is not known in advance the
 * high half is all ones and a second int holds the length, patched in after the payload is
 * written. Callers bracket an object with beginObjectHeader and finishObjectHeader and write
 * fields between them. A null value is written as a zero-size field when optional is true and
 * omitted otherwise.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelHelper {

    public static int beginObjectHeader(Parcel parcel) {
        // Returns the position just after the header, which must be passed unchanged to
        // finishObjectHeader.
        return writeHeaderStart(parcel, 20293);
    }

    public static void finishObjectHeader(Parcel parcel, int startPos) {
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeBoolean(Parcel parcel, int fieldId, boolean field) {
        // Booleans take a 4-byte int slot holding 1 or 0.
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(field ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle, boolean optional) {
        if (bundle == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeBundle(bundle);
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeFloat(Parcel parcel, int fieldId, float field) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(field);
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder binder, boolean optional) {
        if (binder == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeInt(Parcel parcel, int fieldId, int field) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(field);
    }

    public static void writeIntArray(Parcel parcel, int fieldId, int[] fields, boolean optional) {
        if (fields == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeIntArray(fields);
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeLong(Parcel parcel, int fieldId, long field) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(field);
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int flags, boolean optional) {
        if (parcelable == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeString(Parcel parcel, int fieldId, String string, boolean optional) {
        if (string == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeString(string);
        writeHeaderEnd(parcel, startPos);
    }

    public static void writeStringList(Parcel parcel, int fieldId, List<String> list, boolean optional) {
        if (list == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeStringList(list);
        writeHeaderEnd(parcel, startPos);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int fieldId, T[] array, int flags, boolean optional) {
        if (array == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int arrayLength;
        int i;
        Parcelable parcelable;

        int startPos = writeHeaderStart(parcel, fieldId);
        arrayLength = array.length;
        // The element count comes first so a reader knows how many entries follow.
        parcel.writeInt(arrayLength);

        for (i = 0; i < arrayLength; ++i) {
            parcelable = array[i];
            if (parcelable == null) {
                // A null element is a bare 0 with no body behind it.
                parcel.writeInt(0);
            } else {
                writeParcelableBody(parcel, parcelable, flags);
            }
        }

        writeHeaderEnd(parcel, startPos);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int fieldId, List<T> list, boolean optional) {
        if (list == null) {
            if (!optional) {
                return;
            }

            writeHeader(parcel, fieldId, 0);
            return;
        }

        int listSize;
        int i;
        Parcelable parcelable;

        int startPos = writeHeaderStart(parcel, fieldId);
        listSize = list.size();
        parcel.writeInt(listSize);

        for (i = 0; i < listSize; ++i) {
            parcelable = list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, unlike the array variant, which
                // passes the caller's flags.
                writeParcelableBody(parcel, parcelable, 0);
            }
        }

        writeHeaderEnd(parcel, startPos);
    }

    // Writes a field header with a placeholder length that writeHeaderEnd patches later
    private static int writeHeaderStart(Parcel parcel, int fieldId) {
        // All ones in the high half mark that the real length follows in the next int.
        parcel.writeInt(fieldId | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void writeHeaderEnd(Parcel parcel, int startPos) {
        int pos = parcel.dataPosition();
        // The length slot sits 4 bytes before startPos; for a field whose header starts at 100,
        // startPos is 108, and a 12-byte payload ending at 120 writes 12 at 104.
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(pos - startPos);
        parcel.setDataPosition(pos);
    }

    private static void writeHeader(Parcel parcel, int fieldId, int size) {
        // Size goes in the high 16 bits, so sizes and ids must each fit in 16 bits; writeLong with
        // id 5 writes 0x00080005.
        parcel.writeInt(fieldId | (size << 16));
    }

    private static void writeParcelableBody(Parcel parcel, Parcelable parcelable, int flags) {
        int startPos = parcel.dataPosition();
        // Placeholder later overwritten with the body length, which also tells a reader the
        // element is present.
        parcel.writeInt(1);
        int pos = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int newPos = parcel.dataPosition();
        parcel.setDataPosition(startPos);
        parcel.writeInt(newPos - pos);
        parcel.setDataPosition(newPos);
    }
}
