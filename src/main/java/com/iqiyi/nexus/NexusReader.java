/*
 * Reads framed packets from the connection's input stream on a pooled daemon thread, verifies each
 * body against check bytes in its header, and routes it to handlers by its business type. A
 * byte-driven state machine in parseConnectorPackets scans for the magic byte, reads a two-byte
 * body length and a 12-byte header, then collects the body, which may span several reads. The
 * caller must call newConnection before startup. The runCode and done fields let startup and
 * shutdown stop an earlier parse loop and suppress error reports once the connection is closed.
 */
package com.iqiyi.nexus;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.connector.StreamParser;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.x_imsdk.core.utils.EncoderUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Read the streams, and deliver the packets to different Collectors.
 * <p/>
 */
class NexusReader {

    /**
     * The running code, refreshed on every startup().
     * The parsing loop stops once its code no longer matches this one.
     */
    private volatile int runCode;
    /**
     * Set false by newConnection and true by shutdown; while true, shutdown skips the closed
     * notification and parse errors are not reported.
     */
    volatile boolean done;

    /**
     * Each startup submits a new parse task here, and a cancelled task may still be blocked in
     * read, so the pool allows several reader threads at once; daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(20, new ThreadFactory() {
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            String threadName = "nexus-reader-" + THREAD_NUMBER.getAndIncrement();
            L.d("NexusReader newThread: " + threadName);
            Thread thread = new Thread(r, threadName);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Handle of the current parse task, used by startup and shutdown to cancel it.
     */
    private Future<?> readerFuture;

    /**
     * Runs ArcaneListener callbacks so that a slow listener cannot hold up the parsing thread.
     */
    private ExecutorService listenerExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            String threadName = "nexus-reader-listener-" + THREAD_NUMBER.getAndIncrement();
            Thread thread = new Thread(r, threadName);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Holds an XMPP stream-opening body until the matching features body arrives, so that both can
     * be returned as one string.
     */
    private StringBuilder packetBuilder;
    private BufferedInputStream input;

    private Nexus nexus;

    /**
     * Private so that the only instance is the one held by Singleton.
     */
    private NexusReader() {
        L.d("NexusReader init");
    }

    static NexusReader getInstance() {
        return NexusReader.Singleton.INSTANCE;
    }

    /**
     * Must run before startup, because the parse loop reads from input and reports through nexus;
     * it also re-arms done for the new connection.
     */
    NexusReader newConnection(Nexus nexus) {
        L.d("NexusReader newConnection");
        this.nexus = nexus;
        // Each new connection replaces the stream, so an older loop reading the previous stream
        // gets an error or -1 once that stream is closed.
        input = new BufferedInputStream(nexus.inputStream);
        done = false;
        return this;
    }

