/*
 * Empty public interface that FrozenSampleStrategy implements.
 */
package com.qualafen.crashreporter.core.block;

public interface ISamplerStrategy {
}
