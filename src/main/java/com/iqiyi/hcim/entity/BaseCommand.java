package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command the connection carries between the client and the server (a revoke, ...): its id
 * (a fresh one when empty) and business. Parcelable, so that it crosses to the IM service's
 * process; subclasses write their own fields after these.
 */
public class BaseCommand implements Parcelable {
    private String commandId;
    private String business;

    public BaseCommand(String commandId) {
        this.commandId = commandId == null || commandId.isEmpty()
                ? java.util.UUID.randomUUID().toString() : commandId;
    }

    protected BaseCommand(Parcel in) {
        commandId = in.readString();
        business = in.readString();
    }

    public String getCommandId() {
        return commandId;
    }

    public String getBusiness() {
        return business;
    }

    public BaseCommand setBusiness(String business) {
        this.business = business;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commandId);
        dest.writeString(business);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseCommand> CREATOR = new Creator<BaseCommand>() {
        @Override
        public BaseCommand createFromParcel(Parcel in) {
            return new BaseCommand(in);
        }

        @Override
        public BaseCommand[] newArray(int size) {
            return new BaseCommand[size];
        }
    };
}
