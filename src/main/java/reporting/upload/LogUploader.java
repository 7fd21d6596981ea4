/*
 * Batches JSON log entries, posts them over HTTP, and keeps a batch in local storage for a later
 * attempt when the upload fails. enqueueLogs reads the mode stored by setUploadMode and, unless
 * uploads are off, passes a new UploadTask to a_2.a. That task calls buildQueue to merge the
 * stored backlog with the new entries, postLogs to send them, and saveLogs to store them again
 * when the reply is not a success. The modes are 0 for all entries, -1 for entries whose "rt" is
 * non-zero, and -2 for off, and buildQueue trims each batch to ten entries.
 */
package reporting.upload;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.d.a_2;
import cn.com.chinatelecom.account.api.e.c_2;
import cn.com.chinatelecom.account.api.e.h_2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader extends a_2 {

    public static String postLogs(Context context, Queue<String> queue) {
        String result = "";
        JSONArray jSONArray = new JSONArray();
        // This starts as the text of an empty array, so if the Helper.guulam or encoding step
        // throws, that text is what gets posted.
        String jsonArrayCompressionResult = jSONArray.toString();
        if (!queue.isEmpty()) {
            // Entries that are not valid JSON objects are printed and skipped, so the array can be
            // shorter than the queue.
            for (String next : queue) {
                try {
                    jSONArray.put(new JSONObject(next));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If no entry parsed, no request is made and the empty result is returned.
        if (jSONArray.length() > 0) {
            String payload = jSONArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                try {
                    // The array text goes through Helper.guulam with the context, then is
                    // URL-encoded as UTF-8 to form the request body.
                    jsonArrayCompressionResult = URLEncoder.encode(Helper.guulam(context, payload), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = h_2.c();
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestProperty("accept", "*/*");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // Both connecting and reading give up after 5000 ms, and the resulting exception
                // ends in the catch below with an empty result.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.addRequestProperty("Accept-Charset", "UTF-8");
                // The body is written only when the encoded text is non-empty; otherwise connect()
                // opens the connection without sending a body.
                if (!TextUtils.isEmpty(jsonArrayCompressionResult)) {
                    DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(httpURLConnection.getOutputStream()));
                    dataOutputStream.write(jsonArrayCompressionResult.getBytes("UTF-8"));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } else {
                    httpURLConnection.connect();
                }
                // Only a 200 response is read, and each line gets a trailing newline. Any other
                // status leaves the result empty, which UploadTask treats as a failure.
                if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                    inputStream = httpURLConnection.getInputStream();
                    StringBuilder stringBuilder = new StringBuilder();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine).append("\n");
                    }
                    result = stringBuilder.toString();
                }
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            } catch (Throwable error) {
                try {
                    error.printStackTrace();
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static void enqueueLogs(Context context, List<String> list) {
        int mode;
        try {
            // 0 is passed as the fallback, and it is also used when the read throws.
            mode = c_2.b(context, "key_c_l_l_v", 0);
        } catch (Throwable error) {
            error.printStackTrace();
            mode = 0;
        }
        // When the mode is -2 (OFF), no task runs, so the list is neither sent nor stored.
        if (mode != -2) {
            a_2.a(new UploadTask(context, list, mode));
        }
    }

    /**
     * Static and synchronized, so concurrent tasks read and clear the stored backlog one at a
     * time.
     */
    public static synchronized Queue<String> buildQueue(Context context, List<String> list, int i) {
        ConcurrentLinkedQueue concurrentLinkedQueue = new ConcurrentLinkedQueue();
        String stored = c_2.a(context);
        if (!TextUtils.isEmpty(stored)) {
            // The text returned by c_2.a(context) is decoded with the account api's c_2.a and
            // Helper.dneulret before it is parsed as a JSON array.
            String str = new String(Helper.dneulret(cn.com.chinatelecom.account.api.a.c_2.a(stored)));
            try {
                JSONArray jSONArray = new JSONArray(str);
                int length = jSONArray.length();
                // Only indices 0 to 10 of the stored array, eleven entries at most, are read; the
                // trim below brings the total down to ten.
                for (int i2 = 0; i2 < length && i2 <= 10; i2++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    if (jSONObject != null) {
                        concurrentLinkedQueue.add(jSONObject.toString());
                    }
                }
                // The backlog is cleared only after parsing succeeds, so its entries now exist
                // only in this queue until saveLogs writes them back. A parse failure leaves the
                // stored backlog in place.
                c_2.a(context, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In mode -1 only entries with a non-zero "rt" are added; invalid JSON or a missing "rt"
        // makes getInt throw, and that entry is dropped. Mode 0 adds every entry unchecked, and
        // any other mode adds only the backlog.
        if (i == -1) {
            for (String str2 : list) {
                try {
                    if (new JSONObject(str2).getInt("rt") != 0) {
                        concurrentLinkedQueue.add(str2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (i == 0) {
            concurrentLinkedQueue.addAll(list);
        }
        // poll removes from the head, where the backlog entries sit, so the oldest go first. For
        // example, 4 stored plus 9 new make 13, and the 3 oldest stored entries are discarded.
        while (concurrentLinkedQueue.size() > 10) {
            concurrentLinkedQueue.poll();
        }
        return concurrentLinkedQueue;
    }

    public static void setUploadMode(Context context, String str) {
        int i = -1;
        // Matching the hashCode and then equals works like a string switch. Any other text,
        // including lowercase "all", leaves i at -1, and a null string throws at hashCode().
        switch (str.hashCode()) {
            case 64897:
                if (str.equals("ALL")) {
                    i = 0;
                    break;
                }
                break;
            case 66247144:
                if (str.equals("ERROR")) {
                    i = 1;
                    break;
                }
                break;
            case 78159:
                if (str.equals("OFF")) {
                    i = 2;
                    break;
                }
                break;
        }
        // ALL keeps every entry (0), ERROR only entries with a non-zero "rt" (-1), OFF disables uploading (-2)
        int mode = 0;
        // An unrecognised string keeps mode 0, so it behaves like ALL.
        switch (i) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = -1;
                break;
            case 2:
                mode = -2;
                break;
        }
        try {
            // Stored under the key that enqueueLogs reads before each upload.
            c_2.a(context, "key_c_l_l_v", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLogs(Context context, Queue<String> queue, int i) {
        JSONArray jSONArray = new JSONArray();
        if (queue != null && !queue.isEmpty()) {
            int i2 = 0;
            for (String str : queue) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // In mode -1, entries whose "rt" is 0 are skipped without counting toward the
                    // limit.
                    if (i == -1 && jSONObject.getInt("rt") == 0) {
                        continue;
                    }
                    jSONArray.put(jSONObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Entries that failed to parse also count here. The break comes when the count
                // reaches 11, so at most eleven entries are written.
                i2++;
                if (i2 > 10) {
                    break;
                }
            }
        }
        String encrypted;
        // An empty array gives an empty string, and an exception from Helper.eneulret gives null;
        // either way nothing is written below, so the stored value is left as it was.
        if (jSONArray.length() > 0) {
            try {
                encrypted = Helper.eneulret(jSONArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
                encrypted = null;
            }
        } else {
            encrypted = "";
        }
        if (!TextUtils.isEmpty(encrypted)) {
            // Written through the same c_2.a call that buildQueue clears with an empty string, so
            // this is the backlog the next round reads.
            c_2.a(context, encrypted);
        }
    }
}
