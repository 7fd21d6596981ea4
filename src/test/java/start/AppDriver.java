package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry: runs the app session under Robolectric (the Android host), reading
 * commands from standard input.
 */
public class AppDriver {

    public static void main(String[] args) {
        // AppSession runs as a JUnit class so that its runner sets up the Android host. Failure
        // traces are printed, and the exit code is 0 only when the session succeeds.
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
