/*
 * Defines the one-character type tags of the Qson format as int constants and maps a tag back to
 * its constant name; unknown tags come back as lowercase hexadecimal.
 */
package com.velreren.qson.codec;

/**
 * Qson 类型标记
 */
public class TypeCodes {
    /**
     * Each tag is a char literal widened to int, so NULL equals 65; the letters C and P have no
     * constant here.
     */
    public static final int NULL = 'A';
    public static final int TRUE = 'B';
    public static final int BYTE = 'D';
    public static final int CHAR = 'E';
    public static final int INT = 'F';
    public static final int FLOAT = 'G';
    public static final int LONG = 'H';
    public static final int DOUBLE = 'I';
    public static final int STRING = 'J';
    public static final int STRING_REF_INDEX_TABLE = 'K';
    public static final int STRING_REF = 'L';
    public static final int LIST = 'M';
    public static final int MAP = 'N';
    public static final int STRING_POOL = 'O';
    public static final int END = 'Q';
    public static final int SHORT = 'R';

    /**
     * The switch can name the constants directly because each is a compile-time int constant.
     */
    public static String typeName(int tagType) {
        switch (tagType) {
            case NULL:   return "NULL";
            case TRUE:   return "TRUE";
            case BYTE:   return "BYTE";
            case CHAR:   return "CHAR";
            case INT:    return "INT";
            case FLOAT:  return "FLOAT";
            case LONG:   return "LONG";
            case DOUBLE: return "DOUBLE";
            case STRING: return "STRING";
            case STRING_REF_INDEX_TABLE: return "STRING_REF_INDEX_TABLE";
            case STRING_REF: return "STRING_REF";
            case LIST:   return "LIST";
            case MAP:    return "MAP";
            case STRING_POOL: return "STRING_POOL";
            case END:    return "END";
            case SHORT:  return "SHORT";
            // Unmatched tags fall back to hex, so a tag of 90 yields "5a" instead of throwing.
            default: return Integer.toHexString(tagType);
        }
    }

}
