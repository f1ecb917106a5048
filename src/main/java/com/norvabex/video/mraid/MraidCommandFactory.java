/*
 * Turns an MRAID command name received from JavaScript into a matching `MraidCommand` built from
 * the call's params and view. The static `create` routes every call through the replaceable
 * `defaultInstance`. `createCommand` resolves the name to an enum constant by exact,
 * case-sensitive match. Any name that matches no constant resolves to UNSPECIFIED, for which
 * `createCommand` returns null, so callers must handle a null result.
 */
package com.norvabex.video.mraid;

import java.util.Map;

class MraidCommandFactory {

    enum MraidJavascriptCommand {
        CLOSE("close"),
        EXPAND("expand"),
        /**
         * Matching is exact, so only this all-lowercase spelling selects USECUSTOMCLOSE;
         * "useCustomClose" falls to UNSPECIFIED.
         */
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
        PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"),
        GET_CURRENT_POSITION("getCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        GET_SCREEN_SIZE("getScreenSize"),
        CREATE_CALENDAR_EVENT("createCalendarEvent"),

        SEND_MSG("send"),
        /**
         * Fallback for names that match no other constant; `createCommand` has no case for it.
         */
        UNSPECIFIED("");

        private MraidJavascriptCommand(String command) {
            mCommand = command;
        }

        /**
         * Scans constants in declaration order and returns the first whose string equals the
         * input. A null input equals none of them, so it yields UNSPECIFIED.
         */
        private static MraidJavascriptCommand fromCommandString(String commandString) {
            for (MraidJavascriptCommand command : MraidJavascriptCommand.values()) {
                if (command.getCommand().equals(commandString)) {
                    return command;
                }
            }

            return UNSPECIFIED;
        }

        String getCommand() {
            return mCommand;
        }

        private String mCommand;
    }

    /**
     * Not final, so assigning another instance, such as a subclass overriding `createCommand`,
     * changes what every later `create` call builds.
     */
    protected static MraidCommandFactory defaultInstance = new MraidCommandFactory();

    public static MraidCommand create(String command, Map<String,String> params,
                                      MraidView mraidView) {
        return defaultInstance.createCommand(command, params, mraidView);
    }

    /**
     * `params` and `mraidView` go unchanged to the chosen command's constructor.
     */
    protected MraidCommand createCommand(String command, Map<String,String> params,
                                         MraidView mraidView) {
        MraidCommand mraidCommand = null;

        MraidJavascriptCommand mraidJavascriptCommand =
                MraidJavascriptCommand.fromCommandString(command);
        // Example: "resize" gives RESIZE and a `ResizeCommand`, while "Resize" gives UNSPECIFIED,
        // no case matches, and null is returned.
        switch (mraidJavascriptCommand) {
            case CLOSE:
                mraidCommand = new CloseCommand(params, mraidView);
                break;
            case EXPAND:
                mraidCommand = new ExpandCommand(params, mraidView);
                break;
            case USECUSTOMCLOSE:
                mraidCommand = new UseCustomCloseCommand(params, mraidView
                );
                break;
            case OPEN:
                mraidCommand = new OpenCommand(params, mraidView);
                break;
            case RESIZE:
                mraidCommand = new ResizeCommand(params, mraidView);
                break;
            case GET_RESIZE_PROPERTIES:
                mraidCommand = new GetResizePropertiesCommand(params, mraidView);
                break;
            case SET_RESIZE_PROPERTIES:
                mraidCommand = new SetResizePropertiesCommand(params, mraidView);
                break;
            case PLAY_VIDEO:
                mraidCommand = new PlayVideoCommand(params, mraidView);
                break;
            case STORE_PICTURE:
                mraidCommand = new StorePictureCommand(params, mraidView);
                break;
            case GET_CURRENT_POSITION:
                mraidCommand = new GetCurrentPositionCommand(params, mraidView);
                break;
            case GET_DEFAULT_POSITION:
                mraidCommand = new GetDefaultPositionCommand(params, mraidView);
                break;
            case GET_MAX_SIZE:
                mraidCommand = new GetMaxSizeCommand(params, mraidView);
                break;
            case GET_SCREEN_SIZE:
                mraidCommand = new GetScreenSizeCommand(params, mraidView);
                break;
            case CREATE_CALENDAR_EVENT:
                mraidCommand = new CreateCalendarEventCommand(params, mraidView);
                break;
            case SEND_MSG:
                mraidCommand = new SendMessageCommand(params, mraidView);
                break;
        }

        return mraidCommand;
    }
}
