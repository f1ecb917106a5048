/*
 * Message event that carries a block id and a button id, an int flag and sub type, and an entity
 * type, entity id and circle id. Every setter returns the same object, so all the values can be
 * set in one chained expression.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block216MessageEvent extends BaseMessageEvent<Block216MessageEvent> {

    String blockId;
    String buttonId;
    int flag;

    /**
     * Numeric fields default to 0 when their setters are not called, so a receiver cannot tell an
     * unset entity id or circle id from an explicit 0.
     */
    int entityType;
    long entityId;
    long circleId;

    int subType;

    public String getBlockId() {
        return blockId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public int getFlag() {
        return flag;
    }

    public int getSubType() {
        return subType;
    }

    public int getEntityType() {
        return entityType;
    }

    public long getEntityId() {
        return entityId;
    }

    public long getCircleId() {
        return circleId;
    }

    public Block216MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public Block216MessageEvent setButtonId(String buttonId) {
        this.buttonId = buttonId;
        return this;
    }

    public Block216MessageEvent setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public Block216MessageEvent setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public Block216MessageEvent setEntityType(int entityType) {
        this.entityType = entityType;
        return this;
    }

    public Block216MessageEvent setEntityId(long entityId) {
        this.entityId = entityId;
        return this;
    }

    public Block216MessageEvent setCircleId(long circleId) {
        this.circleId = circleId;
        return this;
    }
}
