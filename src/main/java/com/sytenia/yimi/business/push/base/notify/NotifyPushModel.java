/*
 * Push payload whose string fields start as empty strings rather than null; isValid accepts it
 * only when it has both a link and a task id.
 */
package com.sytenia.yimi.business.push.base.notify;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class NotifyPushModel implements ProguardKeep {
  public String taskid = "";
  public String type = "";
  public String link = "";
  public long timestamp;
  public String busi_type = "";

  public NotifyPushModel() {}

  public boolean isValid() {
    // TextUtils.isEmpty treats null and "" alike, so a payload with a link but a null taskid is
    // invalid.
    return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(taskid);
  }

  @Override
  public String toString() {
    return "NotifyPushModel{"
        + "taskid='"
        + taskid
        + '\''
        + ", type='"
        + type
        + '\''
        + ", link='"
        + link
        + '\''
        + ", timestamp="
        + timestamp
        + ", busi_type='"
        + busi_type
        + '\''
        + '}';
  }
}
