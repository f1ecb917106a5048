/*
 * Holds the parsed config.data.json of a seed package: an images section and a lotties section,
 * plus a seed_code value. Each section is a set of String entries holding paths relative to the
 * package's current version directory. SeedResManager builds it with JsonUtils.fromJson and either
 * returns a section bean as is or flattens it by reflection into a name-to-path map. In that map
 * each field name is the res_id callers look up, so renaming a field changes which id resolves,
 * and adding a field adds an id.
 */
package com.iqiyi.acg.runtime.seed.model;

/**
 * Plain mutable holder with no checks; every field starts null and stays null unless parsing or a
 * setter assigns it.
 */
public class ConfigDataBean {

    /**
     * getAllImageUriMapBySeedCode passes this straight to entityToMap, which calls getClass() on
     * it, so image map lookups need this section present.
     */
    private ImagesBean images;

    /**
     * Same rule as images: getAllLottieUriMapBySeedCode hands this to entityToMap, so lottie map
     * and path lookups need it present.
     */
    private LottiesBean lotties;
    /**
     * Sits on the outer bean, so entityToMap, which walks only a section bean, never turns it into
     * a res_id.
     */
    private String seed_code;

    /**
     * Each lookup parses a fresh bean, so a section returned here is never shared with later
     * lookups.
     */
    public ImagesBean getImages() {
        return images;
    }

    /**
     * Replaces the section on this parsed copy only; nothing here writes back to config.data.json.
     */
    public void setImages(ImagesBean images) {
        this.images = images;
    }

    /**
     * getAllLottieUriBeanBySeedCode returns this object unchanged, while
     * getAllLottieUriMapBySeedCode flattens it into a map with entityToMap.
     */
    public LottiesBean getLotties() {
        return lotties;
    }

    public void setLotties(LottiesBean lotties) {
        this.lotties = lotties;
    }

    public String getSeed_code() {
        return seed_code;
    }

    public void setSeed_code(String seed_code) {
        this.seed_code = seed_code;
    }

    /**
     * Image section. Every field is a String, which entityToMap needs, because it casts each value
     * to String and leaves out any field whose cast fails. Example: bud_play_gene_00 holding
     * img/a.png becomes the map entry bud_play_gene_00 to img/a.png, and getImageUriBySeedCode
     * returns the current version directory followed by /img/a.png.
     */
    public static class ImagesBean {
        /**
         * The bud_play_gene_ ids run from 00 to 05, plus one _button id; each is looked up by its
         * exact field name.
         */
        private String bud_play_gene_00;
        private String bud_play_gene_01;
        private String bud_play_gene_02;
        private String bud_play_gene_03;
        private String bud_play_gene_04;
        private String bud_play_gene_05;
        private String bud_play_gene_button;
        /**
         * bud_play_level_info_ ids 01 to 06. Values are relative paths, because the version
         * directory is put in front of them on lookup.
         */
        private String bud_play_level_info_01;
        private String bud_play_level_info_02;
        private String bud_play_level_info_03;
        private String bud_play_level_info_04;
        private String bud_play_level_info_05;
        private String bud_play_level_info_06;
        /**
         * bud_play_user_01 and _02 are declared here; 03 to 06 are declared further down, next to
         * the pop_top_bg_frangipani_ fields.
         */
        private String bud_play_user_01;
        private String bud_play_user_02;

        /**
         * The getters return the raw relative path from the config; getImageUriBySeedCode gives
         * the full path for the same field name.
         */
        public String getBud_play_gene_00() {
            return bud_play_gene_00;
        }

        public String getBud_play_gene_01() {
            return bud_play_gene_01;
        }

        public String getBud_play_gene_02() {
            return bud_play_gene_02;
        }

        public String getBud_play_gene_03() {
            return bud_play_gene_03;
        }

        public String getBud_play_gene_04() {
            return bud_play_gene_04;
        }

        public String getBud_play_gene_05() {
            return bud_play_gene_05;
        }

        public String getBud_play_gene_button() {
            return bud_play_gene_button;
        }

        public String getBud_play_level_info_01() {
            return bud_play_level_info_01;
        }

        public String getBud_play_level_info_02() {
            return bud_play_level_info_02;
        }

        public String getBud_play_level_info_03() {
            return bud_play_level_info_03;
        }

