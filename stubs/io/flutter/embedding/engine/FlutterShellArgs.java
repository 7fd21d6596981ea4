/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The engine's start arguments: the engine flags that the launching intent sets true.
 */
package io.flutter.embedding.engine;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FlutterShellArgs {

    /**
     * The real class reads more intent extras than these four.
     */
    public static final String[] FLAGS = {"trace-startup", "start-paused", "enable-dart-profiling", "verbose-logging"};

    private final String[] args;

    public FlutterShellArgs(String[] args) {
        this.args = args;
    }

    public static FlutterShellArgs fromIntent(Intent intent) {
        List<String> args = new ArrayList<>();
        for (String flag : FLAGS) {
            if (intent.getBooleanExtra(flag, false)) {
                args.add("--" + flag);
            }
        }
        return new FlutterShellArgs(args.toArray(new String[0]));
    }

    public String[] toArray() {
        return args;
    }
}
