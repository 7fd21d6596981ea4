package com.quavatro.ingkee.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quavatro.ingkee.logger.config.IKLogConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IKLogTest {

    @Test
    public void writesFormattedLinesToTheOpenedLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A device names the app's native library folder; the host leaves it unset.
        context.getApplicationInfo().nativeLibraryDir = new File(context.getFilesDir(), "lib").getPath();
        IKLogConfig config = new IKLogConfig();
        config.namePreFix = "app";
        IKLog.init(context, config, null);

        IKLog.i("Room", "joined %s", "r1");
        IKLog.flush();

        File[] files = new File(context.getFilesDir(), "log").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("app_"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[Room] joined r1"));
    }
}