        public String getBud_play_level_info_04() {
            return bud_play_level_info_04;
        }

        public String getBud_play_level_info_05() {
            return bud_play_level_info_05;
        }

        public String getBud_play_level_info_06() {
            return bud_play_level_info_06;
        }

        public String getBud_play_user_01() {
            return bud_play_user_01;
        }

        public String getBud_play_user_02() {
            return bud_play_user_02;
        }

        public String getBud_play_user_03() {
            return bud_play_user_03;
        }

        public String getBud_play_user_04() {
            return bud_play_user_04;
        }

        public String getBud_play_user_05() {
            return bud_play_user_05;
        }

        public String getBud_play_user_06() {
            return bud_play_user_06;
        }

        /**
         * These getters read fields declared below them, which Java allows; where a field is
         * placed does not affect reflection either.
         */
        public String getPop_top_bg_frangipani_01() {
            return pop_top_bg_frangipani_01;
        }

        public String getPop_top_bg_frangipani_02() {
            return pop_top_bg_frangipani_02;
        }

        public String getPop_top_bg_frangipani_03() {
            return pop_top_bg_frangipani_03;
        }

        public String getPop_top_bg_frangipani_04() {
            return pop_top_bg_frangipani_04;
        }

        public String getPop_top_bg_frangipani_05() {
            return pop_top_bg_frangipani_05;
        }

        /**
         * Declared after the getters, yet getDeclaredFields still returns them. Its order is
         * unspecified, which does not matter here because entityToMap fills a HashMap.
         */
        private String bud_play_user_03;
        private String bud_play_user_04;
        private String bud_play_user_05;
        private String bud_play_user_06;
        private String pop_top_bg_frangipani_01;
        private String pop_top_bg_frangipani_02;
        private String pop_top_bg_frangipani_03;
        private String pop_top_bg_frangipani_04;
        private String pop_top_bg_frangipani_05;

        /**
         * Setters change this in-memory copy only; the next lookup reads config.data.json again
         * and builds a new bean.
         */
        public void setBud_play_gene_00(String bud_play_gene_00) {
            this.bud_play_gene_00 = bud_play_gene_00;
        }

        public void setBud_play_gene_01(String bud_play_gene_01) {
            this.bud_play_gene_01 = bud_play_gene_01;
        }

        public void setBud_play_gene_02(String bud_play_gene_02) {
            this.bud_play_gene_02 = bud_play_gene_02;
        }

        public void setBud_play_gene_03(String bud_play_gene_03) {
            this.bud_play_gene_03 = bud_play_gene_03;
        }

        public void setBud_play_gene_04(String bud_play_gene_04) {
            this.bud_play_gene_04 = bud_play_gene_04;
        }

        public void setBud_play_gene_05(String bud_play_gene_05) {
            this.bud_play_gene_05 = bud_play_gene_05;
        }

        public void setBud_play_gene_button(String bud_play_gene_button) {
            this.bud_play_gene_button = bud_play_gene_button;
        }

        public void setBud_play_level_info_01(String bud_play_level_info_01) {
            this.bud_play_level_info_01 = bud_play_level_info_01;
        }

        public void setBud_play_level_info_02(String bud_play_level_info_02) {
            this.bud_play_level_info_02 = bud_play_level_info_02;
        }

        public void setBud_play_level_info_03(String bud_play_level_info_03) {
            this.bud_play_level_info_03 = bud_play_level_info_03;
        }

        public void setBud_play_level_info_04(String bud_play_level_info_04) {
            this.bud_play_level_info_04 = bud_play_level_info_04;
        }

        public void setBud_play_level_info_05(String bud_play_level_info_05) {
            this.bud_play_level_info_05 = bud_play_level_info_05;
        }

        public void setBud_play_level_info_06(String bud_play_level_info_06) {
            this.bud_play_level_info_06 = bud_play_level_info_06;
        }

        public void setBud_play_user_01(String bud_play_user_01) {
            this.bud_play_user_01 = bud_play_user_01;
        }

        public void setBud_play_user_02(String bud_play_user_02) {
            this.bud_play_user_02 = bud_play_user_02;
        }

        public void setBud_play_user_03(String bud_play_user_03) {
            this.bud_play_user_03 = bud_play_user_03;
        }

