/*
 * Finds font files on the device and chooses a default one. The first call to either public getter
 * runs initFonts. It parses the system font configuration XML, or falls back to a fixed list of
 * file names under /system/fonts if parsing fails. It takes the first entry's path as the default
 * and lets certain device brands replace it with a user-applied font from a brand-specific
 * directory. It then fills availableFonts with the remaining existing, large, distinct entries.
 * Results are cached in static fields after the first call, and the getters return the cached
 * objects themselves.
 */
package com.velreren.danmaku.bullet;

import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用来寻找系统中可用字体
 */
public class SystemFontManager {

    /**
     * Pairs a font file path with the index of the face inside that file, taken from the index
     * attribute or 0 when it is absent.
     */
    public static class FontEntry{
        public String path;
        public int index;

        public FontEntry(String name, String path, int index){
            this.path = path;
            this.index = index;
        }
    }

    /**
     * Set at the end of initFonts even when no fonts were found. A failed scan is therefore not
     * retried, and defaultFontPath then stays null.
     */
    private static boolean initialized;

    private static String defaultFontPath;
    private static ArrayList<FontInfo> availableFonts;

    public static String getDefaultFontPath(){
        initFonts();
        return defaultFontPath;
    }

    public static ArrayList<FontInfo> getAvailableFonts(){
        initFonts();
        return availableFonts;
    }

    
    private static List<FontEntry> loadFontsFromXml() throws Exception{
        String fontsXml;
        // Tries fonts.xml first, then system_fonts.xml, and throws if neither exists.
        // loadFontsOrDefaults catches that and switches to its fixed list.
        if (new File("/system/etc/fonts.xml").exists()) {
            fontsXml = "/system/etc/fonts.xml";
        } else if (new File("/system/etc/system_fonts.xml").exists()) {
            fontsXml = "/system/etc/system_fonts.xml";
        } else {
            throw new RuntimeException("fonts.xml does not exist on this system");
        }
        
        List<FontEntry> fonts = new ArrayList<>();
        FileInputStream is = new FileInputStream(fontsXml);
        FontFamilySet fs = parseFontsXml(is);
        for (FontFamily2 family: fs.families){
            // 优先取 regular，没有则取最后一个
            FontFile fontFile = null;
            // For the sample family shown above readFamily, the loop stops at the upright
            // weight-400 file because it precedes the italic one. A family with no 400 entry
            // yields its last file, and a family with no files is skipped.
            for (FontFile font: family.fonts){
                fontFile = font;
                if (font.weight == 400){ // regular
                    break;
                }
            }
            if (fontFile == null) continue;
            // Entries whose file is missing on disk are dropped, so the result holds only existing
            // paths.
            if (new File(fontFile.path).exists()){
                FontEntry entry = new FontEntry(family.name, fontFile.path, fontFile.index);
                fonts.add(entry);
            }
        }
        
        // Families from this file are appended after the main ones and contribute only their first
        // listed file, whatever its weight.
        if (new File("/system/etc/fallback_fonts.xml").exists()) {
            FileInputStream fbis = new FileInputStream("/system/etc/fallback_fonts.xml");
            FontFamilySet cjkFamilySet = parseFontsXml(fbis);
            for (FontFamily2 family: cjkFamilySet.families){
                FontFile fontFile = family.fonts.get(0);
                if (fontFile == null) continue;
                if (new File(fontFile.path).exists()){
                    FontEntry entry = new FontEntry(family.name, fontFile.path, fontFile.index);
                    fonts.add(entry);
                }
            }
        }

        // Throwing here instead of returning an empty list makes loadFontsOrDefaults fall back to
        // its fixed file list.
        if (fonts.isEmpty()){
            throw new Exception("No system fonts found.");
        }

        return fonts;
    }

