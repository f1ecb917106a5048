/* Stand-in for Flutter's engine (not rebuilt): the part of its API that the app's start and Flutter bridges use, so that their code runs without the engine. */
package io.flutter.embedding.android;

/** What a Flutter screen shows while its first frame is being drawn. */
public interface SplashScreen {
}
