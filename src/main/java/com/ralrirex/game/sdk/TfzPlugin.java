package com.ralrirex.game.sdk;

/**
 * 插件接口，所有插件都需要实现
 */
public interface TfzPlugin {


    /**
     * 插件对应平台是否支持该方法
     *
     * @param funName 方法名称
     */
    boolean isSupportMethod(String funName);

}
