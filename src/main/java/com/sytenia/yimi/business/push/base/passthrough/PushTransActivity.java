/*
 * Pass-through activity for push clicks: it reads a PushModel extra, starts FlutterActivity in a
 * new task with the model attached as JSON, sends a click tracking event and then finishes. It
 * shows a layout only briefly, since finish is reached on every path.
 */
package com.sytenia.yimi.business.push.base.passthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralteren.qianxi.R;
import com.sytenia.yimi.FlutterActivity;
import com.sytenia.yimi.business.push.track.TrackPushClick;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.tracker.Trackers;

import app.json.adapter.JsonUtil;

public class PushTransActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push);
    Intent intent = getIntent();
    IKLog.i("flutter", "Route onCreate " + intent);
    if (intent == null) {
      finish();
      return;
    }
    // Null when the extra is absent; then FlutterActivity opens without a push.
    PushModel pushModel = (PushModel) intent.getSerializableExtra("PUSH_MODEL");
    try {
      Intent i2 = new Intent(this, FlutterActivity.class);
      // CLEAR_TASK together with NEW_TASK empties the existing task, so FlutterActivity becomes
      // its only activity.
      i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (pushModel != null) {
        i2.putExtra("EXTRA_PUSH", JsonUtil.toJson(pushModel));
      }
      startActivity(i2);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (pushModel != null) {
      String taskId = pushModel.taskid;
      String timestamp = pushModel.timestamp;
      String type = pushModel.type;
      TrackPushClick trackPushClick = new TrackPushClick();
      trackPushClick.task_id = taskId;

      trackPushClick.busi_type = pushModel.busi_type;
      trackPushClick.type = type;
      trackPushClick.linke = pushModel.link.replace("/", "%2F").replace(":", "%3A");
      Trackers.getInstance().sendTrackData(trackPushClick);
    }
    finish();
  }
}
