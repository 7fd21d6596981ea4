/*
 * Declares the contract for a media room: configuring room parameters and the owner, logging in
 * and out, choosing the default display slot for downstream streams, obtaining stream and player
 * objects, and releasing resources. Room events reach the caller through the EasyMediaRoomPipeline
 * callback passed to loginRoom. That callback receives the room, a tag, an event constant, a
 * string payload and an extra object, and returns a result code. Each enum carries an explicit int
 * value, mostly built by adding one to the previous constant, and ends with a MaxValue one past
 * its last real entry.
 */
package com.wellara.mediafoundation.mediafoundationroom;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationPlayer;

public interface MediaFoundationRoom
{
    // MediaRoom参数
    enum EasyMediaRoomParamType
    {
        AppSpecialBusinessIdentity(0),              ///< App专用的业务自定义标识
        /**
         * Equals 1, one past the single real parameter type.
         */
        MaxValue(AppSpecialBusinessIdentity.getIntValue() + 1);

        public final int value;

        /**
         * Stores the explicit int that getIntValue returns; every enum in this interface uses the
         * value field, not the ordinal.
         */
        EasyMediaRoomParamType(int value) {this.value = value;}

        public int getIntValue() {return this.value;}
    }

    ///  房间类型
    enum EasyMediaRoomType
    {
        /**
         * Values run from 0 to 7 in declaration order, so inserting a constant in the middle
         * shifts every later value, Family included. Each initializer can only reference a
         * constant declared above it.
         */
        Normal(0),
        ChatRoom(Normal.getIntValue() + 1),
        Single1V1(ChatRoom.getIntValue() + 1),       ///< 1对1，单人视频聊天
        FourPeople(Single1V1.getIntValue() + 1),     ///< 四人房
        SixPeople(FourPeople.getIntValue() + 1),     ///< 六人房
        SevenPeople(SixPeople.getIntValue() + 1),    ///< 七人房
        NinePeople(SevenPeople.getIntValue() + 1),   ///< 九人房
        Family(NinePeople.getIntValue() + 1),
        /**
         * Equals 8, which is Family plus one.
         */
        MaxValue(Family.getIntValue() + 1);

        public final int value;

        EasyMediaRoomType(int value) {this.value = value;}

        public int getIntValue() {return this.value;}
    }

    //房间属性
    enum EasyMediaRoomProperty
    {
        /**
         * Values here are written as the literals 0, 1 and 2 rather than chained, and MaxValue
         * becomes 3.
         */
        Default(0),                                 //默认属性
        AudioOnly(1),                               //纯音频房间
        PersistenceRoom(2),                         //持久化房间
        MaxValue(PersistenceRoom.getIntValue() + 1);

        public final int value;

        EasyMediaRoomProperty(int value) {this.value = value;}

        public int getIntValue() {return this.value;}
    }

