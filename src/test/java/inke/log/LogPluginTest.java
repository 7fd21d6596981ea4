/*
 * Runs the log plugin on a Flutter engine and calls its "inke_log" channel methods init, i and
 * getLogPath, checking that each replies, that the info line lands in a file named with the
 * configured prefix, and that trimming over maxLogSize empties the oldest folder but leaves a
 * sibling whose name starts with that folder's name.
 */
package inke.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.flutter.bridge.Replies;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogPluginTest {

    @Test
    public void dartInitThenInfoWritesTheLineToTheLogPathOnceOldLogsAreTrimmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the native library folder inside the app's files before the engine is built.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new LogPlugin());
        DartExecutor dart = engine.getDartExecutor();
        File logDir = new File(app.getFilesDir(), "dart-logs");
        // Over the size limit, the oldest folder is emptied; a neighbour whose name starts with
        // that folder's name is not part of it.
        File oldSub = new File(logDir, "old/sub");
        oldSub.mkdirs();
        Files.write(new File(oldSub, "a.log").toPath(), new byte[2000]);
        // The early modification time makes "old" the oldest folder, and its 2000-byte file puts
        // the log folder over the 1000-byte limit set below.
        new File(logDir, "old").setLastModified(1_000_000L);
        // "oldsub" starts with "old" but is a separate folder, and its file must survive the trim.
        File neighbour = new File(logDir, "oldsub");
        neighbour.mkdirs();
        Files.write(new File(neighbour, "b.log").toPath(), new byte[10]);

        Map<String, Object> config = new HashMap<>();
        config.put("logPath", logDir.getPath());
        config.put("namePrefix", "flutter");
        config.put("maxLogSize", 1000);
        Replies init = new Replies();
        // Init runs first so the info line is written under the configured path and prefix; each
        // call's reply lands in its own Replies list.
        dart.call("inke_log", "init", config, init);
        Replies info = new Replies();
        dart.call("inke_log", "i", "page opened", info);
        Replies path = new Replies();
        dart.call("inke_log", "getLogPath", null, path);

        assertEquals(true, init.values.get(0));
        assertEquals(true, info.values.get(0));
        assertEquals(logDir.getPath(), path.values.get(0));
        // The log file is picked out by the "flutter" name prefix.
        File log = logDir.listFiles((dir, name) -> name.startsWith("flutter"))[0];
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("page opened"));
        assertFalse(new File(oldSub, "a.log").exists());
        assertTrue(new File(neighbour, "b.log").exists());
        // The log path stays set for the later log upload tests, which zip only files.
        for (File file : new File[] {new File(neighbour, "b.log"), neighbour, oldSub, oldSub.getParentFile()}) {
            // Files are deleted before their folders, since File.delete removes a directory only
            // when it is empty; the log folder itself is left in place.
            file.delete();
        }
    }
}
