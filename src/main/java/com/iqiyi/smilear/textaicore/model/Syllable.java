/*
 * Parses one numbered pinyin reading such as "zhuang1" into initial, final and tone, and exposes
 * the finals used for rhyme matching. Readings that fail validation become the shared EMPTY
 * syllable, and readings made only of uppercase letters and hyphens are kept as raw text.
 */
package com.iqiyi.smilear.textaicore.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class Syllable {

    public static final Syllable EMPTY = new Syllable("", "", "");

    private static final String[] INITIALS = new String[] {
            "b", "c", "ch", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "sh", "t", "w", "x",
            "y", "z", "zh", "",
    };

    /**
     * An initial and a final that a reading must split into; the empty initial lets a reading
     * start with a vowel, such as "an4".
     */
    private static final String[] FINALS = new String[] {
            "a", "ai", "an", "ang", "ao", "e", "ei", "en", "eng", "er", "i", "ia", "ian", "iang", "iao", "ie", "in",
            "ing", "iong", "iu", "o", "ong", "ou", "u", "ua", "uai", "uan", "uang", "ue", "ui", "un", "uo", "v", "ve",
    };

    private static HashSet<String> initialSet = new HashSet<>();
    private static HashSet<String> finalSet   = new HashSet<>();

    static {
        initialSet.addAll(Arrays.asList(INITIALS));
        finalSet.addAll(Arrays.asList(FINALS));
    }

    String rawText = null;
    String initial;
    String finalPart;
    String tone;

    private Syllable(String initial, String wfinal, String tone) {
        this.initial = initial;
        this.finalPart = wfinal;
        this.tone = tone;
    }

    public static Syllable parse(String text) {
        if ("none5".equals(text)) {
            return EMPTY;
        } else if (text.matches("^[A-Z\\-]*$")) {
            String newText = text.replace("-", "");
            return new Syllable(newText);

        } else {
            String[] parts = new String[] {"", "", ""};
            char[] chars = text.toCharArray();
            int status = 0;
            String word;
            for(char character : chars) {
                word = String.valueOf(character);
                String finalParts = "aeiouv";
                String tones = "12345";
                // State 0 builds the initial until the first of a, e, i, o, u or v, state 1 builds
                // the final until a tone digit, and state 2 takes the rest; "yuan2" splits into
                // "y", "uan" and "2".
                if (status == 0 && finalParts.contains(word)) {
                    status = 1;
                } else if (tones.contains(word)) {
                    status = 2;
                }

                if (status == 0) {
                    parts[0] += word;
                } else if (status == 1) {
                    parts[1] += word;
                } else if (status == 2) {
                    parts[2] += word;
                }
            }
            // Any part outside the known sets, or a tone other than one digit from 1 to 5, gives
            // EMPTY, whose empty final matches no rhyme group.
            if (isValid(parts)) {
                return new Syllable(parts[0], parts[1], parts[2]);
            } else {
                return EMPTY;
            }
        }

    }

    @Override
    public String toString() {
        if (this == EMPTY) {
            return "none5";
        }
        if (rawText != null) {
            return rawText;
        }
        return initial + finalPart + tone;
    }

    private Syllable(String rawPinyin) {
        this.rawText = rawPinyin;

    }

    private static boolean isValid(String[] parts) {
        boolean valid = true;
        if (parts.length == 3) {
            if (!initialSet.contains(parts[0])) {
                valid = false;
            } else if (!finalSet.contains(parts[1])) {
                valid = false;
            } else if (parts[2].length() != 1 || "12345".indexOf(parts[2]) < 0) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * A "y" initial with final "e" also counts as "ie", so "ye3" rhymes with both the ie group and
     * the e group.
     */
    public List<String> getFinalVariants() {
        boolean isYes = "y".equals(initial) && "e".equals(finalPart);
        return isYes
                ? Arrays.asList("ie", "e")
                : Arrays.asList(finalPart);
    }


}
