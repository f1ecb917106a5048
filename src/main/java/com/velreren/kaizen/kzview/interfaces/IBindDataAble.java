package com.velreren.kaizen.kzview.interfaces;

/**
 * IBindDataAble
 */
public interface IBindDataAble<B extends KaizenDataModel>
{
    /**
     * 绑定数据
     */
    public void bindData(B dataModel);

}
