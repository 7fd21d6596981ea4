/*
 * Handles the result of an OkHttp keep-alive request made while streaming. OkHttp calls it off the
 * main thread. onFailure logs the cause, then switches to the main thread with Observable.just so
 * it can show a toast when the network is unavailable. onResponse logs any non-success status and
 * closes the response.
 */
package app.live.preview;

import app.kit.common.ToastUtil;
import app.base.AppContext;

import com.ralteren.qianxi.R;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;
import com.quavatro.ingkee.mechanism.network.Network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;


import support.util.MiscUtils;

public class KeepLiveCallback implements Callback {
  public KeepLiveCallback(LivePreview livePreview) {
  }

  /**
   * VideoSender - keepLive
   * onFailure
   */
  @Override
  public void onFailure(Call call, IOException e) {
    IKLog.i(MiscUtils.newBuilder("JAVA VideoSender KeepLive onFailure! ").append(e.getCause()).toString());
    // The toast must be shown on the main thread; the empty string only exists to start the chain,
    // and DefaultSubscriber ends it.
    Observable.just("").observeOn(AndroidSchedulers.mainThread())
        .doOnNext((Action1<String>) s -> {
          if (!Network.isAvailable(AppContext.context)) {
            ToastUtil.postToast(AppContext.getString(R.string.live_net_unavailable));
          }
        })
        .subscribe(new DefaultSubscriber("VideoSender KeepLive"));
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (!response.isSuccessful()) {
      IKLog.i(MiscUtils.newBuilder("JAVA VideoSender KeepLive onResponse error: ").append(response.body()).toString());
    }
    // Closing the response releases its body and connection on both the success and the error
    // path.
    response.close();
  }
}
