package com.iqiyi.nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.nexus.filter.QiyiOneFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Provides a mechanism to collect packets into a result queue that pass a specified filter.
 * The collector lets you perform blocking and polling operations on the result queue.
 * <p/>
 * QOneCollectors can be explicitly cancelled when it is determined that no more results
 * are needed. Cancelling the collector removes it from the connection.
 */
public class QOneCollector {

    private boolean cancelled = false;

    private SuperNexus connection;

    private ArrayBlockingQueue<ProtoPackets.QYOneMessage> resultQueue;

    private QiyiOneFilter packetFilter;

    protected QOneCollector(SuperNexus connection, QiyiOneFilter packetFilter, int maxSize) {
        this.connection = connection;
        this.packetFilter = packetFilter;
        resultQueue = new ArrayBlockingQueue<ProtoPackets.QYOneMessage>(maxSize);
    }

    protected QOneCollector(SuperNexus connection, QiyiOneFilter packetFilter) {
        this(connection, packetFilter, SmackConfiguration.getPacketCollectorSize());
    }

    /**
     * Explicitly cancels the collector so no more results are queued up. Once a
     * collector has been cancelled, it cannot be re-enabled. Instead, a new
     * QOneCollector
     * must be created.
     */
    public void cancel() {
        // If the packet collector has already been cancelled, do nothing.
        if (!cancelled) {
            cancelled = true;
            // Remove myself from the connection.
            connection.removeQOneCollector(this);
        }
    }

    /**
     * Returns the next available qiyione packet. The method call will block (not return)
     * until a
     * packet is available or the <tt>timeout</tt> has elapsed. If the
     * timeout elapses without a result, <tt>null</tt> will be returned.
     *
     * @param timeout the amount of time to wait for the next packet.
     * @param unit    the unit of the timeout.
     * @return the next available packet.
     */
    public ProtoPackets.QYOneMessage nextResult(long timeout, TimeUnit unit) {
        try {
            return resultQueue.poll(timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Queues the given message. If the packet filter is null, then
     * <p/>
     * all packets will be queued. Otherwise, only packets that pass the filter will
     * <p/>
     * be queued.
     *
     * @param arcane the received qiyione message.
     */
    public void processArcane(ProtoPackets.QYOneMessage arcane) {
        if (arcane == null) {
            return;
        }
        if (packetFilter == null || packetFilter.accept(arcane)) {
            while (!resultQueue.offer(arcane)) {
                // The queue is full, so discard the oldest packet and try again
                resultQueue.poll();
            }
        }
    }
}
