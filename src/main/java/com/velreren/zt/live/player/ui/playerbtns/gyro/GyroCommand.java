package com.velreren.zt.live.player.ui.playerbtns.gyro;

/** A player core command for the gyro: its number and JSON argument. */
public class GyroCommand {
    private final int command;
    private final String json;

    private GyroCommand(int command, String json) {
        this.command = command;
        this.json = json;
    }

    public static GyroCommandBuilder builder() {
        return new GyroCommandBuilder();
    }

    public int getCommand() {
        return command;
    }

    public String getJson() {
        return json;
    }

    public static class GyroCommandBuilder {
        private int command;
        private String json;

        public GyroCommandBuilder setCommand(int command) {
            this.command = command;
            return this;
        }

        public GyroCommandBuilder setJson(String json) {
            this.json = json;
            return this;
        }

        public GyroCommand build() {
            return new GyroCommand(command, json);
        }
    }
}
