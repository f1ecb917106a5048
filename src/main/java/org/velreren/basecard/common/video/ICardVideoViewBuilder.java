package org.velreren.basecard.common.video;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * 卡片视频播放器Builder
 */

public interface ICardVideoViewBuilder
{
    /**
     * 创建播放器展示view
     */
    AbsCardVideoView onCreateVideoView(Context context);

    /**
     * 创建控制层
     */
    Map<CardVideoViewGroup,List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context);
}
