/*
 * Defines the integer codes for main block types as public compile-time constants, held in a class
 * that cannot be instantiated. Each constant's value is the number in its name, so TYPE_n equals
 * n. The codes run in ascending order from 1 to 349, with many numbers left out. Code elsewhere
 * compares a block's type against these values. Because the values are static final primitives,
 * the Java compiler copies them into each class that reads them. Changing a value therefore only
 * takes effect in callers that are recompiled.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.constant.UnknownType;

/**
 * The class only holds constants and adds no behaviour of its own. Its one constructor is private,
 * so no instance can be created outside the class, and no other top-level class can extend it.
 */
public class MainBlockType extends UnknownType {
    /**
     * The private constructor is what blocks instantiation. The class has no instance state, so an
     * object of it would be meaningless.
     */
    private MainBlockType() {
    }

    /**
     * The codes start at 1; no constant for 0 is declared here. A new constant should follow the
     * same rule: its name ends with its own value.
     */
    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int TYPE_8 = 8;

    public static final int TYPE_9 = 9;

    public static final int TYPE_10 = 10;

    public static final int TYPE_11 = 11;

    public static final int TYPE_12 = 12;

    public static final int TYPE_13 = 13;

    /**
     * The codes skip 14, so TYPE_15 directly follows TYPE_13. Any number missing from this list
     * has no named constant in this class.
     */
    public static final int TYPE_15 = 15;

    public static final int TYPE_16 = 16;

    public static final int TYPE_17 = 17;

    public static final int TYPE_18 = 18;

    public static final int TYPE_19 = 19;

    public static final int TYPE_20 = 20;

    public static final int TYPE_21 = 21;

    public static final int TYPE_22 = 22;

    public static final int TYPE_23 = 23;

    /**
     * The codes skip 24 and 25 between TYPE_23 and TYPE_26. Gaps like this recur throughout the
     * list, so there are far fewer constants than the highest value.
     */
    public static final int TYPE_26 = 26;

    public static final int TYPE_27 = 27;

    public static final int TYPE_29 = 29;

    public static final int TYPE_30 = 30;

    public static final int TYPE_31 = 31;

    public static final int TYPE_33 = 33;

    public static final int TYPE_34 = 34;

    public static final int TYPE_35 = 35;

    public static final int TYPE_36 = 36;

    public static final int TYPE_37 = 37;

    public static final int TYPE_38 = 38;

    public static final int TYPE_39 = 39;

    public static final int TYPE_40 = 40;

    public static final int TYPE_41 = 41;

    public static final int TYPE_42 = 42;

    public static final int TYPE_43 = 43;

    public static final int TYPE_44 = 44;

    public static final int TYPE_45 = 45;

    public static final int TYPE_46 = 46;

    public static final int TYPE_48 = 48;

    public static final int TYPE_49 = 49;

    public static final int TYPE_51 = 51;

    public static final int TYPE_52 = 52;

    public static final int TYPE_53 = 53;

    public static final int TYPE_56 = 56;

    public static final int TYPE_57 = 57;

    public static final int TYPE_60 = 60;

    public static final int TYPE_61 = 61;

    public static final int TYPE_62 = 62;

    public static final int TYPE_63 = 63;

    /**
     * The codes skip 64, 65 and 66 here. The next constant after TYPE_63 is TYPE_67.
     */
    public static final int TYPE_67 = 67;

    public static final int TYPE_68 = 68;

    public static final int TYPE_69 = 69;

    public static final int TYPE_71 = 71;

    public static final int TYPE_72 = 72;

    public static final int TYPE_73 = 73;

    public static final int TYPE_74 = 74;

    public static final int TYPE_75 = 75;

    public static final int TYPE_79 = 79;

    public static final int TYPE_80 = 80;

    public static final int TYPE_82 = 82;

    public static final int TYPE_83 = 83;

    public static final int TYPE_85 = 85;

    public static final int TYPE_90 = 90;

    public static final int TYPE_91 = 91;

    public static final int TYPE_92 = 92;

    public static final int TYPE_93 = 93;

    public static final int TYPE_94 = 94;

    public static final int TYPE_95 = 95;

    public static final int TYPE_96 = 96;

    public static final int TYPE_97 = 97;

    public static final int TYPE_98 = 98;

    public static final int TYPE_99 = 99;

    public static final int TYPE_100 = 100;

    public static final int TYPE_101 = 101;

    public static final int TYPE_102 = 102;

    public static final int TYPE_103 = 103;

    /**
     * The codes skip 104, 105 and 106 before TYPE_107.
     */
    public static final int TYPE_107 = 107;

    public static final int TYPE_108 = 108;

    public static final int TYPE_109 = 109;

    public static final int TYPE_110 = 110;

    public static final int TYPE_111 = 111;

    public static final int TYPE_112 = 112;

    public static final int TYPE_113 = 113;

    public static final int TYPE_114 = 114;

    public static final int TYPE_115 = 115;

    public static final int TYPE_116 = 116;

    public static final int TYPE_119 = 119;

    public static final int TYPE_120 = 120;

    public static final int TYPE_121 = 121;

    public static final int TYPE_123 = 123;

    public static final int TYPE_124 = 124;

    public static final int TYPE_125 = 125;

    public static final int TYPE_126 = 126;

    public static final int TYPE_127 = 127;

    public static final int TYPE_128 = 128;

    public static final int TYPE_129 = 129;

    public static final int TYPE_130 = 130;

    public static final int TYPE_131 = 131;

    public static final int TYPE_132 = 132;

    public static final int TYPE_133 = 133;

