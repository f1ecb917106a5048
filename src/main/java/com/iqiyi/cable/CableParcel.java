/*
 * Writes a value to a parcel behind an int flag word, where bit 0 marks a callback and bit 1 marks
 * a value too large to send inline. A large value travels through a MemoryFile, and the parcel
 * then carries only a descriptor and a byte length. writeFlagAndValue and readFlagAndValue must be
 * paired in the same stream order, and the reader replaces this instance's flags with those it
 * reads. Flags accumulate until resetFlag, so callers reset them before each write.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.iqiyi.cable.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

abstract class CableParcel {

    /**
     * Reflective handle looked up once and shared by all instances.
     */
    private static Method sGetFileDescriptorMethod;

    /**
     * Bit 0 is the callback flag and bit 1 the large flag.
     */
    private int mFlags;

    void resetFlag() {
        mFlags = 0;
    }

    void addCallbackFlag() {
        mFlags |= 1;
    }

    boolean hasCallbackFlag() {
        return (mFlags & 1) != 0;
    }

    private void addLargeFlag() {
        mFlags |= 1 << 1;
    }

    private boolean hasLargeFlag() {
        return (mFlags & (1 << 1)) != 0;
    }

    /**
     * The value is first marshalled into a temporary parcel to measure it. For example, with a
     * 200000-byte threshold, a 250000-byte value sets the large flag and goes through shared
     * memory, while a 1000-byte value is appended inline.
     */
    void writeFlagAndValue(Parcel dest, Object value) {
        Parcel valueParcel = Parcel.obtain();
        valueParcel.writeValue(value);
        int valueSize = valueParcel.dataSize();
        if (valueSize >= CableInitializer.getInitializer().largeThreshold()) {
            addLargeFlag();
        }
        // Saved so the flag word can be overwritten if the blob write fails.
        int flagsPosition = dest.dataPosition();
        dest.writeInt(mFlags);
        if (hasLargeFlag()) {
            int blobPosition = dest.dataPosition();
            writeBlobToParcel(dest, valueParcel);
            // writeBlobToParcel rewinds to its start position on failure, so an unchanged position
            // means nothing was written.
            if (dest.dataPosition() == blobPosition) {
                // Shared memory could not be set up, so rewrite the flags and send the value inline.
                mFlags &= ~(1 << 1);
                dest.setDataPosition(flagsPosition);
                dest.writeInt(mFlags);
                dest.appendFrom(valueParcel, 0, valueSize);
            }
        } else {
            dest.appendFrom(valueParcel, 0, valueSize);
        }
        valueParcel.recycle();
    }

    Object readFlagAndValue(Parcel src) {
        // The flags read here drive the choice between blob and inline reading and stay on this
        // instance for hasCallbackFlag.
        mFlags = src.readInt();
        return hasLargeFlag() ?
                readBlobFromParcel(src) : src.readValue(CableParcel.class.getClassLoader());
    }

    // large values are passed through shared memory; the parcel carries only the descriptor and the size
    void writeBlobToParcel(Parcel dest, Parcel valueParcel) {
        LogUtils.d("CableParcel", "writeBlobToParcel");
        int startPosition = dest.dataPosition();
        MemoryFile memoryFile = null;
        try {
            // Layout in the parcel: the descriptor, then the byte length as an int.
            byte[] valueBytes = valueParcel.marshall();
            memoryFile = new MemoryFile(null, valueBytes.length);
            memoryFile.writeBytes(valueBytes, 0, 0, memoryFile.length());
            FileDescriptor fileDescriptor = (FileDescriptor) (getFileDescriptorMethod().invoke(memoryFile));
            // The duplicate is an independent descriptor, so closing memoryFile in finally does
            // not close what is written to the parcel.
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
            // With this flag the ParcelFileDescriptor closes its own copy after writing it.
            parcelFileDescriptor.writeToParcel(dest, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            dest.writeInt(valueBytes.length);
        } catch (Exception e) {
            LogUtils.e("CableParcel", "writeBlobToParcel err %s", e);
            // Rewinding marks the failure for writeFlagAndValue, which then falls back to inline.
            dest.setDataPosition(startPosition);
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    Object readBlobFromParcel(Parcel src) {
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(src);
        if (parcelFileDescriptor == null) {
            LogUtils.w("CableParcel", "ParcelFileDescriptor null");
            return null;
        }
        int valueBytesLength = src.readInt();
        Parcel valueParcel = Parcel.obtain();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            // A negative length from the stream is rejected before any buffer is sized.
            if (valueBytesLength < 0) {
                throw new IOException("invalid blob length " + valueBytesLength);
            }
            byte[] buffer = new byte[8192];
            // Reads in chunks of at most 8192 bytes until the declared length is met or EOF. For
            // example, 20000 bytes arrive as 8192, 8192 and 3616; on an early EOF, fewer bytes are
            // unmarshalled.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(valueBytesLength, buffer.length));
            int remaining = valueBytesLength;
            int count;
            while (remaining > 0 && (count = fis.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                bos.write(buffer, 0, count);
                remaining -= count;
            }
            byte[] valueBytes = bos.toByteArray();
            valueParcel.unmarshall(valueBytes, 0, valueBytes.length);
            valueParcel.setDataPosition(0);
            // The value is read back with the same class loader the inline path uses.
            return valueParcel.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            LogUtils.e("CableParcel", "readBlobFromParcel err %s", e);
        } finally {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                LogUtils.e("CableParcel", "readBlobFromParcel err %s", e);
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e("CableParcel", "readBlobFromParcel err %s", e);
                }
            }
            valueParcel.recycle();
        }
        // Any failure during the read ends here with null, after the descriptor, stream and
        // temporary parcel have been released.
        return null;
    }

    @SuppressLint("PrivateApi")
    private synchronized Method getFileDescriptorMethod() throws NoSuchMethodException {
        if (sGetFileDescriptorMethod == null) {
            sGetFileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        }
        return sGetFileDescriptorMethod;
    }

}
