/* Stand-in for Flutter's engine (not rebuilt): the part of its plugin API that the app's Flutter plugins use, so that their code runs without the engine. */
package io.flutter.plugin.common;

/**
 * The engine's message transport between Dart and the platform; channels are named on it.
 */
public interface BinaryMessenger {
}
