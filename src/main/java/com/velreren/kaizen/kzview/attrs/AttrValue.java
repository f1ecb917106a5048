package com.velreren.kaizen.kzview.attrs;

/**
 * One attribute value of a Kaizen view: its value type and the value. Type 1 is an int, 2 a float,
 * 3 a string, 7 a byte, 11 a task attribute (resource); the views read a value through the getter
 * of its type.
 */
public class AttrValue {
    private final int mType;
    private final Object mValue;

    public AttrValue(int type, Object value) {
        mType = type;
        mValue = value;
    }

    public int getType() {
        return mType;
    }

    public int getValueType() {
        return mType;
    }

    public Object getValue() {
        return mValue;
    }

    public int getInt() {
        return ((Number) mValue).intValue();
    }

    public int getIntValue() {
        return getInt();
    }

    public float getFloat() {
        return ((Number) mValue).floatValue();
    }

    public float getFloatValue() {
        return getFloat();
    }

    public byte getByte() {
        return ((Number) mValue).byteValue();
    }

    public boolean getBooleanValue() {
        if (mValue instanceof Boolean) {
            return (Boolean) mValue;
        }
        return mValue instanceof Number && ((Number) mValue).intValue() != 0;
    }

    public String getStringValue() {
        return mValue == null ? null : String.valueOf(mValue);
    }

    public CharSequence getText() {
        return mValue instanceof CharSequence ? (CharSequence) mValue : getStringValue();
    }

    public KzTaskAttr getTaskAttr() {
        return (KzTaskAttr) mValue;
    }

    @Override
    public String toString() {
        return "AttrValue{type=" + mType + ", value=" + mValue + '}';
    }
}
