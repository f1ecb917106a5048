package org.velreren.android.corejar.factory;

/**
 * The client terminals a play record is written from (RC.terminalId). No id is given in the tree:
 * 1 is chosen.
 */
public enum TerminalFactory {
    IPHONE_CLIENT(1);

    public final int id;

    TerminalFactory(int id) {
        this.id = id;
    }
}