        public void setBud_play_user_04(String bud_play_user_04) {
            this.bud_play_user_04 = bud_play_user_04;
        }

        public void setBud_play_user_05(String bud_play_user_05) {
            this.bud_play_user_05 = bud_play_user_05;
        }

        public void setBud_play_user_06(String bud_play_user_06) {
            this.bud_play_user_06 = bud_play_user_06;
        }

        public void setPop_top_bg_frangipani_01(String pop_top_bg_frangipani_01) {
            this.pop_top_bg_frangipani_01 = pop_top_bg_frangipani_01;
        }

        public void setPop_top_bg_frangipani_02(String pop_top_bg_frangipani_02) {
            this.pop_top_bg_frangipani_02 = pop_top_bg_frangipani_02;
        }

        public void setPop_top_bg_frangipani_03(String pop_top_bg_frangipani_03) {
            this.pop_top_bg_frangipani_03 = pop_top_bg_frangipani_03;
        }

        public void setPop_top_bg_frangipani_04(String pop_top_bg_frangipani_04) {
            this.pop_top_bg_frangipani_04 = pop_top_bg_frangipani_04;
        }

        public void setPop_top_bg_frangipani_05(String pop_top_bg_frangipani_05) {
            this.pop_top_bg_frangipani_05 = pop_top_bg_frangipani_05;
        }
    }

    /**
     * Lottie section. Each value is a path relative to the version directory, and
     * getLottieStringBySeedCode reads that file as text. All fields are Strings because of the
     * same entityToMap cast as in ImagesBean.
     */
    public static class LottiesBean {
        /**
         * lottie_entry_ ids: level1 on its own, then levels 2 to 5, each with _default and _happy.
         */
        private String lottie_entry_level1;
        private String lottie_entry_level2_default;
        private String lottie_entry_level2_happy;

        /**
         * Returns the stored relative path; getLottieUriBySeedCode builds the full path from the
         * same field name.
         */
        public String getLottie_entry_level1() {
            return lottie_entry_level1;
        }

        public String getLottie_entry_level2_default() {
            return lottie_entry_level2_default;
        }

        public String getLottie_entry_level2_happy() {
            return lottie_entry_level2_happy;
        }

        public String getLottie_entry_level3_default() {
            return lottie_entry_level3_default;
        }

        public String getLottie_entry_level3_happy() {
            return lottie_entry_level3_happy;
        }

        public String getLottie_entry_level4_default() {
            return lottie_entry_level4_default;
        }

        public String getLottie_entry_level4_happy() {
            return lottie_entry_level4_happy;
        }

        public String getLottie_entry_level5_default() {
            return lottie_entry_level5_default;
        }

        public String getLottie_entry_level5_happy() {
            return lottie_entry_level5_happy;
        }

        /**
         * lottie_page_ getters: level1 on its own, then levels 2 to 5, each with _default, _happy
         * and _proud.
         */
        public String getLottie_page_level1() {
            return lottie_page_level1;
        }

        public String getLottie_page_level2_default() {
            return lottie_page_level2_default;
        }

        public String getLottie_page_level2_happy() {
            return lottie_page_level2_happy;
        }

        public String getLottie_page_level2_proud() {
            return lottie_page_level2_proud;
        }

        public String getLottie_page_level3_default() {
            return lottie_page_level3_default;
        }

        public String getLottie_page_level3_happy() {
            return lottie_page_level3_happy;
        }

        public String getLottie_page_level3_proud() {
            return lottie_page_level3_proud;
        }

        public String getLottie_page_level4_default() {
            return lottie_page_level4_default;
        }

        public String getLottie_page_level4_happy() {
            return lottie_page_level4_happy;
        }

        public String getLottie_page_level4_proud() {
            return lottie_page_level4_proud;
        }

        public String getLottie_page_level5_default() {
            return lottie_page_level5_default;
        }

        public String getLottie_page_level5_happy() {
            return lottie_page_level5_happy;
        }

        public String getLottie_page_level5_proud() {
            return lottie_page_level5_proud;
        }

