/*
 * Declares the entry point of a media library: configuring the Android Application, app identity
 * and user ID, initializing, creating live streams and players by the types in
 * MediaFoundationConfig, reaching global settings and probing stream URLs. The interface itself
 * fixes no call order.
 */
package com.wellara.mediafoundation;

import android.app.Application;

import java.util.HashMap;

public interface MediaFoundation {

    /** 配置Android Application **/
    void configAndroidApplication(Application mainApplication);

    /** 获取库版本号 **/
    String libraryVersion();

    /** 初始化媒体库 **/
    void initializeLibrary();

    /** 创建直播流实例 **/
    MediaFoundationLiveStream createLiveStream(MediaFoundationConfig.LiveStreamType streamType);

    /** 创建播放器实例 **/
    MediaFoundationPlayer createPlayer(MediaFoundationConfig.PlayerType playerType);

    /** 获取全局配置实例 **/
    MediaFoundationSettings globalSettings();

    /** 配置App标识信息 **/
    void configAppIdentityInfo(String appID, HashMap<String, Object> appVersions);

    /** 配置当前用户ID **/
    void configAppUserID(String currentUserID);

    /** 探测流地址 **/
    void probeStreamURL(String[] streamURLs);

}
