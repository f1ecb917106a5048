package com.velreren.danmaku.renderer.android.core;

/**
 * What a draw task reports for one requested frame (IDrawTask.draw, BulletBuildDrawTask.requestDraw);
 * the bullet engine draws on its own thread and reports none (null).
 */
public class RenderingState {
}
