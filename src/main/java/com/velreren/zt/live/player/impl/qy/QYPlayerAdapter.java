/*
 * Implements PlayerFactory and is kept from shrinking by @Keep. init binds the application context
 * through QYEnvironInitor, and createPlayer builds a QYLivePlayer for the given activity,
 * container and type.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerFactory;

@Keep
public class QYPlayerAdapter implements PlayerFactory {

    public QYPlayerAdapter() {
        super();
    }

    @Override
    public void init(Application app) {
        QYEnvironInitor.init(app);
    }

    @Override
    public ILivePlayer createPlayer(Activity activity, ViewGroup container, int type) {
        return new QYLivePlayer(activity, container, type);
    }


}
