/*
 * Holds one set of player playback statistics as public fields with getters and setters, so values
 * can be set directly or through accessors. pz_diff and pz_buff each have two accessor pairs, one
 * in underscore style and one in camel case, and both pairs read and write the same field. @Keep
 * marks the class to be kept when code shrinking runs.
 */
package com.sytenia.yimi.nativeui.model;

import androidx.annotation.Keep;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * 播放器播放信息统计 实体
 */
@Keep
public class PlayerLogModel extends BaseModel {
    public int bitrate;
    public int buf_d;
    public int buf_t;
    public int conn;
    public String custom;
    public String domain;
    public String enter;
    public long finish;

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String stream_type;
    public int height;

    public long getPlayer_buff() {
        return player_buff;
    }

    public void setPlayer_buff(long player_buff) {
        this.player_buff = player_buff;
    }

   public long player_buff;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String id;

    /**
     * The matching getter is isOptimize, following the boolean naming pattern rather than
     * getOptimize.
     */
    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }
    
    public String ip;
    public boolean optimize;
    public String parameter ;
    public String server;
    public long start;
    public int status;
    public int pz_diff;
    public int pz_buff;

    public int getBitrate() {
        return bitrate;
    }

    public int getBuf_d() {
        return buf_d;
    }

    public int getBuf_t() {
        return buf_t;
    }

    public int getConn() {
        return conn;
    }

    public String getCustom() {
        return custom;
    }

    public String getDomain() {
        return domain;
    }

    public String getEnter() {
        return enter;
    }

    public long getFinish() {
        return finish;
    }

    public int getHeight() {
        return height;
    }

    public String getIp() {
        return ip;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public String getParameter() {
        return parameter;
    }

    public String getServer() {
        return server;
    }

    public long getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public int getPz_diff() {
        return pz_diff;
    }

    public int getPz_buff() {
        return pz_buff;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setBuf_d(int buf_d) {
        this.buf_d = buf_d;
    }

    public void setBuf_t(int buf_t) {
        this.buf_t = buf_t;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPz_diff(int pz_diff) {
        this.pz_diff = pz_diff;
    }

    /**
     * Camel-case alias of getPz_diff; both return pz_diff, so renaming that field means updating
     * both accessor pairs.
     */
    public int getPzDiff() {
        return pz_diff;
    }

    public void setPz_buff(int pz_buff) {
        this.pz_buff = pz_buff;
    }

    /**
     * Reads the same field as getPz_buff.
     */
    public int getPzBuff() {
        return pz_buff;
    }

    /**
     * setPzDiff and setPz_diff write the same field, so whichever is called last wins; setPzBuff
     * and setPz_buff behave the same way for pz_buff.
     */
    public void setPzDiff(int pz_diff) {
        this.pz_diff = pz_diff;
    }

    public void setPzBuff(int pz_buff) {
        this.pz_buff = pz_buff;
    }

    public int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
    
}
