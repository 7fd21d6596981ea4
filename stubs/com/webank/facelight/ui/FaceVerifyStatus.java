/*
 * Stand-in for the WeBank face SDK's verification state (closed, not served): the step the flow is
 * in, when it began, and the liveness action being asked for. The SDK's callers name the steps in
 * several ways (c_2, Status, Step) and read them through several methods; all are one state. A page
 * that gives a Callback (or a StepListener, or a StatusListener) hears each step it enters; the preview step moves on to
 * finding the face after a second. The actions come from the service as a string of digits (1 blink,
 * 2 open mouth, 3 shake head); each next action is announced to the ActionListener, and after the
 * last the flow moves to upload.
 */
package com.webank.facelight.ui;

import android.os.Handler;
import android.os.Looper;

public class FaceVerifyStatus {

    public enum Mode {REFLECTION, ACT, NUM}

    /** The flow's steps. */
    public enum c_2 {PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, ACTIVEDETECT, READNUM, FACELIVE, UPLOAD, ERROR, OUTOFTIME, FINISHED}

    /** The flow's steps, as the reflection page names them. */
    public enum Status {PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, ACTIVEDETECT, READNUM, FACELIVE, UPLOAD, ERROR, OUTOFTIME, FINISHED}

    /** The flow's steps, as the frame handlers name them. */
    public enum Step {PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, ACTIVEDETECT, READNUM, FACELIVE, UPLOAD, ERROR, OUTOFTIME, FINISHED}

    /** The flow's steps, as the number-reading page names them. */
    public enum State {PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, ACTIVEDETECT, READNUM, FACELIVE, UPLOAD, ERROR, OUTOFTIME, FINISHED}

    /** What the number-reading page is told as the steps come. */
    public interface StatusListener {
        boolean onPreview();

        boolean onFindFace();

        boolean onPrepare();

        boolean onReadNum();

        boolean onLiveCheck();

        boolean onActiveDetect();

        boolean onUpload();

        boolean onOutOfTime();

        boolean onRiskControlExceeded();

        boolean onFinished();

        boolean onResultWaiting();
    }

    /** The liveness actions. */
    public enum b_2 {BLINKING, OPENMOUTH, SHAKEHEAD}

    /** What the reflection page is told as the steps come. */
    public interface Callback {
        boolean onPreview();

        boolean onFindFace();

        boolean onLivePrepare();

        boolean startFaceLive();

        boolean startUpload();

        boolean onOutOfTime();

        boolean onRiskLimitExceeded();

        boolean finishFaceLive();

        boolean isTorchNeeded();

        boolean isBackBlocked();

        boolean shouldInterrupt();
    }

    /** What the action page is told as the steps come. */
    public interface StepListener {
        boolean startPreview();

        boolean startFindFace();

        boolean startActPrepare();

        boolean onActiveDetectStart();

        boolean stopAndUpload();

        boolean onOutOfTime();

        boolean onRiskControlExceeded();

        boolean onVerifyFinished();

        boolean shouldSkipPreview();

        boolean shouldSkipStep();
    }

    /** What the action page is told as each action is asked for. */
    public interface ActionListener {
        boolean startBlink();

        boolean startOpenMouth();

        boolean startShakeHead();

        boolean shouldSkipAction();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    private StepListener stepListener;
    private StatusListener statusListener;
    private ActionListener actionListener;
    private volatile c_2 step;
    private volatile long stepStart = System.currentTimeMillis();
    private boolean inActiveDetect;
    private b_2[] actions = new b_2[0];
    private int action = -1;

    public FaceVerifyStatus() {
    }

    public FaceVerifyStatus(Callback callback) {
        this.callback = callback;
    }

    public FaceVerifyStatus(StepListener stepListener, ActionListener actionListener) {
        this.stepListener = stepListener;
        this.actionListener = actionListener;
    }

