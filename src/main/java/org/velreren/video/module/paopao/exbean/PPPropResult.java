package org.velreren.video.module.paopao.exbean;

/**
 * The paopao module's answer to a prop send: the server's code and the send's details.
 */
public class PPPropResult {
    private String code;
    private PPSendPropEntity data;

    public String getCode() {
        return code;
    }

    public PPSendPropEntity getData() {
        return data;
    }
}
