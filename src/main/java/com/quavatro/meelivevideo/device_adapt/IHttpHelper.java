/*
 * Defines a GET helper: request fetches requestUrl, passes the body to parseResult and reports the
 * outcome to an optional IHttpEventCallback. The Stub supplies the retry loop and callback storage
 * and leaves parseResult to subclasses. setEventCallback must be called before request for any
 * events to arrive.
 */
package com.quavatro.meelivevideo.device_adapt;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import java.net.HttpURLConnection;
import javax.net.ssl.SSLSession;

public interface IHttpHelper {
	public void request();

	public void parseResult(String result);

	public void setEventCallback(IHttpEventCallback callback);

	public abstract static class Stub implements IHttpHelper {
		/**
		 * Set only by the one-argument constructor. With the no-argument one it stays null,
		 * building the URL fails inside the try, and request reports onFailed(-1, ...).
		 */
		public String requestUrl;
		public IHttpEventCallback mEventCallback;
		/* Host names that are always rejected */
		public static String[] VERIFY_HOST_NAME_ARRAY = {};

		public Stub() {
		}

		public Stub(String url) {
			requestUrl = url;
		}

		@Override
		public void setEventCallback(IHttpEventCallback callback) {
			this.mEventCallback = callback;
		}

		/**
		 * Blocks the calling thread, so it should not run on the main thread. Host names are
		 * checked on https connections.
		 */
		@Override
		public void request() {
			HttpURLConnection conn = null;
			BufferedReader rd = null;
			// count allows three attempts, and a starting status of 0 makes the first pass run.
			// Example: 503 then 200 gives onFailed(503, null), then parseResult and onSuccess, two
			// tries in total.
			int count = 3;
			int status = 0;

			/* Up to three attempts until the server answers 200 */
			while (status != 200 && count-- > 0) {
				try {
					URL url = new URL(requestUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					// Installed before getResponseCode opens the connection. Empty host names and
					// names in VERIFY_HOST_NAME_ARRAY are refused, and all others go to the
					// default verifier.
					if (conn instanceof HttpsURLConnection) ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname,
								SSLSession session) {
							if (TextUtils.isEmpty(hostname)) {
								return false;
							}
							if (!Arrays.asList(VERIFY_HOST_NAME_ARRAY)
									.contains(hostname)) {
								return HttpsURLConnection.getDefaultHostnameVerifier()
										.verify(hostname, session);
							}
							return false;
						}
					});
					status = conn.getResponseCode();
					if (status != 200) {
						if (null != mEventCallback) {
							mEventCallback.onFailed(status, null);
						}
					} else {
						rd = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						StringBuilder response = new StringBuilder();
						String line;
						while ((line = rd.readLine()) != null) {
							response.append(line);
						}
						// parseResult runs before onSuccess. If it throws, the catch reports
						// onFailed(-1, ...) instead, and with status already 200 no retry follows.
						// The same happens if reading the body fails.
						parseResult(response.toString());
						if (null != mEventCallback) {
							mEventCallback.onSuccess(response.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != mEventCallback) {
						mEventCallback.onFailed(-1, e.getMessage());
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (rd != null) {
						try {
							rd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
