/*
 * Runs the app as a scripted session inside a single JUnit test. run starts a link server and an
 * HTTP ApiServer, points the service-info, device-adapt and face-server settings at them,
 * registers two cameras, launches the launcher activity, then reads one command per line from
 * standard input. Each line goes to command, which acts on the app, the servers, the camera or the
 * Flutter engine's DartExecutor; settle then drains the main looper, launches requested
 * activities, closes finished ones on the stack and prints new messages to Dart. Map values from
 * method-channel replies are kept in replied and substituted for $key in later lines.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.sytenia.yimi.FlutterActivity;
import com.sytenia.yimi.InKeApplication;
import com.sytenia.yimi.LauncherActivity;

import app.conn.constants.MessageTypes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import app.player.DeviceMedia;
import e.h.spine.plugin.PlainEgl;
import standin.server.ApiServer;
import standin.server.LinkServer;

/**
 * The start command's session (not a test): the Android host under Robolectric and the Dart side of
 * the Flutter stand-in, driven a command a line from standard input. It starts the stand-in
 * servers, points the app's settings at them, creates InKeApplication and launches the MAIN intent.
 */
@RunWith(PlainEgl.Runner.class)
@Config(application = InKeApplication.class, shadows = {app.player.LinkNatives.class, DeviceMedia.Player.class,
        DeviceMedia.Retriever.class, DeviceMedia.Camera.class, DeviceMedia.Recorder.class, PlainEgl.Egl.class, PlainEgl.Gl.class})
public class AppSession {
    // All session output goes through this stream, taken from System.out when the session is
    // built.
    final PrintStream out = System.out;
    // Activity controllers in launch order; the last one is the top, which back, screen and click
    // act on.
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities in the stack that are stopped (under another one). */
    final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    Application app;
    // How many entries of the engine's sentToDart list are already printed, so settle prints only
    // newer ones.
    int dartSeen;
    LinkServer link;
    ApiServer api;