    /**
     * Starts the packet reader task, cancelling a previously running one.
     */
    synchronized void startup() {
        L.d("NexusReader startup");
        if (readerFuture != null) {
            L.d("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }
        // The new task records the identity hash of its own Runnable as runCode; the previous
        // task's code then no longer matches, so its loop stops after its current read returns.
        readerFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                runCode = hashCode();
                L.d("NexusReader startup, submit runCode: " + runCode);
                parseConnectorPackets(runCode);
            }
        });
    }

    /**
     * Shuts the packet reader down.
     */
    public void shutdown() {
        L.d("NexusReader shutdown");
        // Listeners are told only on the first shutdown after newConnection, because done is set
        // right after.
        if (!done) {
            // Notify connection listeners that the connection is closed.
            Collection<NexusListener> collections = nexus.getNexusListeners();
            for (NexusListener listener : collections) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Setting done before closing the stream lets the parse loop's catch block tell a
        // deliberate close apart from a real error.
        done = true;
        if (readerFuture != null) {
            L.d("NexusReader shutdown, readerFuture cancel");
            readerFuture.cancel(true);
        }
        // Closing the stream unblocks a parse thread waiting in read, which then ends through its
        // catch block.
        CodeUtils.closeStream(input);
        L.d("NexusReader shutdown, closeStream done");
    }

    private void parseConnectorPackets(int runCode) {
        try {
            // All parser state lives outside the read loop, so a frame split across reads resumes
            // in the same state with the next chunk.
            StreamParser.Event eventType = StreamParser.Event.VOID_BYTE;

            // A read returns at most 2048 bytes, so any body longer than that always passes
            // through BODY_REMAIN.
            byte[] buffer = new byte[2048];

            Arcane arcane;
            Spell spell = null;
            int parseLen;
            int available = 0;
            // The two bytes following the magic byte.
            byte[] header = null;
            // The 12 raw bytes of the spell header.
            byte[] buff = null;
            // Number of body bytes collected so far for a body split over reads.
            int cnt = 0;
            // Next write position in buff.
            int headerIndex = 0;
            // Body bytes collected so far for a body split over reads.
            byte[] preBytes = null;

            boolean doStop;

            // Begin parsing.
            do {
                // Checked once per read, so a superseded loop leaves only after a read completes.
                doStop = !(runCode == this.runCode);
                if (!doStop) {
                    available = input.read(buffer);
                    if (available == -1) {
                        break;
                    }
                    // Copies only the bytes actually read, so later range copies never include
                    // stale bytes from an earlier, longer read.
                    byte[] bytes = Arrays.copyOfRange(buffer, 0, available);

          {
            Log.d("CONNECTOR", "Recv(" + bytes.length + "): " + HCTools.toString(bytes));
          }

                    for (int i = 0; i < available; i++) {
                        byte b = bytes[i];
                        switch (eventType) {
                            //Init event
                            case VOID_BYTE:
                                // Bytes before the magic byte are discarded, which also
                                // resynchronises the parser after a rejected header.
                                if (b == Mana.MAGIC) {
                                    eventType = StreamParser.Event.BUSINESS;
                                }
                                break;
                            case BUSINESS:
                    // The first length byte goes into header[2]; header[0] and header[1] stay
                    // zero, so the four bytes read as a non-negative big-endian int.
                    if (header == null) {
                        header = new byte[4];
                        header[2] = b;
                        break;
                    }
                    header[3] = b;
                    ByteBuffer bb = ByteBuffer.wrap(header);
                    // For example, length bytes 0x01 0x2C give 0x0000012C, which is 300.
                    int bodyLen = bb.getInt();
                    // A zero-length frame carries no spell header here; the parser drops it and
                    // looks for the next magic byte.
                    if (bodyLen == 0) {
                        header = null;
                        eventType = StreamParser.Event.VOID_BYTE;
                        break;
                    }
                    eventType = StreamParser.Event.HEADER;
                                break;
                            case HEADER:
                    // The 12-byte spell header is rebuilt from the magic byte and the two length
                    // bytes, so only nine more stream bytes are needed: indexes 3 to 11, starting
                    // with the current byte.
                    if (buff == null) {
                        buff = new byte[12];
                        buff[0] = Mana.MAGIC;
                        buff[1] = header[2];
                        buff[2] = header[3];
                        header = null;
                        headerIndex = 3;
                    }

                    if (headerIndex < 12) {
                        buff[headerIndex] = b;
                        headerIndex++;
                    }
                    if (headerIndex == 12) {
                        spell = Spell.parse(buff);
                        // A negative body length maps to 0, which falls to the default case, so
                        // that header is dropped; only business types 1, 2, 3 and 8 go on to
                        // collect a body.
                        switch (spell.getBodyLength() < 0 ? 0 : spell.getBusiness()) {
                            case 1:
                            case 2:
                            case 3:
                            case 8:
                                eventType = StreamParser.Event.BODY_START;
                                break;
                            default:
                                spell = null;
                                eventType = StreamParser.Event.VOID_BYTE;
                                break;
                        }
                        buff = null;
                        headerIndex = 0;
                    }
                                break;
                            case BODY_START:
                    // When the whole body is in this chunk, it is sliced out directly. For
                    // example, with available 100, i 40 and body length 30, bytes 40 to 69 are
                    // copied and i becomes 69, so the loop resumes at 70.
                    if (i + spell.getBodyLength() <= available) {
                        byte[] bodyBuff = Arrays.copyOfRange(bytes, i, (i + spell.getBodyLength()));
                        arcane = new Arcane(spell, bodyBuff);
                        i += spell.getBodyLength() - 1;
                        processArcane(arcane);
                        spell = null;
                        eventType = StreamParser.Event.VOID_BYTE;
                    } else {
                        // Otherwise the rest of this chunk is kept in preBytes, cnt counts it, and
                        // i jumps to the end so that the next read continues in BODY_REMAIN.
                        cnt = available - i;
                        preBytes = Arrays.copyOfRange(bytes, i, available);
                        eventType = StreamParser.Event.BODY_REMAIN;
                        i = available - 1;
                    }
                                break;
                            case BODY_REMAIN:
                    // Bytes still missing. For example, a 3000-byte body with 1200 bytes already
                    // collected needs 1800 more.
                    parseLen = spell.getBodyLength() - cnt;
                    if (i + parseLen <= available) {
                        byte[] lastBuff = Arrays.copyOfRange(bytes, i, (i + parseLen));

                        if (preBytes != null) {
                            byte[] body = HCTools.mergeByteArray(preBytes, lastBuff);

                            arcane = new Arcane(spell, body);

                            processArcane(arcane);
                            preBytes = null;
                        }
                        spell = null;
                        // Skips past the bytes just consumed; the loop's own increment lands on
                        // the byte right after the body.
                        i += (parseLen - 1);
                        eventType = StreamParser.Event.VOID_BYTE;
                        cnt = 0;
                    } else {
                        cnt += available - i;
                        byte[] lastBuff = Arrays.copyOfRange(bytes, i, (available - i));

                        if (preBytes != null) {
                            preBytes = HCTools.mergeByteArray(preBytes, lastBuff);
                        }
                        eventType = StreamParser.Event.BODY_REMAIN;
                        i = available - 1;
                    }
                                break;
                            default:
                                break;
                        }

                    }
                }

            } while (!doStop);

            // End of stream is turned into an exception so that the catch block reports it like
            // any other read failure.
            if (available == -1) {
                L.d("NexusReader, Parser: Socket closed.");
                // Throw an exception in case the socket is not closed
                throw new SocketException("Socket closed.");
            }
            L.d("NexusReader, Parser: Over");

        } catch (Throwable e) {
            // Errors are reported only while the connection is still live; after shutdown or a
            // socket close they are dropped.
            if (!done && !nexus.isSocketClosed()) {
                nexus.notifyConnectionError(e);
            }
        }

    }

    /**
     * Process connector layer arcane.
     *
     * @param arcane the received arcane.
     */
    private void processArcane(Arcane arcane) {
        Spell spell = arcane.getSpell();
        byte[] body = arcane.getBody();
        // A frame whose check bytes do not match is dropped before any handler or listener sees
        // it.
        if (!isBodyVerify(spell.getBodyCheck(), body)) {
            L.d("NexusReader, processArcane isBodyVerify: false, header: " + spell.toString());
            return;
        }
        L.d("NexusReader, processArcane, biz: " + spell.getBusiness() + " len: " + spell.getBodyLength());
        // Types 1 to 3 have their own handlers, while type 8 and any other type reach only the
        // arcane listener below.
        switch (spell.getBusiness()) {
            case 1:
                //XMPP Arcane
                processXmppArcane(arcane);
                break;
            case 2:
                //Push Arcane
                processPushArcane(arcane);
                break;
            case 3:
                //QiyiOne Arcane
                processQimArcane(arcane);
                break;
            default:
                break;
        }

        // The listener is read when each arcane is dispatched, so a listener replaced later
        // applies from the next arcane on.
        final ArcaneListener listener = nexus.getArcaneListener();
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onArcaneReceive(arcane);
                } catch (Exception e) {
                    L.e("NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });
    }

    private void processQimArcane(Arcane arcane) {
        ProtoPackets.QYOneMessage msg;
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        } else {
            msg = null;
            try {
                // A body that does not parse as QYOneMessage is printed and skipped; each
                // collector is called in its own try block, so one failing collector does not stop
                // the rest.
                msg = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
                L.printProtoReceived(msg);
                Collection<QOneCollector> collections = nexus.getQOneCollectors();
                for (QOneCollector listener : collections) {
                    try {
                        listener.processArcane(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processPushArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
        L.d("NexusReader, processPushArcane: " + arcane.toString());
    }

    private void processXmppArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        } else {
            String bodyString = null;
            try {
                // UTF-8 is a standard charset, so bodyString is set in practice; the catch only
                // satisfies the checked exception.
                bodyString = new String(arcane.getBody(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            L.d("NexusReader, processXmppArcane bodyString: " + bodyString);

            String msg = checkXmppStream(bodyString);
            if (TextUtils.isEmpty(msg)) {
                L.d("NexusReader, processXmppArcane bodyString is null or empty string");
            }
        }
    }

    private String checkXmppStream(String body) {
        String streamPacket = body;
        // A stream-opening body is kept rather than merged and is returned on its own.
        if (body.contains("<stream:stream")) {
            packetBuilder = new StringBuilder(body);
        } else if (body.contains("<stream:features")) {
            // The features body is prefixed with the saved opening only when one is pending; the
            // builder is then cleared, so the merge happens once per opening.
            if (packetBuilder != null && packetBuilder.length() != 0) {
                packetBuilder.append(body);
                streamPacket = packetBuilder.toString();
                packetBuilder = null;
            }
        } else if (body.endsWith("</stream:error></stream:stream>")) {
            // For example, "<stream:error><x/></stream:error></stream:stream>" becomes
            // "<error><x/></error>": the closing tag is cut off and every "stream:" prefix is
            // removed.
            int end = body.indexOf("</stream:stream>");
            if (end > 0) {
                streamPacket = body.substring(0, end).replace("stream:", "");
            }
        }
        return streamPacket;
    }

    /**
     * Validate the data if valid.
     *
     * @param headVerifyBytes the check bytes from the header.
     * @param body            the received body.
     * @return true if the check bytes match the tail of the body's MD5 digest.
     */
    private boolean isBodyVerify(byte[] headVerifyBytes, byte[] body) {
        /**
         * Default encode type md5, compare with the tail of the digest.
         */
        byte[] verifyBytes = EncoderUtils.encodeMD5Byte(body);
        // Check bytes are compared with the last bytes of the MD5 digest. For example, four check
        // bytes are matched against digest bytes 12 to 15 of the 16; an empty check array always
        // passes.
        boolean isVerify = true;
        for (int i = 0; i < headVerifyBytes.length; i++) {
            if (headVerifyBytes[i] != verifyBytes[i + verifyBytes.length - headVerifyBytes.length]) {
                isVerify = false;
                break;
            }
        }
        return isVerify;
    }

    /**
     * The interface field is initialised the first time getInstance reads it, giving one shared
     * reader for every connection.
     */
    interface Singleton {
        NexusReader INSTANCE = new NexusReader();
    }
}
