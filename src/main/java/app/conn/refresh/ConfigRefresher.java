/*
 * Repeatedly fetches long-connection settings by HTTP GET and passes them to ConnConfig through
 * its updater. fetchConfig builds a query string from the shared common params plus the session.
 * On success or failure it posts itself on handler again 30 seconds later, so one call keeps the
 * loop going. The loop continues only while running is true and handler is set. ForegroundTracker
 * sets running and posts the first fetch, and the static refresh forwards to fetchConfig for those
 * posted lambdas.
 */
package app.conn.refresh;

import android.os.Handler;
import android.text.TextUtils;

import com.wellara.mediafoundation.protocal.ConnConfigResponse;
import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.atom.AtomManager;

import app.conn.config.ConnConfig;
import app.protocol.endpoint.Endpoint;
import app.protocol.log.Log2;
import app.lang.text.util.StringBuilders;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigRefresher {
    public static ConfigRefresher instance = new ConfigRefresher();

    /**
     * 定时器
     */
    public Handler handler;
    /**
     * Set from lifecycle callbacks and read in fetchConfig; volatile makes each write visible to
     * the other thread.
     */
    public volatile boolean running;

    public static void refresh(ConfigRefresher refresher, String url, long session) {
        refresher.fetchConfig(url, session);
    }

    /**
     * 拉取长连接配置，完成后30秒再次拉取
     */
    public final void fetchConfig(final String url, final long session) {
        // Once running is cleared, the next queued fetch returns here without rescheduling, which
        // ends the cycle.
        if (!running || handler == null) {
            return;
        }

        BaseRequest request = new BaseRequest();
        // 设置网络请求的公共参数
        Map<String, String> model = new LinkedHashMap<>(AtomManager.instance.getModel().getCommonParams());
        // The session goes into a copy, so the shared common params keep their own.
        model.put("session", String.valueOf(session));

        StringBuilder builder = new StringBuilder(url).append("?");
        for (Map.Entry<String, String> entry : model.entrySet()) {
            builder.append(entry.getKey()).append("=");
            builder.append(urlEncode(entry.getValue())).append("&");
        }
        // The model always holds at least the session entry, so the deleted last character is the
        // trailing '&'.
        request.reqUrl = builder.deleteCharAt(builder.length() - 1).toString();
        request.reqType = IKNetworkManager.REQ_TYPE.GET;

        IKNetworkManager.getInstance().getAsyncHttp(request, new BaseResponse<>(ConnConfigResponse.class),
            new IKNetworkManager.NetworkCallback<ConnConfigResponse>() {
                @Override
                public void onFailure(int statusCode) {
                    // Clearing everything pending on this handler before posting keeps at most one
                    // refresh queued from this path.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> refresh(ConfigRefresher.this, url, session), 30000L /* 30 s */);
                }

                @Override
                public void onSuccess(ConnConfigResponse response) {
                    // Without at least one listed address the current settings stay unchanged, but
                    // the next fetch is still scheduled below.
                    if (response != null && response.single_ips != null && response.single_ips.size() > 0) {
                        ConnConfig.Builder builder = new ConnConfig.Builder();
                        builder.connectTimeout = response.connect_timeout;
                        builder.handshakeTimeout = response.handshake_timeout;
                        builder.loginTimeout = response.login_timeout;
                        builder.heartbeatInterval = response.heartbeat_interval;
                        builder.subscribeTimeout = response.subscribe_timeout;

                        builder.backupConnectTimeout = response.backup_connect_timeout;
                        builder.backupReadTimeout = response.backup_read_timeout;
                        builder.backupUri = response.single_backup_uri;

                        builder.endpoints = new ArrayList<>();
                        Log2.debug("RefreshExecutor", StringBuilders.newBuilder("Host = ").append(response.single_ips).toString());
                        for (String ip : response.single_ips) {
                            if (!TextUtils.isEmpty(ip)) {
                                String[] split = ip.split(":");
                                if (split.length == 2) {
                                    builder.endpoints.add(new Endpoint(split[0], Integer.parseInt(split[1])));
                                }
                            }
                        }

                        ConnConfig.updater.apply(builder);
                    }

                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> refresh(ConfigRefresher.this, url, session), 30000L /* 30 s */);
                }
            });
    }

    /**
     * 编码参数
     */
    public final String urlEncode(String param) {
        try {
            // Encodes as UTF-8, so a space becomes '+'. A null param throws inside encode, is
            // logged below and is returned as null, and StringBuilder then appends it as "null".
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception ignore) {

        }

        Log2.error("RefreshExecutor", "paramEncoder Error: " + param, null);
        return param;
    }
}
