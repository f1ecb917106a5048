package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

/**
 * Reads the terminal that a scanned sign-in QR code stands for (its terminal id and name) from the
 * scan's reply; null unless the reply's code is "A00000".
 */
public class ScannerParser extends AbsParser<ScannerParser.ScannedTerminal> {

    /** The terminal of a scanned QR code: its id (above 0 when known) and its name. */
    public static class ScannedTerminal {
        public int terminal;
        public String terminalName;
    }

    @Override
    public ScannedTerminal parse(JSONObject response) {
        if (response == null || !"A00000".equals(readString(response, CODE))) {
            return null;
        }
        JSONObject data = readObj(response, DATA);
        ScannedTerminal result = new ScannedTerminal();
        result.terminal = data == null ? 0 : readInt(data, "terminal");
        result.terminalName = data == null ? "" : readString(data, "terminal_name");
        return result;
    }
}
