/*
 * Owns one client socket connection and the shared reader and writer bound to it. connectSocket
 * tries each configured host until a socket opens, then initConnection takes the socket streams,
 * binds and starts the NexusWriter and NexusReader singletons, and marks the connection up.
 * startTls can later wrap the same socket in TLSv1.2 and rebind the streams. Teardown runs through
 * shutdown, either from disconnectWithoutPresence or from notifyConnectionError, which also tells
 * each NexusListener. The connected and authenticated flags and the streams are the state these
 * paths share.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.NexusError;
import com.iqiyi.nexus.packet.Packet;
import com.iqiyi.nexus.util.dns.HostAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public class Nexus extends SuperNexus {

    private String nexusId = null;
    private String user = null;

    private boolean connected = false;
    private boolean xmppConnected = false;

    /**
     * Volatile so other threads see the change at once: shutdown sets it to true and a successful
     * connectUsingConfiguration sets it back to false.
     */
    private volatile boolean socketClosed = false;

    /**
     * Creation listeners fire only while this is true, and shutdown clears it, so reconnects after
     * the first shutdown do not notify them again.
     */
    private boolean isFirstInitialization = true;
    private boolean authenticated = false;
    /**
     * Sticky: once setWasAuthenticated turns it true it stays true, and only
     * disconnectWithoutPresence resets it.
     */
    private boolean wasAuthenticated = false;
    private boolean anonymous = false;
    private boolean usingTLS = false;
    private boolean serverAckdCompression = false;

    /**
     * Package-private; notifyConnectionError reads and sets its done flag.
     */
    NexusReader connReader;
    private NexusWriter connWriter;
    private Socket socket;

    public Nexus(NexusConfiguration configuration) {
        super(configuration);
    }

    public String getUser() {
        if (!isAuthenticated()) {
            return null;
        }
        return this.user;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSocketClosed() {
        return this.socketClosed;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Authentication state is saved and cleared first, and socketClosed is set before the socket
     * closes. A null socket throws inside the try and is caught, so the flags and streams are
     * still reset.
     */
    protected void shutdown() {
        this.setWasAuthenticated(this.authenticated);
        this.authenticated = false;
        this.isFirstInitialization = false;
        try {
            // Waits 150 ms before the reader and writer are stopped; an interrupt or other error
            // during the wait is ignored.
            Thread.sleep(150L);
        } catch (Exception e) {
        }

        if (this.connReader != null) {
            this.connReader.shutdown();
        }

        if (this.connWriter != null) {
            this.connWriter.shutdown();
        }

        this.socketClosed = true;

        try {
            this.socket.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.connected = false;
        this.xmppConnected = false;
        this.inputStream = null;
        this.outputStream = null;
    }

    /**
     * Returns quietly if the reader or writer was never bound, or if the connection is already
     * down.
     */
    public void disconnectWithoutPresence() {
        NexusReader connReader = this.connReader;
        NexusWriter connWriter = this.connWriter;
        if (connReader == null || connWriter == null) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }
        L.d("Nexus disconnect, disconnectWithoutPresence.");
        if (!this.isConnected()) {
            return;
        }
        L.d("Nexus disconnect, isConnected.");
        this.shutdown();
        L.d("Nexus disconnect, shutdown.");
        // Undoes the wasAuthenticated value that shutdown just copied, so a deliberate disconnect
        // leaves no sticky authenticated mark.
        this.wasAuthenticated = false;
    }

    /**
     * The connection check comes first, so a null packet on a closed connection raises
     * IllegalStateException, not NullPointerException. The result is whatever the writer returns.
     */
    public boolean sendPacket(Packet packet) {
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }
        return this.connWriter.sendPacket(packet);
    }

    /**
     * Tries the host addresses in order, stopping at the first socket that opens. Each failure is
     * stored on its own address, and only the last address's failure is thrown. For example, with
     * two addresses where the first throws ConnectException, the first gets a network_unreachable
     * error, the second is tried, and if it opens it becomes the used address. With an empty list,
     * nothing is tried and socketClosed is still cleared.
     */
    private void connectUsingConfiguration(NexusConfiguration confit) throws NexusException {
        L.d("Nexus connectUsingConfiguration");
        Iterator<HostAddress> it = confit.getHostAddresses().iterator();
        while (it.hasNext()) {
            HostAddress hostAddress = it.next();
            NexusException nexusException = null;
            String host = hostAddress.getFQDN();
            int port = hostAddress.getPort();
            try {
                if (confit.getSocketFactory() == null) {
                    this.socket = new Socket(host, port);
                } else {
                    this.socket = confit.getSocketFactory().createSocket(host, port);
                }
                InetAddress address = this.socket.getInetAddress();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)", address.getHostName(), address.getHostAddress()));
            } catch (UnknownHostException e) {
                String errorMessage = "Could not connect to " + host + ":" + port;
                nexusException = new NexusException(errorMessage, new NexusError(NexusError.Condition.remote_server_timeout), e);
            } catch (ConnectException e) {
                String errorMessage = "ConnectException connecting to " + host + ":" + port;
                nexusException = new NexusException(errorMessage, new NexusError(NexusError.Condition.network_unreachable), e);
            } catch (IOException e) {
                String errorMessage = "IOException connecting to " + host + ":" + port;
                nexusException = new NexusException(errorMessage, new NexusError(NexusError.Condition.remote_server_error), e);
            } catch (Throwable e) {
                nexusException = new NexusException(e);
            }
            if (nexusException != null) {
                hostAddress.setException(nexusException);
                if (it.hasNext()) {
                    continue;
                }
                throw nexusException;
            }
            confit.setUsedHostAddress(hostAddress);
            break;
        }
        this.socketClosed = false;
    }

    /**
     * Clearing the old reader and writer first means a failure below never leaves stale references
     * from a previous connection.
     */
    private void initConnection() throws NexusException {
        L.d("Nexus initConnection");
        this.connReader = null;
        this.connWriter = null;
        this.serverAckdCompression = false;
        // The streams must exist before newConnection is called, because the reader and writer are
        // bound to this connection. The writer starts before the reader.
        this.initReaderAndWriter();
        try {
            NexusWriter connWriter = NexusWriter.getInstance();
            connWriter.newConnection(this);
            this.connWriter = connWriter;

            NexusReader connReader = NexusReader.getInstance();
            connReader.newConnection(this);
            this.connReader = connReader;

            this.connWriter.startup();
            this.connReader.startup();
            this.connected = true;
            this.xmppConnected = false;

            if (this.isFirstInitialization) {
                for (NexusCreationListener connectionCreationListener : getConnectionCreationListeners()) {
                    connectionCreationListener.connectionCreated(this);
                }
            }
        } catch (Exception e) {
            L.d("Nexus initConnection, error: " + e);
            if (this.connWriter != null) {
                try {
                    this.connWriter.shutdown();
                } catch (Throwable ignore) {
                }
                this.connWriter = null;
            }
            if (this.connReader != null) {
                try {
                    this.connReader.shutdown();
                } catch (Throwable ignore) {
                }
                this.connReader = null;
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (Throwable ignore) {
                }
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (Throwable ignore) {
                }
                this.outputStream = null;
            }
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (Exception ignore) {
                }
                this.socket = null;
            }
            this.setWasAuthenticated(this.authenticated);
            this.authenticated = false;
            this.connected = false;
            this.xmppConnected = false;
            throw e;
        }
    }

    /**
     * Any IOException from the socket is wrapped as a NexusException with the remote_server_error
     * condition.
     */
    private void initReaderAndWriter() throws NexusException {
        L.d("Nexus initReaderAndWriter");
        try {
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (IOException ioe) {
            throw new NexusException("NexusError establishing connection with server.",
                    new NexusError(NexusError.Condition.remote_server_error, "NexusError establishing connection with server."), ioe);
        }
    }

    /**
     * Layers an SSL socket over the open one; the final true means closing it also closes the
     * underlying socket. init with three nulls uses the default key managers, trust managers and
     * random source. Only TLSv1.2 is enabled. The streams are rebound before the handshake so
     * later reads and writes go through TLS. The peer session is then checked against the
     * configured host, and usingTLS is set only if that check passes.
     */
    public void startTls() throws Exception {
        L.d("Nexus startTls");
        Socket socket = this.socket;
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, null);
        this.socket = sslContext.getSocketFactory().createSocket(socket, this.config.getHost(), this.config.getPort(), true);
        SSLSocket sslSocket = (SSLSocket) this.socket;
        sslSocket.setUseClientMode(true);
        sslSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
        this.initReaderAndWriter();
        sslSocket.startHandshake();
        // On a host mismatch the SSL socket is closed and SSLPeerUnverifiedException is thrown,
        // leaving usingTLS false.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.config.getHost(), sslSocket.getSession())) {
            try {
                sslSocket.close();
            } catch (Throwable ignore) {
            }
            throw new SSLPeerUnverifiedException("Server certificate does not match host " + this.config.getHost());
        }
        this.usingTLS = true;
        L.d("Nexus startTls, end.");
    }

    /**
     * Order matters: initConnection reads the streams of the socket that connectUsingConfiguration
     * opened.
     */
    public void connectSocket() throws NexusException {
        this.connectUsingConfiguration(this.config);
        this.initConnection();
    }

    /**
     * One-way latch: true followed by false leaves it true, because false is only stored while the
     * field is still false.
     */
    private void setWasAuthenticated(boolean wasAuthenticated) {
        if (!this.wasAuthenticated) {
            this.wasAuthenticated = wasAuthenticated;
        }
    }

    /**
     * Synchronized, and it counts the reader and writer that are missing or already done. A count
     * of 2 means both have finished, so the error was already handled and the call returns.
     * Otherwise both are marked done first, so a later call from the other side returns early.
     * Then shutdown runs once and each listener is told, with its exceptions caught so that one
     * listener cannot stop the rest.
     */
    synchronized void notifyConnectionError(Throwable e) {
        int val = 0;
        if (this.connReader == null || this.connReader.done) {
            val += 1;
        }
        if (this.connWriter == null || this.connWriter.done) {
            val += 1;
        }
        if (val == 2) {
            return;
        }
        if(this.connReader != null){
            this.connReader.done = true;
        }
        if(this.connWriter != null){
            this.connWriter.done = true;
        }
        this.shutdown();
        for (NexusListener listener : this.getNexusListeners()) {
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True only when getPort() returns 5333.
     */
    public boolean isNewPort () {
        return getPort() == 5333;
    }
}
