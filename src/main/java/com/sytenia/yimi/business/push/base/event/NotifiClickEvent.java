/*
 * Serializable event that holds one push message string for a notification click.
 */
package com.sytenia.yimi.business.push.base.event;

import java.io.Serializable;

public class NotifiClickEvent implements Serializable {
  public String pushMsg;

  public NotifiClickEvent(String pushMsg) {
    this.pushMsg = pushMsg;
  }
}
