package org.teldetix.video.constants;

import java.util.Map;

/**
 * The audio languages' display names by language code: PlayerConstants2's table under the name
 * the bottom tips read.
 */
public class LanguageConstants {
    public static final Map<Integer, String> LANGUAGE_NAMES = PlayerConstants2.audioLanguageNames;
}
