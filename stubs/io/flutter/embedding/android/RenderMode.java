/* Stand-in for Flutter's engine (not rebuilt): the part of its API that the app's start and Flutter bridges use, so that their code runs without the engine. */
package io.flutter.embedding.android;

/** How a Flutter view draws: on its own surface or into a texture. */
public enum RenderMode {
    surface,
    texture
}
