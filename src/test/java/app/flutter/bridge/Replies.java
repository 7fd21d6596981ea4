package app.flutter.bridge;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

/**
 * Plays Dart's side of a call: records every answer it gets, as "success", "error CODE MESSAGE" or
 * "notImplemented", with the success values kept apart.
 */
public class Replies implements MethodChannel.Result {

    /**
     * One entry per answer, in arrival order. Only a success adds to values, so after an error the
     * two lists' indexes no longer line up.
     */
    public final List<String> answers = new ArrayList<>();
    public final List<Object> values = new ArrayList<>();

    @Override
    public void success(Object result) {
        answers.add("success");
        values.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answers.add("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void notImplemented() {
        answers.add("notImplemented");
    }
}
