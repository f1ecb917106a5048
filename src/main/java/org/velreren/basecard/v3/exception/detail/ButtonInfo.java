/*
 * Adds a button's is_default and event_key to the meta snapshot, and finds the button in its
 * block's button list rather than in the meta list.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;

class ButtonInfo extends MetaInfo<Button> {
    public String is_default;
    public String event_key;

    public ButtonInfo(Button button) {
        super(button);
        if (button != null) {
            is_default = button.is_default;
            event_key = button.event_key;
        }
    }

    @Override
    protected int indexOf(Block block, Button element) {
        // Returns the button's position in buttonItemList, matched by equals. Returns -1 when the
        // list reports no items or does not contain the button.
        if (CollectionUtils.size(block.buttonItemList) > 0) {
            return block.buttonItemList.indexOf(element);
        }
        return -1;
    }
}
