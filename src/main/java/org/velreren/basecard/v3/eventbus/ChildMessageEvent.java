package org.velreren.basecard.v3.eventbus;

/** A card's child-profile state (info_status, auto_pop_edit_info) as its block reports it on binding. */
public class ChildMessageEvent extends BaseMessageEvent<ChildMessageEvent> {
    public String info_status;
    public String auto_pop_edit_info;
}