    /**
     * Runs once. The first entry from loadFontsOrDefaults becomes the baseline default, so list
     * order decides it: main families come before fallback ones, and the fixed list is used in
     * table order.
     */
    private static void initFonts(){
        if (initialized){
            return;
        }

        availableFonts = new ArrayList<>();

        List<FontEntry> fonts = loadFontsOrDefaults();

        if (!fonts.isEmpty()) {
            defaultFontPath = fonts.get(0).path;
            // The first brand check ignores case, while the later ones compare exact case. Here
            // the default is replaced only by a readable file with the same name in the theme font
            // directory; for example, /system/fonts/X.ttf becomes /data/system/theme/fonts/X.ttf
            // when that file exists.
            if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
                File defaultFieldName = new File(defaultFontPath);
                File xmMainFontDir = new File("/data/system/theme/fonts/" + defaultFieldName.getName());
                if (xmMainFontDir.exists() && xmMainFontDir.canRead()) {
                    defaultFontPath = xmMainFontDir.getAbsolutePath();
                }
            } else if ("HONOR".equals(Build.BRAND) || "HUAWEI".equals(Build.BRAND) || "OPPO".equals(Build.BRAND) || "Meizu".equals(Build.BRAND)) {
                // These brands take the first readable ttf, ttc or otc file in their own
                // directory, and keep the XML default when none is found.
                File fontFile;
                if ("OPPO".equals(Build.BRAND)) {
                    fontFile = new File("/data/system/font");
                } else if ("Meizu".equals(Build.BRAND)) {
                    fontFile = new File("/data/data/com.meizu.customizecenter/font/");
                } else {
                    fontFile = new File("/data/themes/0/fonts/");
                }
                String applyFont = findFontFile(fontFile);
                if (!TextUtils.isEmpty(applyFont)) {
                    defaultFontPath = applyFont;
                }
            } else if ("samsung".equals(Build.BRAND)) {
                // The applied font sits in the first subdirectory of /data/app_fonts/0/. With no
                // subdirectory, file stays null, findFontFile returns an empty string, and the
                // default is kept.
                String applyFont = "";
                File sysAplyFontDir = new File("/data/app_fonts/0/");
                if (sysAplyFontDir.exists()) {
                    File[] fonts1 = sysAplyFontDir.listFiles();
                    File file = null;
                    if (fonts1 != null && fonts1.length > 0) {
                        for (File font1 : fonts1) {
                            if (font1.isDirectory()) {
                                file = font1;
                                break;
                            }
                        }
                    }
                    applyFont = findFontFile(file);
                }
                if (!TextUtils.isEmpty(applyFont)) {
                    defaultFontPath = applyFont;
                }
            }

            // A font is added only if its file exists, it does not equal an already added FontInfo
            // by FontInfo.equals, its path differs from the final default, and the file exceeds
            // 100000 bytes. When a brand override has replaced the default, the first XML entry no
            // longer matches it and can be listed.
            for (FontEntry font : fonts) {
                if (font != null) {
                    File fontFile = new File(font.path);
                    FontInfo fontInfo = new FontInfo(font.path, font.index);
                    if (fontFile.exists() && !availableFonts.contains(fontInfo) && !defaultFontPath.equals(font.path)) {
                        if (fontFile.length() > 100000) { // 字体大小比较大的才加入
                            availableFonts.add(fontInfo);
                        }
                    }
                }
            }
        }

