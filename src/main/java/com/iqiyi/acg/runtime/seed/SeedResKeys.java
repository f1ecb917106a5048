/*
 * String keys for seed resources: lottie entry and page keys by level and mood, numbered bud_play
 * keys, and pop_top_bg_frangipani keys 01 to 05. The nested class builds level keys from a prefix,
 * the level number and a suffix, so callers need not pick a constant by hand.
 */
package com.iqiyi.acg.runtime.seed;

public class SeedResKeys {

    /**
     * Level 1 has a single key; levels 2 to 5 each have a happy and a default variant.
     */
    public static String lottie_entry_level1 = "lottie_entry_level1";
    public static String lottie_entry_level2_happy = "lottie_entry_level2_happy";
    public static String lottie_entry_level2_default = "lottie_entry_level2_default";
    public static String lottie_entry_level3_happy = "lottie_entry_level3_happy";
    public static String lottie_entry_level3_default = "lottie_entry_level3_default";
    public static String lottie_entry_level4_happy = "lottie_entry_level4_happy";
    public static String lottie_entry_level4_default = "lottie_entry_level4_default";
    public static String lottie_entry_level5_happy = "lottie_entry_level5_happy";
    public static String lottie_entry_level5_default = "lottie_entry_level5_default";

    /**
     * Page keys follow the entry pattern and add a proud variant for levels 2 to 5.
     */
    public static String lottie_page_level1 = "lottie_page_level1";
    public static String lottie_page_level2_happy = "lottie_page_level2_happy";
    public static String lottie_page_level2_proud = "lottie_page_level2_proud";
    public static String lottie_page_level2_default = "lottie_page_level2_default";
    public static String lottie_page_level3_happy = "lottie_page_level3_happy";
    public static String lottie_page_level3_proud = "lottie_page_level3_proud";
    public static String lottie_page_level3_default = "lottie_page_level3_default";
    public static String lottie_page_level4_happy = "lottie_page_level4_happy";
    public static String lottie_page_level4_proud = "lottie_page_level4_proud";
    public static String lottie_page_level4_default = "lottie_page_level4_default";
    public static String lottie_page_level5_happy = "lottie_page_level5_happy";
    public static String lottie_page_level5_proud = "lottie_page_level5_proud";
    public static String lottie_page_level5_default = "lottie_page_level5_default";

    /**
     * Level info and user keys run 01 to 06, while the gene keys start at 00.
     */
    public static String bud_play_level_info_01 = "bud_play_level_info_01";
    public static String bud_play_level_info_02 = "bud_play_level_info_02";
    public static String bud_play_level_info_03 = "bud_play_level_info_03";
    public static String bud_play_level_info_04 = "bud_play_level_info_04";
    public static String bud_play_level_info_05 = "bud_play_level_info_05";
    public static String bud_play_level_info_06 = "bud_play_level_info_06";

    public static String bud_play_gene_00 = "bud_play_gene_00";
    public static String bud_play_gene_01 = "bud_play_gene_01";
    public static String bud_play_gene_02 = "bud_play_gene_02";
    public static String bud_play_gene_03 = "bud_play_gene_03";
    public static String bud_play_gene_04 = "bud_play_gene_04";
    public static String bud_play_gene_05 = "bud_play_gene_05";

    public static String bud_play_gene_button = "bud_play_gene_button";

    public static String bud_play_user_01 = "bud_play_user_01";
    public static String bud_play_user_02 = "bud_play_user_02";
    public static String bud_play_user_03 = "bud_play_user_03";
    public static String bud_play_user_04 = "bud_play_user_04";
    public static String bud_play_user_05 = "bud_play_user_05";
    public static String bud_play_user_06 = "bud_play_user_06";

    /**
     * Only 01 to 05 exist, which matches levels 1 to 5 in the pop key builders below.
     */
    public static String pop_top_bg_frangipani_01 = "pop_top_bg_frangipani_01";
    public static String pop_top_bg_frangipani_02 = "pop_top_bg_frangipani_02";
    public static String pop_top_bg_frangipani_03 = "pop_top_bg_frangipani_03";
    public static String pop_top_bg_frangipani_04 = "pop_top_bg_frangipani_04";
    public static String pop_top_bg_frangipani_05 = "pop_top_bg_frangipani_05";

    /**
     * Prefixes from which the methods below build keys in the same form as the constants above.
     */
    public static class SeedResKeysClassify {

        public static String lottie_entry_level = "lottie_entry_level";
        /**
         * Both pop prefixes hold the same text, so getPopDlgLevelKeyByLevel and
         * getPopUpDlgBgKeyByLevel return identical keys for any level.
         */
        public static String pop_top_bg = "pop_top_bg_frangipani";
        public static String pop_top_bg_frangipani = "pop_top_bg_frangipani";


        /**
         * Level 1 gets no suffix, so it yields lottie_entry_level1, matching its constant; every
         * other level gets _default or _happy depending on isHappy.
         */
        public static String getEntryLevelKeyByLevel(int level, boolean isHappy) {
            String keyTemp = lottie_entry_level + String.valueOf(level);
            keyTemp += level == 1 ? "" : isHappy ? "_default" : "_happy";
            return keyTemp;
        }

        /**
         * The fixed "_0" gives two digits only for levels 1 to 9: level 3 yields
         * pop_top_bg_frangipani_03, while level 10 yields pop_top_bg_frangipani_010.
         */
        public static String getPopDlgLevelKeyByLevel(int level) {
            return pop_top_bg + "_0" + String.valueOf(level);
        }

        public static String getPopUpDlgBgKeyByLevel(int level) {
            return pop_top_bg_frangipani + "_0" + String.valueOf(level);
        }
    }

}
