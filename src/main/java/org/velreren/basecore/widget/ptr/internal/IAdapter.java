package org.velreren.basecore.widget.ptr.internal;

/**
 * The adapter of a pull-to-refresh list's content (the card pages' adapters are ones).
 */
public interface IAdapter {
}
