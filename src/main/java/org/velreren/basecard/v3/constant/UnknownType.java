package org.velreren.basecard.v3.constant;

/** The base of the block type constant holders (MainBlockType); it is never instantiated itself. */
public class UnknownType {
    protected UnknownType() {
    }
}
