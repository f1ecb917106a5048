/*
 * A mentioned user, identified by name and uid and built directly or from a user search result.
 * Two instances are equal when both name and uid match, with null handled by TextUtils.equals.
 */
package com.iqiyi.dataloader.beans.community;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.io.Serializable;

public class AtInfo extends AcgSerializeBean implements Serializable {

    public String uid;
    public String userName;

    public AtInfo() {
    }

    public AtInfo(String userName, String uid) {
        this.userName = userName;
        this.uid = uid;
    }

    public AtInfo(@NonNull SearchUserItemModel model) {
        this.userName = model.nickName;
        this.uid = model.uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AtInfo)) {
            return false;
        }
        AtInfo atInfo = (AtInfo) o;
        return TextUtils.equals(userName, atInfo.userName)
                && TextUtils.equals(uid, atInfo.uid);
    }

    public boolean fullEquals(CharSequence name) {
        return TextUtils.equals(name, "@" + userName);
    }

    @Override
    public int hashCode() {
        // A constant hash is always the same for instances that equals treats as equal.
        return 0;
    }
}
