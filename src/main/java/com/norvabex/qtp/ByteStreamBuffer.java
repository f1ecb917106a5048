/*
 * Exposes bytes in a heap ByteBuffer as an InputStream. size counts the bytes written at the
 * buffer's front, and errorCode records whether the transfer is running, finished, cancelled or
 * failed. Bulk read copies out what is there and shifts any rest to the front. When the buffer is
 * empty it waits on this object's monitor. A writer using getBuffer must move the buffer position
 * and size together, because read flips on position and counts by size. It must also notify under
 * the same lock to wake a waiting reader.
 */
package com.norvabex.qtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;

/**
 * An input stream that reads from a byte buffer filled by the native side.
 */
public class ByteStreamBuffer extends InputStream {

    private ByteBuffer buffer;
    private volatile int size = 0;
    private long readTimeout = 10000L;
    private boolean closed = false;
    /**
     * -2 when cancelled, 0 or -1 when finished, positive for a native error code.
     */
    private volatile long errorCode = -9L;

    public ByteStreamBuffer(int bufferSize) {
        buffer = ByteBuffer.allocate(bufferSize);
    }

    /**
     * Calls read until len bytes are copied or read reports the end, returning the total copied.
     * The total is below len when the stream ended early, and timeouts and errors propagate as
     * exceptions.
     */
    public int readFully(byte[] buf, int len) throws IOException {

        int off = 0;
        int readed = 0;
        while (len > 0 && (readed = read(buf, off, len)) != -1) {
            off += readed;
            len -= readed;
        }
        return off;
    }

    @Override
    public int available() {
        return size;
    }

    public byte[] getBuffer() {
        return buffer.array();
    }

    public int getSize() {
        return size;
    }

    @Override
    public void close() {
        closed = true;
        errorCode = -2L;
        reset();
    }

    /**
     * True only for 0. False for positive error codes, -1, -2 and the initial -9.
     */
    public boolean isOk() {
        return errorCode == 0L;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        // Argument checks run first, so a zero-length read returns 0 even on a closed or failed
        // stream.
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        if (closed) {
            throw new IOException("closed");
        }
        if (errorCode == -2L)
            throw new IOException("Already Canceled!");

        if (errorCode > 0L) {
            throw new IOException("QTP Error:" + errorCode);
        }

        // flip exposes bytes 0..size-1. With size 10 and len 4, four bytes are copied and size
        // drops to 6. clear then put moves array bytes 4..9 to the front, so the next read starts
        // at offset 0.
        if (size > 0) {
            synchronized (this) {
                buffer.flip();
                if (len >= size) {
                    len = size;
                    buffer.get(b, off, len);
                    size = 0;
                    buffer.clear();
                } else {
                    byte[] arr = buffer.array();
                    buffer.get(b, off, len);
                    size -= len;
                    buffer.clear();
                    buffer.put(arr, len, (int) size);
                }
            }
            return len;
        }

        // Each pass checks for an end state, waits up to readTimeout, then rechecks end, close,
        // cancel and error in that order before copying. A wake-up with no data after less than
        // readTimeout loops again, while a full timeout throws.
        while (size == 0) {
            synchronized (this) {
                if (size == 0 && (errorCode == 0L || errorCode == -1L)) {
                    return -1;
                }

                final long now = System.currentTimeMillis();
                try {
                    this.wait(readTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new InterruptedIOException("thread interrupted");
                }

                if (size == 0 && (errorCode == 0L || errorCode == -1L)) {
                    return -1;
                }

                if (closed) {
                    throw new IOException("closed");
                }


                if (errorCode == -2L) {
                    throw new IOException("Already Canceled!");
                }

                if (errorCode > 0L)
                    throw new IOException("QTP Error:" + errorCode);
                if (size != 0) {
                    buffer.flip();
                    if (len >= size) {
                        len = size;
                        buffer.get(b, off, len);
                        size = 0;
                        buffer.clear();
                    } else {
                        byte[] arr = buffer.array();
                        buffer.get(b, off, len);
                        size -= len;
                        buffer.clear();
                        buffer.put(arr, len, (int) size);
                    }
                    return len;
                }
                long spent = System.currentTimeMillis() - now;
                if (spent >= readTimeout) {
                    throw new IOException("Read Timeout");
                }
            }
        }
        return 0;
    }

    public synchronized void reset() {
        size = 0;
        buffer.clear();
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public synchronized int read() {
        if (size > 0) {
            buffer.flip();
            int value = buffer.get() & 0xFF;
            buffer.compact();
            size--;
            return value;
        }
        return -1;
    }
}
