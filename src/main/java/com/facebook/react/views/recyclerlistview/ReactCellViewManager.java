/*
 * Exposes ReactCellView to JavaScript under the name "QYReactCellView", maps the viewType and
 * cellHeight props onto the view, and registers "onUpdateView" as a direct event. JavaScript sends
 * the "onComponentUpdated" command (id 0) after a cell's content changes. receiveCommand then
 * posts a task that asks the parent ReactRecyclerView to lay out that cell again, unless the cell
 * has a fixed height.
 */
package com.facebook.react.views.recyclerlistview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class ReactCellViewManager extends ViewGroupManager<ReactCellView> {
    private static final int VALUE_UPDATED = 0;
    private static final String KEY_UPDATED = "onComponentUpdated";

    private static final String CLASS_NAME = "QYReactCellView";
    private static final String REGISTRATION_NAME = "registrationName";

    @Override
    public ReactCellView createViewInstance(ThemedReactContext context) {
        return new ReactCellView(context);
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public Map getCommandsMap() {
        // Maps the command name to its id; receiveCommand switches on the same VALUE_UPDATED id.
        return MapBuilder.builder().put(KEY_UPDATED, VALUE_UPDATED).build();
    }

    @Override
    public void receiveCommand(final ReactCellView root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case VALUE_UPDATED:
                // Posted so the check runs later from the view's message queue, after pending UI
                // work. Any other command id does nothing here.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cells outside a ReactRecyclerView, or with a fixed height, are left
                        // untouched.
                        if (root.getParent() != null && root.getParent() instanceof ReactRecyclerView
                                && !root.isFixedHeight()) {
                            ((ReactRecyclerView) root.getParent()).requestLayout(root);
                        }
                    }
                });
                break;
        }
    }


    @ReactProp(name = "viewType")
    public void setViewType(ReactCellView view, int viewType) {
        view.setViewType(viewType);
    }

    @ReactProp(name = "cellHeight")
    public void setCellHeight(ReactCellView view, int cellHeight) {
        // cellHeight arrives in density-independent pixels, and the cast truncates the converted
        // value. For example, 50 at density 2.625 gives 131.25, stored as 131.
        view.setCellViewHeight((int) PixelUtil.toPixelFromDIP(cellHeight));
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Lets JavaScript subscribe to CellViewUpdateEvent through an onUpdateView prop on the
        // cell.
        return MapBuilder.builder()
                .put(CellViewUpdateEvent.ON_UPDATE_VIEW, MapBuilder.of(REGISTRATION_NAME, CellViewUpdateEvent.ON_UPDATE_VIEW))
                .build();
    }

}
