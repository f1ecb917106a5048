package com.velreren.kaizen.kzview.creators;

/**
 * Something that makes a fresh copy of itself.
 */
public interface KzCopyable {
    KzCopyable copyOf();
}
