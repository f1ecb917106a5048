/*
 * Keeps the sent-card count as a String, not a number, so callers must parse it; toString shows it
 * quoted.
 */
package com.iqiyi.dataloader.beans.ticket;

/** 用户已赠送月票卡数量
 */
public class UserSendedCardCountInfo {
    public String sendedCardCount;

    @Override
    public String toString() {
        return "UserSendedCardCountInfo{" +
                "sendedCardCount='" + sendedCardCount + '\'' +
                '}';
    }

}
