/*
 * Four push channels, each with a fixed integer code held in trackCode.
 */
package com.sytenia.yimi.business.push.base.notify;

public enum NotifyPushCenter$NotifyPushChannel {
  OPush(4),
  JPush(3),
  HwPush(2),
  MiPush(1);

  public final int trackCode;

  NotifyPushCenter$NotifyPushChannel(int code) {
    this.trackCode = code;
  }
}
