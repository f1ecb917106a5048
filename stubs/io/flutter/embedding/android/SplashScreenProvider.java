/* Stand-in for Flutter's engine (not rebuilt): the part of its API that the app's start and Flutter bridges use, so that their code runs without the engine. */
package io.flutter.embedding.android;

/** A screen that gives the splash screen of the Flutter page it hosts. */
public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}
