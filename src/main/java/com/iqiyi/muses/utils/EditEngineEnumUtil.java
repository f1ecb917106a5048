/*
 * Translates between edit-engine enums and plain integer codes.
 */
package com.iqiyi.muses.utils;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

public class EditEngineEnumUtil {
    /**
     * The codes do not follow declaration order: Prepared 1, Stop 2, Playing 3, Pause 4, Complete
     * 5. Any other state maps to 0, so 0 marks an unmapped state.
     */
    public static int toPreviewerStateCode(EditEngine_Enum.PreviewerState statue) {
        switch (statue) {
            case PreviewerState_Prepared:
                return 1;
            case PreviewerState_Playing:
                return 3;
            case PreviewerState_Pause:
                return 4;
            case PreviewerState_Stop:
                return 2;
            case PreviewerState_Complete:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Only 2 and 3 are recognised; any other int, including 0 or a negative value, yields
     * VideoPictureType_NONE.
     */
    public static EditEngine_Enum.VideoPictureType toPictureType(int s) {
        switch (s) {
            case 2:
                return EditEngine_Enum.VideoPictureType.VideoPictureType_RGB32;
            case 3:
                return EditEngine_Enum.VideoPictureType.VideoPictureType_RGB565;
            default:
                return EditEngine_Enum.VideoPictureType.VideoPictureType_NONE;
        }
    }
}
