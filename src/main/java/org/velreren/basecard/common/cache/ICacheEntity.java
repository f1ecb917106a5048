package org.velreren.basecard.common.cache;

/**
 * Something an adapter keeps in its CardCache under a key (pending like tasks, pooled card models).
 */
public interface ICacheEntity {
}