    public FaceVerifyStatus(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public State getCurrentState() {
        return step == null ? null : State.values()[step.ordinal()];
    }

    public Status getCurrentStatus() {
        return getStatus();
    }

    public void changeState(State next) {
        a(c_2.values()[next.ordinal()]);
    }

    public void setCurrentStep(Step next) {
        a(c_2.values()[next.ordinal()]);
    }

    public boolean isInActiveDetect() {
        return inActiveDetect;
    }

    public void setInActiveDetect(boolean inActiveDetect) {
        this.inActiveDetect = inActiveDetect;
    }

    public void setActivityTypes(String types) {
        java.util.List<b_2> list = new java.util.ArrayList<>();
        for (char type : (types == null ? "" : types).toCharArray()) {
            if (type >= '1' && type <= '3') {
                list.add(b_2.values()[type - '1']);
            }
        }
        actions = list.toArray(new b_2[0]);
        action = -1;
    }

    public void startNextAction() {
        f();
    }

    /** The current step. */
    public c_2 d() {
        return step;
    }

    public Status getStatus() {
        return step == null ? null : Status.values()[step.ordinal()];
    }

    public Step getCurrentStep() {
        return step == null ? null : Step.values()[step.ordinal()];
    }

    public void setStatus(Status next) {
        a(c_2.values()[next.ordinal()]);
    }

    /** Moves to a step; its time starts now. */
    public void a(c_2 next) {
        step = next;
        stepStart = System.currentTimeMillis();
        if (next == c_2.ACTIVEDETECT) {
            inActiveDetect = true;
        }
        if (callback != null) {
            tellCallback(next);
        }
        if (stepListener != null) {
            tellStep(next);
        }
        if (statusListener != null) {
            tellStatus(next);
        }
        if (next == c_2.PREVIEW && (callback != null || stepListener != null || statusListener != null)) {
            main.postDelayed(() -> {
                if (step == c_2.PREVIEW) {
                    a(c_2.FINDFACE);
                }
            }, 1000);
        }
    }

    private void tellCallback(c_2 next) {
        switch (next) {
            case PREVIEW:
                callback.onPreview();
                break;
            case FINDFACE:
                callback.onFindFace();
                break;
            case LIVEPREPARE:
                callback.onLivePrepare();
                break;
            case FACELIVE:
                callback.startFaceLive();
                break;
            case UPLOAD:
                callback.startUpload();
                break;
            case OUTOFTIME:
                callback.onOutOfTime();
                break;
            case ERROR:
                callback.onRiskLimitExceeded();
                break;
            case FINISHED:
                callback.finishFaceLive();
                break;
            default:
                break;
        }
    }

    private void tellStatus(c_2 next) {
        switch (next) {
            case PREVIEW:
                statusListener.onPreview();
                break;
            case FINDFACE:
                statusListener.onFindFace();
                break;
            case LIVEPREPARE:
            case ACTPREPARE:
                statusListener.onPrepare();
                break;
            case READNUM:
                statusListener.onReadNum();
                break;
            case FACELIVE:
                statusListener.onLiveCheck();
                break;
            case ACTIVEDETECT:
                statusListener.onActiveDetect();
                break;
            case UPLOAD:
                statusListener.onUpload();
                break;
            case OUTOFTIME:
                statusListener.onOutOfTime();
                break;
            case ERROR:
                statusListener.onRiskControlExceeded();
                break;
            case FINISHED:
                statusListener.onFinished();
                break;
            default:
                break;
        }
    }

    private void tellStep(c_2 next) {
        switch (next) {
            case PREVIEW:
                stepListener.startPreview();
                break;
            case FINDFACE:
                stepListener.startFindFace();
                break;
            case ACTPREPARE:
                stepListener.startActPrepare();
                break;
            case ACTIVEDETECT:
                stepListener.onActiveDetectStart();
                break;
            case UPLOAD:
                stepListener.stopAndUpload();
                break;
            case OUTOFTIME:
                stepListener.onOutOfTime();
                break;
            case ERROR:
                stepListener.onRiskControlExceeded();
                break;
            case FINISHED:
                stepListener.onVerifyFinished();
                break;
            default:
                break;
        }
    }

    /** When the current step or action began (ms). */
    public long e() {
        return stepStart;
    }

    /** Whether action detection has begun. */
    public boolean b() {
        return inActiveDetect;
    }

    /** The action being asked for, or null before the first. */
    public b_2 c() {
        return action < 0 || action >= actions.length ? null : actions[action];
    }

    /** Whether the action being asked for is the last one. */
    public boolean a() {
        return action == actions.length - 1;
    }

    /** Asks for the next action; after the last one the flow moves to upload. */
    public void f() {
        if (++action >= actions.length) {
            a(c_2.UPLOAD);
            return;
        }
        stepStart = System.currentTimeMillis();
        if (actionListener != null) {
            if (actions[action] == b_2.BLINKING) {
                actionListener.startBlink();
            } else if (actions[action] == b_2.OPENMOUTH) {
                actionListener.startOpenMouth();
            } else {
                actionListener.startShakeHead();
            }
        }
    }
}
