package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ConnectorOutputStream;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.Packet;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class NexusWriter {
    private Nexus connection;

    /**
     * The running code, refreshed on every startup().
     * The writing loop stops once its code no longer matches this one.
     */
    private int runCode;

    volatile boolean done;

    private Thread keepAliveThread;

    private Future<?> writerFuture;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nexus-writer");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ConnectorOutputStream output;

    private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<>(
            500, true);

    private NexusWriter() {
    }

    static NexusWriter getInstance() {
        return NexusWriter.Singleton.INSTANCE;
    }

    NexusWriter newConnection(Nexus connection) {
        this.connection = connection;
        output = new ConnectorOutputStream(this.connection.outputStream, this.connection.isNewPort());
        done = false;
        return this;
    }

    /**
     * tail the given packet to the blocking queue.
     *
     * @param packet packet to send.
     * @return false if the packet send failed.
     */
    boolean sendPacket(Packet packet) {
        if (done) {
            return false;
        } else {
            // Invoke interceptors for the new packet that is about to be sent.
            connection.firePacketInterceptors(packet);
            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                L.e("sendPacket Interrupted");
                return false;
            }
            synchronized (queue) {
                queue.notifyAll();
            }
            connection.firePacketSendingListeners(packet);
            return true;
        }
    }

    /**
     * Starts the packet writer task, cancelling a previously running one. The
     * packet writer will continue writing packets until shutdown() is called.
     */
    void startup() {
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }
        writerFuture = executor.submit(new Runnable() {
            public void run() {
                runCode = hashCode();
                writePackets(runCode);
            }
        });
    }

    /**
     * Shuts down the packet writer. Once this method has been called, no further
     * packets will be written to the server.
     */
    public void shutdown() {
        done = true;
        synchronized (queue) {
            queue.notifyAll();
        }
        if (keepAliveThread != null) {
            // close keepAliveThread
            keepAliveThread.interrupt();
        }

        if (writerFuture != null) {
            // close writerFuture
            writerFuture.cancel(true);
        }

        CodeUtils.closeStream(output);
    }

    /**
     * Returns the next available packet from the queue for writing.
     *
     * @return the next packet for writing.
     */
    private Packet nextPacket() {
        Packet packet = null;
        // Wait until there's a packet or we're done.
        while (!done && (packet = queue.poll()) == null) {
            try {
                synchronized (queue) {
                    if (!done && queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ie) {
                L.e("nextPacket Interrupted");
                Thread.currentThread().interrupt();
                break;
            }
        }

        return packet;
    }

    private void writePackets(int tmpRunCode) {
        try {
            // Write out packets from the queue.
            while (!done && runCode == tmpRunCode && !Thread.currentThread().isInterrupted()) {
                Packet packet = nextPacket();
                if (packet != null) {
                    if (packet.toMana() != null) {
                        output.write(packet.toMana());
                    } else {
                        output.writeWithHeader(packet.toXML());
                    }
                    if (queue.isEmpty()) {
                        output.flush();
                    }
                }
            }
            if (!done && Thread.currentThread().isInterrupted()) {
                return;
            }
            // Flush out the rest of the queue.
            try {
                while (!queue.isEmpty()) {
                    Packet packet = queue.remove();
                    if (packet.toMana() != null) {
                        output.write(packet.toMana());
                    } else {
                        output.writeWithHeader(packet.toXML());
                    }
                }

                output.flush();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                queue.clear();
                try {
                    output.close();
                } catch (Throwable ignored) {
                    // Closing errors are ignored.
                }
            }

        } catch (IOException ioe) {
            // The exception can be ignored if the the connection is 'done'
            // or if the it was caused because the socket got closed
            if (!(done || connection.isSocketClosed())) {
                done = true;
                if (connection.connReader != null) {
                    connection.notifyConnectionError(ioe);
                }
            }
        }

    }


    interface Singleton {
        NexusWriter INSTANCE = new NexusWriter();
    }
}