    public static final int TYPE_134 = 134;

    public static final int TYPE_135 = 135;

    public static final int TYPE_137 = 137;

    public static final int TYPE_139 = 139;

    public static final int TYPE_140 = 140;

    public static final int TYPE_141 = 141;

    public static final int TYPE_143 = 143;

    public static final int TYPE_145 = 145;

    public static final int TYPE_146 = 146;

    public static final int TYPE_149 = 149;

    public static final int TYPE_150 = 150;

    public static final int TYPE_153 = 153;

    public static final int TYPE_155 = 155;

    public static final int TYPE_156 = 156;

    public static final int TYPE_157 = 157;

    public static final int TYPE_159 = 159;

    public static final int TYPE_162 = 162;

    public static final int TYPE_163 = 163;

    public static final int TYPE_165 = 165;

    public static final int TYPE_166 = 166;

    public static final int TYPE_167 = 167;

    public static final int TYPE_169 = 169;

    public static final int TYPE_170 = 170;

    public static final int TYPE_171 = 171;

    public static final int TYPE_172 = 172;

    public static final int TYPE_173 = 173;

    public static final int TYPE_175 = 175;

    public static final int TYPE_177 = 177;

    public static final int TYPE_178 = 178;

    public static final int TYPE_180 = 180;

    public static final int TYPE_181 = 181;

    public static final int TYPE_182 = 182;

    public static final int TYPE_184 = 184;

    public static final int TYPE_186 = 186;

    public static final int TYPE_187 = 187;

    public static final int TYPE_188 = 188;

    public static final int TYPE_189 = 189;

    public static final int TYPE_191 = 191;

    public static final int TYPE_194 = 194;

    public static final int TYPE_195 = 195;

    public static final int TYPE_196 = 196;

    public static final int TYPE_197 = 197;

    public static final int TYPE_198 = 198;

    public static final int TYPE_202 = 202;

    public static final int TYPE_203 = 203;

    public static final int TYPE_204 = 204;

    public static final int TYPE_207 = 207;

    public static final int TYPE_208 = 208;

    public static final int TYPE_210 = 210;

    public static final int TYPE_211 = 211;

    public static final int TYPE_212 = 212;

    public static final int TYPE_213 = 213;

    public static final int TYPE_215 = 215;

    public static final int TYPE_219 = 219;

    public static final int TYPE_220 = 220;

    public static final int TYPE_221 = 221;

    public static final int TYPE_223 = 223;

    public static final int TYPE_224 = 224;

    public static final int TYPE_225 = 225;

    public static final int TYPE_227 = 227;

    public static final int TYPE_228 = 228;

    public static final int TYPE_229 = 229;

    public static final int TYPE_230 = 230;

    public static final int TYPE_231 = 231;

    public static final int TYPE_232 = 232;

    public static final int TYPE_234 = 234;

    public static final int TYPE_235 = 235;

    public static final int TYPE_236 = 236;

    public static final int TYPE_238 = 238;

    public static final int TYPE_239 = 239;

    public static final int TYPE_240 = 240;

    public static final int TYPE_241 = 241;

    public static final int TYPE_242 = 242;

    public static final int TYPE_243 = 243;

    public static final int TYPE_244 = 244;

    public static final int TYPE_247 = 247;

    public static final int TYPE_249 = 249;

    public static final int TYPE_250 = 250;

    public static final int TYPE_251 = 251;

    public static final int TYPE_254 = 254;

    public static final int TYPE_255 = 255;

    public static final int TYPE_258 = 258;

    public static final int TYPE_261 = 261;

    public static final int TYPE_263 = 263;

    /**
     * The codes skip 264 to 268 before TYPE_269, which is one of the wider gaps in the list.
     */
    public static final int TYPE_269 = 269;

    public static final int TYPE_270 = 270;

    public static final int TYPE_274 = 274;

    public static final int TYPE_275 = 275;

    public static final int TYPE_276 = 276;

    public static final int TYPE_277 = 277;

    public static final int TYPE_279 = 279;

    public static final int TYPE_282 = 282;

    public static final int TYPE_283 = 283;

    public static final int TYPE_285 = 285;

    public static final int TYPE_286 = 286;

    public static final int TYPE_288 = 288;

    public static final int TYPE_289 = 289;

    public static final int TYPE_291 = 291;

    public static final int TYPE_292 = 292;

    public static final int TYPE_293 = 293;

    public static final int TYPE_294 = 294;

    public static final int TYPE_295 = 295;

    public static final int TYPE_296 = 296;

    public static final int TYPE_297 = 297;

    public static final int TYPE_298 = 298;

    public static final int TYPE_300 = 300;

    public static final int TYPE_301 = 301;

    public static final int TYPE_303 = 303;

    public static final int TYPE_304 = 304;

    public static final int TYPE_310 = 310;

    public static final int TYPE_313 = 313;

    public static final int TYPE_316 = 316;

    public static final int TYPE_321 = 321;

    public static final int TYPE_324 = 324;

    public static final int TYPE_325 = 325;

    public static final int TYPE_326 = 326;

    public static final int TYPE_327 = 327;

    public static final int TYPE_329 = 329;

    public static final int TYPE_332 = 332;

    public static final int TYPE_335 = 335;

    /**
     * The codes skip 336 to 342 before TYPE_343. In the upper range the spacing between declared
     * codes grows wider.
     */
    public static final int TYPE_343 = 343;

    /**
     * The highest declared code is 349. A value above it has no named constant in this class.
     */
    public static final int TYPE_349 = 349;
}