        initialized = true;
    }

    /**
     * Returns the XML result. On any exception it instead builds entries for whichever fixed file
     * names exist under /system/fonts, in table order, each with index 0. That list may be empty.
     */
    private static List<FontEntry> loadFontsOrDefaults() {
        List<FontEntry> fonts;
        try {
            fonts = loadFontsFromXml();
        } catch (Exception e) {
            e.printStackTrace();

            // 如果解析 xml 失败，则默认尝试加载以下字体
            String[][] fontsNames = new String[][]{
                    {"cursive", "DancingScript-Regular.ttf"},
                    {"monospace", "DroidSansMono.ttf"},
                    {"sans-serif", "Roboto-Regular.ttf"},
                    {"sans-serif-light", "Roboto-Light.ttf"},
                    {"sans-serif-medium", "Roboto-Medium.ttf"},
                    {"sans-serif-black", "Roboto-Black.ttf"},
                    {"sans-serif-condensed", "RobotoCondensed-Regular.ttf"},
                    {"sans-serif-thin", "Roboto-Thin.ttf"},
                    {"serif", "NotoSerif-Regular.ttf"},
                    {"noto-sans-cjk", "NotoSansCJK-Regular.ttc"}, // CJK
            };

            fonts = new ArrayList<>();
            for (String[] fontInfo: fontsNames){
                File defaultFontFile = new File("/system/fonts", fontInfo[1]);
                if (defaultFontFile.exists()){
                    FontEntry entry = new FontEntry(fontInfo[0], defaultFontFile.getAbsolutePath(), 0);
                    fonts.add(entry);
                }
            }
        }
        return fonts;
    }

    /**
     * Returns the absolute path of the first readable file whose name ends in ttf, ttc or otc, in
     * whatever order listFiles returns. It returns an empty string for a null, missing or
     * unlistable directory, or when nothing matches.
     */
    private static String findFontFile(File applyFontDir) {
        String applyFont = "";
        if (applyFontDir != null && applyFontDir.exists()) {
            File[] apFonts = applyFontDir.listFiles();
            if (apFonts != null) {
                for (File apf : apFonts) {
                    String name = apf.getName();
                    if (apf.canRead() && (name.endsWith("ttf") || name.endsWith("ttc") || name.endsWith("otc"))) {
                        applyFont = apf.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return applyFont;
    }




    public static class FontFamilySet {
        /**
         * Families are kept in document order, which initFonts relies on when it takes the first
         * family's chosen file as the default.
         */
        public List<FontFamily2> families = new ArrayList<>();
        public List<FontAlias> aliases = new ArrayList<>();
    }

    public static class FontFamily2 {
        public FontFamily2(String name, List<FontFile> fonts, String lang, String variant){
            this.name = name;
            this.fonts = fonts;
        }
        public String name;
        public List<FontFile> fonts;
    }

    public static class FontFile {
        FontFile(String path, int weight, boolean isItalic, int ttcIndex){
            this.path = path;
            this.weight = weight;
            this.index = ttcIndex;
        }
        public String path;
        public int weight;
        public int index;
    }

    public static class FontAlias {
    }

    private static FontFamilySet readFamilySet(XmlPullParser parser) throws XmlPullParserException, IOException {
        FontFamilySet fontFamilySet = new FontFamilySet();
        // Requires the parser to be on the familyset start tag, otherwise XmlPullParserException
        // is thrown. It consumes children until the matching end tag, parsing family and alias and
        // skipping any other element with its whole subtree.
        parser.require(XmlPullParser.START_TAG, null, "familyset");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("family")) {
                fontFamilySet.families.add(readFamily(parser));
            } else if (parser.getName().equals("alias")) {
                fontFamilySet.aliases.add(readAlias(parser));
            } else {
                skipTag(parser);
            }
        }
        return fontFamilySet;
    }

    private static FontFamilySet parseFontsXml(InputStream in) throws XmlPullParserException, IOException {
        // The stream is closed in finally whether parsing succeeds or throws, so callers hand it
        // over. nextTag moves past the prolog to the root element.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            return readFamilySet(parser);
        } finally {
            in.close();
        }
    }

    private static FontAlias readAlias(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The attributes are read, then skipTag consumes the rest of the element. A non-numeric
        // weight makes parseInt throw NumberFormatException, which ends the whole parse and leads
        // loadFontsOrDefaults to its fixed list.
        FontAlias alias = new FontAlias();
        String name = parser.getAttributeValue(null, "name");
        String toName = parser.getAttributeValue(null, "to");
        String weightStr = parser.getAttributeValue(null, "weight");
        int weight = 400;
        if (weightStr != null) {
            weight = Integer.parseInt(weightStr);
        }
        skipTag(parser);
        return alias;
    }

    //    <family name="sans-serif">
    //    <font weight="100" style="normal">Roboto-Thin.ttf</font>
    //    <font weight="100" style="italic">Roboto-ThinItalic.ttf</font>
    //    <font weight="300" style="normal">Roboto-Light.ttf</font>
    //    <font weight="300" style="italic">Roboto-LightItalic.ttf</font>
    //    <font weight="400" style="normal">Roboto-Regular.ttf</font>
    //    <font weight="400" style="italic">Roboto-Italic.ttf</font>
    //    <font weight="500" style="normal">Roboto-Medium.ttf</font>
    //    <font weight="500" style="italic">Roboto-MediumItalic.ttf</font>
    //    <font weight="900" style="normal">Roboto-Black.ttf</font>
    //    <font weight="900" style="italic">Roboto-BlackItalic.ttf</font>
    //    </family>
    private static FontFamily2 readFamily(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser is on a family start tag. Children are read until the family's end tag, and
        // any child other than font or fileset is skipped whole.
        String name = parser.getAttributeValue(null, "name");
        String lang = parser.getAttributeValue(null, "lang");
        String variant = parser.getAttributeValue(null, "variant");
        List<FontFile> files = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("font")) {
                String weightStr = parser.getAttributeValue(null, "weight");
                String ttcIndex = parser.getAttributeValue(null, "index");
                int index = 0;
                if (ttcIndex != null) {
                    index = Integer.parseInt(ttcIndex);
                }
                int weight = 400;
                if (weightStr != null) {
                    weight = Integer.parseInt(weightStr);
                }
                boolean isItalic = "italic".equals(parser.getAttributeValue(null, "style"));
                // Each non-blank text event inside a font element adds one entry, and a nested
                // element is skipped. For example, text " X.ttf " yields /system/fonts/X.ttf with
                // the weight attribute, default 400, and the index attribute, default 0.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() == XmlPullParser.TEXT) {
                        String filename = parser.getText().trim();
                        if (filename.isEmpty()) {
                            continue;
                        }
                        String updatedName = "/system/fonts/" + filename;

                        // These two brands also trim the full path.
                        if("HONOR".equals(Build.BRAND) || "HUAWEI".equals(Build.BRAND)) {
                            updatedName = updatedName.trim();
                        }

                        files.add(new FontFile(updatedName, weight, isItalic, index));
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        skipTag(parser);
                    }
                }
            } else if (tag.equals("fileset")) {
                // Each file child gives one entry with weight 400 and index 0, so loadFontsFromXml
                // picks the first file of such a family. nextText returns the text without
                // trimming.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("file")) {
                        String filename = parser.nextText();
                        String updatedName = "/system/fonts/" + filename;
                        files.add(new FontFile(updatedName, 400, false, 0));
                    } else {
                        skipTag(parser);
                    }
                }
            } else {
                skipTag(parser);
            }
        }
        return new FontFamily2(name, files, lang, variant);
    }

    private static void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts at depth 1 for the start tag already read and counts nesting until the matching
        // end tag is consumed. For example, on <a><b/></a> starting at a, the depth goes 1, 2, 1,
        // 0.
        int level = 1;
        while (level > 0) {
            int eventType = parser.next();
            switch (eventType) {
                case 2:
                    level++;
                    break;
                case 3:
                    level--;
                    break;
            }
        }
    }
}