        /**
         * Remaining entry fields. They are declared after their getters, which changes neither
         * Java access nor what reflection finds.
         */
        private String lottie_entry_level3_default;
        private String lottie_entry_level3_happy;
        private String lottie_entry_level4_default;
        private String lottie_entry_level4_happy;
        private String lottie_entry_level5_default;
        private String lottie_entry_level5_happy;
        /**
         * lottie_page_ fields; each field name is the res_id passed to getLottieUriBySeedCode or
         * getLottieStringBySeedCode.
         */
        private String lottie_page_level1;
        private String lottie_page_level2_default;
        private String lottie_page_level2_happy;
        private String lottie_page_level2_proud;
        private String lottie_page_level3_default;
        private String lottie_page_level3_happy;
        private String lottie_page_level3_proud;
        private String lottie_page_level4_default;
        private String lottie_page_level4_happy;
        private String lottie_page_level4_proud;
        private String lottie_page_level5_default;
        private String lottie_page_level5_happy;
        private String lottie_page_level5_proud;

        /**
         * Like the image setters, these change only this parsed copy, and the next lookup parses a
         * new one from the file.
         */
        public void setLottie_entry_level1(String lottie_entry_level1) {
            this.lottie_entry_level1 = lottie_entry_level1;
        }

        public void setLottie_entry_level2_default(String lottie_entry_level2_default) {
            this.lottie_entry_level2_default = lottie_entry_level2_default;
        }

        public void setLottie_entry_level2_happy(String lottie_entry_level2_happy) {
            this.lottie_entry_level2_happy = lottie_entry_level2_happy;
        }

        public void setLottie_entry_level3_default(String lottie_entry_level3_default) {
            this.lottie_entry_level3_default = lottie_entry_level3_default;
        }

        public void setLottie_entry_level3_happy(String lottie_entry_level3_happy) {
            this.lottie_entry_level3_happy = lottie_entry_level3_happy;
        }

        public void setLottie_entry_level4_default(String lottie_entry_level4_default) {
            this.lottie_entry_level4_default = lottie_entry_level4_default;
        }

        public void setLottie_entry_level4_happy(String lottie_entry_level4_happy) {
            this.lottie_entry_level4_happy = lottie_entry_level4_happy;
        }

        public void setLottie_entry_level5_default(String lottie_entry_level5_default) {
            this.lottie_entry_level5_default = lottie_entry_level5_default;
        }

        public void setLottie_entry_level5_happy(String lottie_entry_level5_happy) {
            this.lottie_entry_level5_happy = lottie_entry_level5_happy;
        }

        public void setLottie_page_level1(String lottie_page_level1) {
            this.lottie_page_level1 = lottie_page_level1;
        }

        public void setLottie_page_level2_default(String lottie_page_level2_default) {
            this.lottie_page_level2_default = lottie_page_level2_default;
        }

        public void setLottie_page_level2_happy(String lottie_page_level2_happy) {
            this.lottie_page_level2_happy = lottie_page_level2_happy;
        }

        public void setLottie_page_level2_proud(String lottie_page_level2_proud) {
            this.lottie_page_level2_proud = lottie_page_level2_proud;
        }

        public void setLottie_page_level3_default(String lottie_page_level3_default) {
            this.lottie_page_level3_default = lottie_page_level3_default;
        }

        public void setLottie_page_level3_happy(String lottie_page_level3_happy) {
            this.lottie_page_level3_happy = lottie_page_level3_happy;
        }

        public void setLottie_page_level3_proud(String lottie_page_level3_proud) {
            this.lottie_page_level3_proud = lottie_page_level3_proud;
        }

        public void setLottie_page_level4_default(String lottie_page_level4_default) {
            this.lottie_page_level4_default = lottie_page_level4_default;
        }

        public void setLottie_page_level4_happy(String lottie_page_level4_happy) {
            this.lottie_page_level4_happy = lottie_page_level4_happy;
        }

        public void setLottie_page_level4_proud(String lottie_page_level4_proud) {
            this.lottie_page_level4_proud = lottie_page_level4_proud;
        }

        public void setLottie_page_level5_default(String lottie_page_level5_default) {
            this.lottie_page_level5_default = lottie_page_level5_default;
        }

        public void setLottie_page_level5_happy(String lottie_page_level5_happy) {
            this.lottie_page_level5_happy = lottie_page_level5_happy;
        }

        public void setLottie_page_level5_proud(String lottie_page_level5_proud) {
            this.lottie_page_level5_proud = lottie_page_level5_proud;
        }
    }
}
