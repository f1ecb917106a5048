package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.nexus.filter.PacketFilter;
import com.iqiyi.nexus.filter.QiyiOneFilter;
import com.iqiyi.nexus.packet.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SuperNexus represents a network connection to a qiyi one server and allows
 * you to perform operations on that connection such as sending packets.
 *
 * Connections are created using a {@link NexusConfiguration} which you specify
 * the properties of your connections to the server.
 */
public abstract class SuperNexus {

  protected final Collection<NexusListener> connectionListeners =
          new CopyOnWriteArrayList<NexusListener>();

  protected InputStream inputStream;
  protected OutputStream outputStream;

  protected final Collection<QOneCollector> qiyiOneCollectors =
          new ConcurrentLinkedQueue<QOneCollector>();
  /**
   * Listeners for received packets.
   */
  protected final Map<PacketListener, ListenerWrapper> recvListeners =
          new ConcurrentHashMap<PacketListener, ListenerWrapper>();

  /**
   * Listeners for sent packets.
   */
  protected final Map<PacketListener, ListenerWrapper> sendListeners =
          new ConcurrentHashMap<PacketListener, ListenerWrapper>();


  /**
   * Interceptors for packets about to be sent.
   */
  protected final Map<PacketInterceptor, InterceptorWrapper> interceptors =
          new ConcurrentHashMap<PacketInterceptor, InterceptorWrapper>();

  protected final NexusConfiguration config;
  protected final int connectionCounterValue;
  protected com.iqiyi.hcim.connector.ArcaneListener revArcaneListener = null;



  /**
   * Value that indicates whether debugging is enabled, read from the
   * smack.debugEnabled system property.
   */
  public static boolean DEBUG_ENABLED = false;

  static {
    // Use try block since we may not have permission to get a system
    // property.
    try {
      DEBUG_ENABLED = Boolean.getBoolean("smack.debugEnabled");
    }
    catch (Exception e) {
    }
  }

  private static final AtomicInteger connectionCounter = new AtomicInteger(0);

  protected static Collection<NexusCreationListener> getConnectionCreationListeners() {
    return Collections.unmodifiableCollection(connectionEstablishedListeners);
  }

  private static final Set<NexusCreationListener> connectionEstablishedListeners =
          new CopyOnWriteArraySet<NexusCreationListener>();

  /**
   * Returns the port of the server. This is the port being used in the connection
   * (either the default port or an overridden one).
   *
   * @return the port of the server.
   */
  public int getPort() {
    return config.getPort();
  }

  /**
   * Adds a connection listener to this connection that will be notified when
   * the connection closes or fails.
   *
   * @param connectionListener a connection listener.
   */
  public void addNexusListener(NexusListener connectionListener) {
    if (connectionListener == null) {
      return;
    }
    if (!connectionListeners.contains(connectionListener)) {
      connectionListeners.add(connectionListener);
    }
  }

  /**
   * Get the collection of connection listeners of this connection.
   *
   * @return a collection of connection listeners.
   */
  protected Collection<NexusListener> getNexusListeners() {
    return connectionListeners;
  }


  /**
   * Creates a new qiyi one collector for this connection. A qiyi one collector
   * is interested in packets that pass a particular {@link QiyiOneFilter filter}.
   *
   * @param packetFilter determines which packets will be returned by the collector.
   * @return a new collector.
   */
  public QOneCollector createQOneCollector(QiyiOneFilter packetFilter) {
    QOneCollector collector = new QOneCollector(this, packetFilter);
    // Add the collector to the list of active collectors.
    qiyiOneCollectors.add(collector);
    return collector;
  }

  /**
   * Removes a packet collector of this connection.
   *
   * @param packetCollector a packet collector which was created for this connection.
   */
  protected void removeQOneCollector(QOneCollector packetCollector) {
    qiyiOneCollectors.remove(packetCollector);
  }

  protected Collection<QOneCollector> getQOneCollectors() {
    return qiyiOneCollectors;
  }
  public com.iqiyi.hcim.connector.ArcaneListener getArcaneListener() {
    return revArcaneListener;
  }

  public void setArcaneListener(ArcaneListener arcaneListener) {
    this.revArcaneListener = arcaneListener;
  }


  /**
   * Fires packet sending listeners.
   *
   */
  protected void firePacketSendingListeners(Packet packet) {
    // Notify listener of the new packet
    for (ListenerWrapper listenerWrapper : sendListeners.values()) {
      listenerWrapper.notifyListener(packet);
    }
  }

  /**
   * Process all interceptors for sending packets.
   *
   */
  protected void firePacketInterceptors(Packet packet) {
    if (packet != null) {
      for (InterceptorWrapper interceptorWrapper : interceptors.values()) {
        interceptorWrapper.notifyListener(packet);
      }
    }
  }




  /**
   * Closes the connection. Does nothing by default.
   */
  public void disconnect() {
  }

  protected static class ListenerWrapper {

    private PacketListener packetListener;
    private PacketFilter packetFilter;

    /**
     * Notifies the listener of a packet if the filter accepts it.
     *
     * @param packet the packet.
     */
    public void notifyListener(Packet packet) {
      if (packetFilter == null || packetFilter.accept(packet)) {
        packetListener.processPacket(packet);
      }
    }

  }

  protected static class InterceptorWrapper {

    private PacketInterceptor packetInterceptor;
    private PacketFilter packetFilter;

    @Override
    public boolean equals(Object object) {
      if (object == null) {
        return false;
      }
      if (object instanceof InterceptorWrapper) {
        return ((InterceptorWrapper) object).packetInterceptor.equals(this.packetInterceptor);
      }
      return false;
    }

    /**
     * Notifies the interceptor of a packet if the filter accepts it.
     *
     * @param packet the packet.
     */
    public void notifyListener(Packet packet) {
      if (packetFilter == null || packetFilter.accept(packet)) {
        packetInterceptor.interceptPacket(packet);
      }
    }
  }




  /**
   * Creates a connection with the given configuration.
   *
   * @param config the desired NexusConfiguration instance
   */
  protected SuperNexus(NexusConfiguration config) {
    this.config = config;
    this.connectionCounterValue = connectionCounter.getAndIncrement();
  }

}
