package com.iqiyi.daemonservice.nativesupercls;

/**
 * The two processes the keep-alive daemon watches: the push's own (its process, the IM service and
 * the receiver that wakes it) and the daemon's (".DaemonService" with DaemonService and
 * DaemonReceiver).
 */
public class DaemonNameCfgs {
    public final DaemonNameCfg persistentCfg;
    public final DaemonNameCfg daemonCfg;

    public DaemonNameCfgs(DaemonNameCfg persistentCfg, DaemonNameCfg daemonCfg) {
        this.persistentCfg = persistentCfg;
        this.daemonCfg = daemonCfg;
    }

    /** A process name with the service that runs in it and the receiver that wakes it. */
    public static class DaemonNameCfg {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonNameCfg(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
