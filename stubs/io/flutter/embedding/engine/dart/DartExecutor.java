/* Stand-in for Flutter's engine (not rebuilt): the part of its API that the app's start and Flutter bridges use, so that their code runs without the engine. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/** Runs the engine's Dart code; it is the messenger that the app's channels are opened on. */
public class DartExecutor implements BinaryMessenger {
}
