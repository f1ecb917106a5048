package com.qualafen.crashreporter.utils;

/**
 * NetworkUtil under its short name (the community and comment screens import it).
 */
public class j extends NetworkUtil {
}