    @Test
    public void run() throws Exception {
        // Robolectric has already created the configured application; the servers and settings are
        // set before any activity, so the launcher's first requests find them.
        app = RuntimeEnvironment.getApplication();
        link = new LinkServer("g1");
        int linkPort = link.start();
        // The three names go to the ApiServer constructor, and the link port is set on the server
        // before start.
        api = new ApiServer("LINK_TIME_GETCONFIG", "PUSH_REGISTER", "ROOM_LIVE_KEEPALIVE");
        api.linkPort = linkPort;
        api.start();
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        System.setProperty("webank.face.server", api.baseUrl());
        // The application's native library directory is pointed at a lib folder under its files
        // dir.
        app.getApplicationInfo().nativeLibraryDir = new java.io.File(app.getFilesDir(), "lib").getPath();
        // The device: a front camera mounted at 270, a back one at 90, each with a camcorder profile.
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = id == 0 ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT : android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
            camera.orientation = id == 0 ? 270 : 90;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, camera);
            // Each camera gets a high-quality camcorder profile of 640x480 video at 30 frames per
            // second.
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, android.media.CamcorderProfile.QUALITY_HIGH,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_HIGH,
                            2, 2, 819200, 30, 640, 480, 3, 64000, 16000, 1));
        }
        // As a device holds it from an earlier start: the app's own refresh takes the stand-in's document.
        ServiceInfoManager.getInstance().refresh();
        // Polls up to 100 times at 50 ms, about five seconds, until the refreshed document points
        // LINK_TIME_GETCONFIG at this server; after the limit it goes on regardless.
        for (int i = 0; i < 100 && !ServiceInfoManager.getInstance().getServerUrl("LINK_TIME_GETCONFIG").startsWith(api.baseUrl()); i++) {
            Thread.sleep(50);
        }
        // The refresh's own requests are dropped, so the first "requests" command shows only what
        // the app sends after launch.
        api.requests.clear();
        out.println("servers: http " + api.baseUrl() + "  link 127.0.0.1:" + linkPort);
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines and lines starting with # are skipped; "quit" or end of input ends the loop
        // and both servers are closed.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // $HTTP becomes the base URL, then each replied key; replied orders longer keys first,
            // so "$ab" is replaced before "$a" could match its prefix.
            line = line.replace("$HTTP", api.baseUrl());
            for (Map.Entry<String, Object> value : replied.entrySet()) {
                line = line.replace("$" + value.getKey(), String.valueOf(value.getValue()));
            }
            // A failing command prints its exception and the session continues with the next line;
            // settle is skipped for that line.
            try {
                command(line);
                settle();
            } catch (Exception e) {
                out.println("error " + e);
            }
        }
        api.close();
        link.close();
    }

    /** The notifications already printed. */
    final java.util.Set<android.app.Notification> printed = new java.util.HashSet<>();

    /** The posted notifications, oldest first. */
    List<android.app.Notification> notifications() {
        // Sorted by their when time, so a tap number counts from the oldest posted notification,
        // starting at 1.
        List<android.app.Notification> posted = new ArrayList<>(shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications());
        posted.sort(java.util.Comparator.comparingLong(notification -> notification.when));
        return posted;
    }
    /** The values of the maps the app answered, by key: "$key" in a command stands for the last one. */
    final Map<String, Object> replied = new java.util.TreeMap<>(java.util.Comparator.comparing(String::length).reversed()
            .thenComparing(java.util.Comparator.naturalOrder()));
    /** The activity that asked another app for a result, and what it asked. */
    Activity asker;
    Intent askedFor;
    /** The msg-id of the last pushed message. */
    long pushed;
    /** The link stand-in's connections and closes already printed. */
    int linkConnects;
    int linkCloses;

    /** " (zip: NAME, ...)" for a zip archive, else "". */
    static String zipEntries(byte[] bytes) throws java.io.IOException {
        // Bytes that do not start with a zip entry give no names and an empty suffix.
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bytes));
        List<String> names = new ArrayList<>();
        for (java.util.zip.ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            names.add(entry.getName());
        }
        return names.isEmpty() ? "" : " (zip: " + String.join(", ", names) + ")";
    }

    /** The first name MessageTypes gives a link command, else its number. */
    static String linkCommand(com.wellara.conn.core.uint.UInt16 cmd) throws IllegalAccessException {
        // Returns the first public field of MessageTypes whose value equals cmd; reflection fixes
        // no field order, so when two fields share a value, which name is printed is not defined.
        for (java.lang.reflect.Field field : MessageTypes.class.getFields()) {
            if (cmd.equals(field.get(null))) {
                return field.getName();
            }
        }
        return cmd.toString();
    }

    void command(String line) throws Exception {
        // At most four parts: the command, two words, and the rest of the line kept whole, so a
        // JSON argument containing spaces stays in parts[3].
        String[] parts = line.split("\\s+", 4);
        switch (parts[0]) {
            case "push":
                // The text after "push " goes out over the link with the next msg-id, 1 for the
                // first push; the 300 ms run gives the app's threads time to take it.
                link.push(line.substring(5).trim(), ++pushed);
                run(300);
                break;
            case "grant":
            case "deny": {
                // The system's permission dialog is the other app the activity asked; its answer goes back
                // through the activity's own dispatch, which ends the pending request as on a device.
                if (askedFor == null || !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(askedFor.getAction())) {
                    out.println("no permission request");
                    break;
                }
                // The pending request is cleared before answering, so a second grant or deny finds
                // none.
                Intent request = askedFor;
                askedFor = null;
                boolean grant = parts[0].equals("grant");
                out.println((grant ? "granted " : "denied ") + String.join(", ",
                        request.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                answerPermissionRequest(asker, request, grant);
                break;
            }
            case "face": {
                // Frames go to the camera the app opened most recently, at the preview size of its
                // current parameters.
                android.hardware.Camera camera = DeviceMedia.Camera.lastOpened;
                if (camera == null) {
                    out.println("no camera is open");
                    break;
                }
                String[] face = line.split("\\s+");
                boolean none = face[1].equals("none");
                // Accepts "face none [frames]" or "face a b c d [frames]" with four integers; e.g.
                // "face 10 20 100 100 3" hands three frames with that box, and "face none" hands
                // one frame with no box.
                int[] box = none ? null : new int[] {Integer.parseInt(face[1]), Integer.parseInt(face[2]), Integer.parseInt(face[3]), Integer.parseInt(face[4])};
                int frames = face.length > (none ? 2 : 5) ? Integer.parseInt(face[none ? 2 : 5]) : 1;
                android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] frame = DeviceMedia.Camera.frame(size.width, size.height, box);
                for (int i = 0; i < frames; i++) {
                    // The same frame is handed each time, 66 ms apart in both real time and
                    // main-looper time.
                    shadowOf(camera).invokePreviewCallback(frame);
                    run(66);
                }
                out.println("handed " + frames + " frame(s) of " + size.width + "x" + size.height);
                break;
            }
            case "serve":
                // A separate three-way split takes everything after the path as the answer, so
                // spaces in it survive.
                api.answers.put(parts[1], line.split("\\s+", 3)[2]);
                out.println("serving " + parts[1]);
                break;
            case "tap": {
                List<android.app.Notification> posted = notifications();
                // Without a number the newest notification is tapped; a number outside 1 to the
                // count prints an error instead.
                int n = parts.length > 1 ? Integer.parseInt(parts[1]) : posted.size();
                if (n < 1 || n > posted.size()) {
                    out.println("no notification " + n);
                    break;
                }
                android.app.Notification notification = posted.get(n - 1);
                out.println("tapped " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
                // Any activity the content intent starts is picked up by the settle that follows
                // every command.
                notification.contentIntent.send();
                break;
            }
            case "answer": {
                if (askedFor == null) {
                    out.println("no other app was asked for a result");
                    break;
                }
                Intent data = new Intent();
                // parts[1] is the result code, and the extras come from the JSON object that
                // starts at the third word.
                putExtras(data, line, 2);
                Intent request = askedFor;
                askedFor = null;
                shadowOf(asker).receiveResult(request, Integer.parseInt(parts[1]), data);
                out.println("answered " + (request.getComponent() != null ? request.getComponent().getPackageName() : request.getPackage()));
                break;
            }
            case "listen": {
                FlutterActivity host = host();
                boolean listening = host != null && host.flutterEngine != null
                        && host.flutterEngine.getDartExecutor().listen(parts[1], parts.length > 2 ? fromJson(parts[2]) : null);
                out.println(listening ? "listening on " + parts[1] : "no stream " + parts[1]);
                break;
            }
            case "requests":
                // A 300 ms run comes first, so requests sent from background threads are recorded
                // before the queues are drained.
                run(300);
                for (ApiServer.Request request; (request = api.requests.poll()) != null; ) {
                    out.println("http " + request.method + " " + request.path + zipEntries(request.bytes));
                }
                // The counters remember how many connects and closes were already printed, so only
                // new ones appear.
                for (; linkConnects < link.connections.get(); linkConnects++) {
                    out.println("link connect");
                }
                for (LinkServer.Received received; (received = link.received.poll()) != null; ) {
                    out.println("link " + linkCommand(received.packet.cmd) + " " + received.text);
                }
                for (; linkCloses < link.closes.get(); linkCloses++) {
                    out.println("link closed");
                }
                break;
            case "screen":
                screen();
                break;
            case "click":
                click(line.substring(6).trim());
                break;
            case "back":
                // A showing dialog takes the back key as a down and up pair; otherwise the top
                // activity's onBackPressed runs.
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            case "wait":
                run(Long.parseLong(parts[1]));
                break;
            case "call":
                call(parts[1], parts[2], parts.length > 3 ? fromJson(parts[3]) : null);
                break;
            case "start": {
                String name = parts[1];
                try {
                    // A name that is not a loadable class is taken as a simple name in the app's
                    // activity package.
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    name = "com.sytenia.yimi." + name;
                }
                // The new-task flag lets the start come from the application context; the
                // resulting activity reaches the stack through the settle after the command.
                Intent intent = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                putExtras(intent, line, 2);
                // A message carrying this extra also gets the sender extras and the checksum that
                // signAsWechat computes.
                if (intent.hasExtra("_wxapi_command_type")) {
                    signAsWechat(intent);
                }
                app.startActivity(intent);
                break;
            }
            case "install": {
                install(app, parts[1]);
                out.println("installed " + parts[1]);
                break;
            }
            case "broadcast": {
                Intent intent = new Intent(parts[1]);
                putExtras(intent, line, 2);
                app.sendBroadcast(intent);
                // Settling before reading lets receivers run and post; printed keeps each
                // notification from being shown twice across broadcasts.
                settle();
                for (android.app.Notification notification : notifications()) {
                    if (printed.add(notification)) {
                        out.println("notification on " + notification.getChannelId() + ": "
                                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / "
                                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                    }
                }
                break;
            }
            default:
                out.println("unknown command");
        }
    }

    Activity top() {
        // Null once every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    Dialog dialog() {
        // Only the latest dialog is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    void launch(Intent intent) throws Exception {
        // The component's class name is loaded and must be an Activity subclass, or the cast
        // fails.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity current = top();
        // When the same class is already on top, the intent goes to it through newIntent instead
        // of a second instance.
        if (current != null && current.getClass() == type) {
            stack.get(stack.size() - 1).newIntent(intent);
            out.println("activity: " + type.getSimpleName() + " (new intent)");
            return;
        }
        // As on a device: the old activity pauses, the new one comes up, then the old one stops.
        ActivityController<? extends Activity> below = current == null ? null : stack.get(stack.size() - 1).pause();
        // Robolectric's setup runs create, start, post-create, resume and visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        out.println("activity: " + type.getSimpleName());
        if (below != null) {
            below.stop();
            // Remembered as stopped, so finishing it later skips a second pause and stop.
            stopped.add(below);
        }
    }

    /** Runs what is due, starts the activities asked for, closes the finished ones, prints calls to Dart. */
    void settle() throws Exception {
        // Up to 20 rounds, stopping early once a round starts and finishes nothing; a longer chain
        // of launches continues at the next settle.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            // Starts inside the app's own package are launched; any other start, or one with no
            // component, is reported as another app.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
                changed = true;
            } else if (next != null) {
                out.println("another app opened: " + (next.getComponent() != null ? next.getComponent().flattenToShortString()
                        : next.getPackage() != null ? next.getPackage() + " " + next.getAction() : next.getAction() + " " + next.getData()));
                ShadowActivity.IntentForResult forResult;
                // Drains the top activity's for-result starts; the one equal to the reported
                // intent becomes the pending request for answer, grant or deny.
                while (top() != null && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                    if (forResult.intent.filterEquals(next)) {
                        asker = top();
                        askedFor = forResult.intent;
                    }
                }
                changed = true;
            }
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                // A finishing activity is paused and stopped unless already stopped, then
                // destroyed and removed through the iterator during the loop.
                if (controller.get().isFinishing()) {
                    boolean wasTop = controller.get() == top();
                    if (!stopped.remove(controller)) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    it.remove();
                    out.println("finished: " + controller.get().getClass().getSimpleName());
                    // If the finished activity was on top, the new top is restarted and resumed
                    // and leaves the stopped set.
                    if (wasTop && !stack.isEmpty()) {
                        stopped.remove(stack.get(stack.size() - 1).restart().resume());
                    }
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        FlutterActivity host = host();
        if (host != null && host.flutterEngine != null) {
            // Messages to Dart are printed once each, in send order, from dartSeen onward.
            List<DartExecutor.Message> sent = host.flutterEngine.getDartExecutor().sentToDart;
            for (; dartSeen < sent.size(); dartSeen++) {
                DartExecutor.Message message = sent.get(dartSeen);
                out.println("dart <- " + message.channel + " " + message.method + " " + JSONObject.wrap(message.arguments));
            }
        }
        if (stack.isEmpty()) {
            out.println("(no activity: the app is closed)");
        }
    }

    FlutterActivity host() {
        // The first Flutter activity in stack order, which need not be the top.
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() instanceof FlutterActivity) {
                return (FlutterActivity) controller.get();
            }
        }
        return null;
    }

    /** Runs the main looper and its clock forward in step with real time, as the app's other threads run. */
    void run(long millis) throws Exception {
        // Steps of at most 50 ms: e.g. 120 ms sleeps and advances the looper by 50, 50, then 20,
        // keeping the looper clock near the real time that background threads see.
        for (long done = 0; done < millis; done += 50) {
            long step = Math.min(50, millis - done);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    void screen() {
        Activity activity = top();
        out.println("activity: " + (activity == null ? "none" : activity.getClass().getSimpleName()));
        Dialog dialog = dialog();
        if (dialog != null) {
            out.println("dialog: " + dialog.getClass().getSimpleName());
            views(dialog.getWindow().getDecorView(), "  ");
        } else if (activity != null) {
            views(activity.getWindow().getDecorView(), "  ");
        }
    }

    void views(View view, String indent) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        // Only views with a resource id or text are printed, all at one indent; containers without
        // an id are passed through unprinted.
        if (id != null || view instanceof TextView) {
            out.println(indent + (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    String idName(View view) {
        // Ids with no resource entry name throw and count as no name.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    void click(String target) {
        Dialog dialog = dialog();
        // Clicks search the showing dialog when there is one, else the top activity's window.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top() == null ? null : top().getWindow().getDecorView();
        View view = root == null ? null : find(root, target);
        if (view == null) {
            out.println("no view " + target);
            return;
        }
        view.performClick();
        out.println("clicked " + target);
    }

    View find(View view, String target) {
        // Matches by resource entry name or exact text; the search is depth-first, so the first
        // match in child order wins.
        if (target.equals(idName(view)) || view instanceof TextView && target.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void call(String channel, String method, Object args) throws Exception {
        FlutterActivity host = host();
        if (host == null || host.flutterEngine == null) {
            out.println("no engine: the Flutter host is not open");
            return;
        }
        // One-element arrays let the anonymous callback hand values to the wait loop below.
        final String[] reply = {null};
        final boolean[] late = {false};
        host.flutterEngine.getDartExecutor().call(channel, method, args, new MethodChannel.Result() {
            void answer(String text) {
                if (late[0]) {
                    out.println("reply to " + channel + " " + method + ": " + text);
                } else {
                    reply[0] = text;
                }
            }

            @Override
            public void success(Object result) {
                // Each key of a map reply is put into replied, replacing any earlier value, for
                // $key in later commands.
                if (result instanceof Map) {
                    for (Map.Entry<?, ?> value : ((Map<?, ?>) result).entrySet()) {
                        replied.put(String.valueOf(value.getKey()), value.getValue());
                    }
                }
                answer("ok " + JSONObject.wrap(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                answer("error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer("notImplemented");
            }
        });
        // Waits up to 100 steps of 20 ms, about two seconds, advancing the main looper each step
        // so main-thread replies can arrive.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A reply arriving after the wait is printed on its own as "reply to ..." instead of being
        // kept.
        late[0] = reply[0] == null;
        out.println(reply[0] == null ? "no reply yet" : reply[0]);
    }

    /** Another app, signed, is now on the device. */
    public static void install(android.content.Context context, String packageName) {
        // Installs with no meta-data.
        install(context, packageName, null);
    }

    /** Installs the package with the meta-data its manifest declares (null for none). */
    public static void install(android.content.Context context, String packageName, android.os.Bundle metaData) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        installed.applicationInfo.metaData = metaData;
        // The signature bytes are the package name, so packages with different names get different
        // signatures.
        installed.signatures = new Signature[] {new Signature(packageName.getBytes(StandardCharsets.UTF_8))};
        shadowOf(context.getPackageManager()).installPackage(installed);
    }

    /**
     * What WeChat adds to the message it sends an app: its token, its package and SDK version, and
     * the checksum of those that the WeChat SDK checks.
     */
    public static void signAsWechat(Intent intent) {
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000d00;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, version and package put in the extras
        // above, so all of them must change together.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** WeChat hands that answer to the app's WXEntryActivity, signed as WeChat sends it. */
    public static void answerAsWechat(android.content.Context context, com.tencent.mm.opensdk.modelbase.BaseResp answer) {
        android.os.Bundle message = new android.os.Bundle();
        // The answer is written into a bundle that becomes the extras of an intent to
        // WXEntryActivity; once signed, the activity is built and set up, and the looper is
        // drained.
        answer.toBundle(message);
        Intent fromWechat = new Intent(context, com.ralteren.qianxi.wxapi.WXEntryActivity.class).putExtras(message);
        signAsWechat(fromWechat);
        Robolectric.buildActivity(com.ralteren.qianxi.wxapi.WXEntryActivity.class, fromWechat).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's permission dialog answers the request the activity opened for a result: the
     * permissions are granted or denied, and the answer goes back through the activity's own
     * dispatch, which ends the pending request. Returns the permissions asked for.
     */
    public static String[] answerPermissionRequest(Activity asker, Intent request, boolean grant) {
        String[] permissions = request.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every permission gets the same result: all granted or all denied.
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        // The application's permission state changes too, so later permission checks see the
        // answer.
        if (grant) {
            shadowOf(asker.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(asker.getApplication()).denyPermissions(permissions);
        }
        // RESULT_OK with the names and results extras, the form of the platform's permission
        // result.
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return permissions;
    }

    void putExtras(Intent intent, String line, int index) throws Exception {
        // The extras JSON is everything from word index onward; with fewer words nothing is added.
        String[] parts = line.split("\\s+", index + 1);
        if (parts.length <= index) {
            return;
        }
        JSONObject extras = new JSONObject(parts[index]);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            // Booleans and ints keep their type; any other value, including longs, doubles and
            // nested JSON, is put as its string form.
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }

    static Object fromJson(String text) throws Exception {
        // Wrapping the text in an array lets a bare value such as 5, true or a quoted string
        // parse, as well as an object or array.
        return plain(new JSONArray("[" + text + "]").get(0));
    }

    static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSON null becomes Java null; other scalar values pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
