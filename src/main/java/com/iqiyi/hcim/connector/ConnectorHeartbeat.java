/*
 * Heartbeat packet for the connector: a fixed three-byte frame, Mana.MAGIC followed by two zero
 * bytes, offered as raw bytes, as a UTF-8 string or in a readable form from HCTools.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.HCTools;

class ConnectorHeartbeat extends Mana {

    private final byte[] DATA = new byte[] {Mana.MAGIC, 0, 0};

    @Override
    public String toStream() {
        try {
            return new String(toByteArray(), Mana.CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public byte[] toByteArray() {
        // Returns the field itself, so a caller that writes into the array changes every later
        // heartbeat from this object.
        return DATA;
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
