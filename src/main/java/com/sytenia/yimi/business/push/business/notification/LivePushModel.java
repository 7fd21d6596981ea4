/*
 * Record of one live push notification with its time, notification id and creator. It sorts by
 * push time but is equal and hashed by creator only, so hash-based sets keep one entry per
 * creator.
 */
package com.sytenia.yimi.business.push.business.notification;

import java.io.Serializable;

public class LivePushModel implements Serializable, Comparable {

  public static final int LIVE_START_ID = 0x7ffff;
  public static final int LIVE_GAPTIME = 1200;
  public static final int ID_LENGTH = 10;
  public long pushTime;
  public int pushNotifyId;
  public int creatorId;

  public LivePushModel(long pushTime, int pushNotifyId, int creatorId) {
    this.pushTime = pushTime;
    this.pushNotifyId = pushNotifyId;
    this.creatorId = creatorId;
  }

  @Override
  public int compareTo(Object o) {
    // A null or non-LivePushModel argument compares as equal, returning 0.
    if (o != null && o instanceof LivePushModel) {
      LivePushModel m = (LivePushModel) o;
      // Example: push times 5000 and 2000 give 3000, which is positive, so the later push sorts
      // after the earlier one; the difference is cast to int.
      Long timeGap = pushTime - m.pushTime;
      return timeGap.intValue();
    }
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LivePushModel)) return false;

    LivePushModel livePushModel = (LivePushModel) o;

    // pushTime and pushNotifyId play no part in equality.
    return creatorId == livePushModel.creatorId;
  }

  @Override
  public int hashCode() {
    return creatorId;
  }
}
