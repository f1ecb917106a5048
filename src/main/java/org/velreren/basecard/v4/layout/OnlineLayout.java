package org.velreren.basecard.v4.layout;

/**
 * One online layout of the dynamic cards: its name, its version and the binary layout data, as the
 * server answer gives it and the layout cache keeps it.
 */
public class OnlineLayout {

    public String name;

    public String version;

    public byte[] bytesData;
}