    ///  房间事件
    ///
    ///  @see EasyMediaRoomPipeline#onEasyMediaRoomEvent(MediaFoundationRoom, Object, EasyMediaRoomEvent, String, Object)
    enum EasyMediaRoomEvent
    {
        /**
         * Chained values give 0 for this constant up to 13 for RoomNotifyDisPlaySlotConflict, with
         * MaxValue equal to 14.
         */
        RoomErrorLoginFailed(0),                                                                    ///< 连麦房登录失败
        PublishStreamErrorServerNoURL(RoomErrorLoginFailed.getIntValue() + 1),                      ///< 上行通道失败，无可用的server url
        PlaybackStreamNotifyOnline(PublishStreamErrorServerNoURL.getIntValue() + 1),                ///< 通知上线的流信息
        PlaybackStreamNotifyOffline(PlaybackStreamNotifyOnline.getIntValue() + 1),                  ///< 通知下线的流信息
        PlaybackStreamNotifyDisplaySlotChange(PlaybackStreamNotifyOffline.getIntValue() + 1),       ///< 下行流显示槽位变更
        PlaybackStreamNotifyStreamerEnterBackground(PlaybackStreamNotifyDisplaySlotChange.getIntValue() + 1), ///< 主播进入后台
        PlaybackStreamNotifyStreamerBackToForeground(PlaybackStreamNotifyStreamerEnterBackground.getIntValue() + 1), ///< 主播回到前台
        PlaybackStreamNotifySwitchUrl(PlaybackStreamNotifyStreamerBackToForeground.getIntValue() + 1), ///< 播放切流
        /**
         * Sits at 8, between the switch-url and publish-online notifications; moving it renumbers
         * every constant after it.
         */
        RestorePreviousWithoutLogoutRoom(PlaybackStreamNotifySwitchUrl.getIntValue() + 1),
        PublishStreamNotifyOnline(RestorePreviousWithoutLogoutRoom.getIntValue() + 1),              ///< 上行通道上线通知
        RoomNotifyLoginSuccess(PublishStreamNotifyOnline.getIntValue() + 1),                        ///< 登录房间成功
        RoomNotifySignalingDisconnect(RoomNotifyLoginSuccess.getIntValue() + 1),                    ///< 房间信令channel断连
        RoomNotifySignalingRestore(RoomNotifySignalingDisconnect.getIntValue() + 1),                ///< 信令断连恢复（与上一个事件配对）
        RoomNotifyDisPlaySlotConflict(RoomNotifySignalingRestore.getIntValue() + 1),                ///< 上行流槽位冲突通知
        MaxValue(RoomNotifyDisPlaySlotConflict.getIntValue() + 1);

        public final int value;

        EasyMediaRoomEvent(int value) {this.value = value;}

        public int getIntValue() {return this.value;}
    }

    ///  连麦播放类型标示
    enum EasyMediaRoomPlayerType
    {
        /**
         * Values are 0, 1 and 2, so MaxValue is 3.
         */
        ClsStream(0),                                   ///< 和某人的连麦
        MoreStream(ClsStream.getIntValue() + 1),        ///< 多人混流
        MixStream(MoreStream.getIntValue() + 1),        ///< 直播混流
        MaxValue(MixStream.getIntValue() + 1);

        public final int value;

        EasyMediaRoomPlayerType(int value) {this.value = value;}

        public int getIntValue() {return this.value;}
    };

    ///  房间回调
    interface EasyMediaRoomPipeline
    {
        ///  房间回调
        ///
        ///  @param room 回调房间引用
        ///  @param tag 标签对象
        ///  @param event 回调事件类型
        ///  @param data 回调附着的值
        ///  @param extra 可能附着的引用对象
        MediaFoundationConfig.ResultCode onEasyMediaRoomEvent(MediaFoundationRoom room, Object tag, EasyMediaRoomEvent event, String data, Object extra);
    }

    ///  配置MediaRoom参数
    MediaFoundationConfig.ResultCode configMediaRoomParam(EasyMediaRoomParamType type, Object paramValue);

    ///  指定房间拥有者UserID
    MediaFoundationConfig.ResultCode configRoomOwnerUserID(String lsVal);

    ///  登录房间
    ///
    ///  @param roomid 房间id
    ///  @param type 房间类型
    ///  @param roomProperty 房间属性
    ///  @param playRoomEventPipeline 接收房间事件的回调接口
    ///  @param extra 可选参数
    ///  @return 结果码
    MediaFoundationConfig.ResultCode loginRoom(String roomid, EasyMediaRoomType type, EasyMediaRoomProperty[] roomProperty, EasyMediaRoomPipeline playRoomEventPipeline, Object extra);
    /// 登出房间
    MediaFoundationConfig.ResultCode logoutRoom();
    /// 配置房间缺省下行流默认播放控件
    MediaFoundationConfig.ResultCode configDefaultLiveStreamDisplaySlot(int slot);
    /// 获取房间管理的独立下行流播放对象
    MediaFoundationLiveStream obtainDefaultLiveStream();
    /// 获取房间连麦播放功能对象
    MediaFoundationPlayer obtainPlayer(String streamId);
    /// 释放资源接口
    void release();
}
