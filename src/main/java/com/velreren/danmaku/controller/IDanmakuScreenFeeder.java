package com.velreren.danmaku.controller;

/**
 * The source a draw task takes the danmaku for the screen from (IDrawTask.setScreenFeeder).
 */
public interface IDanmakuScreenFeeder {
}
