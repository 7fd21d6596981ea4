/*
 * Stand-in for the WeBank face SDK's verification state (closed, not served): the step the flow is
 * in, when it began, and the liveness action being asked for.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {REFLECTION, ACT, NUM}

    /** The flow's steps. */
    public enum c_2 {PREVIEW, FINDFACE, LIVEPREPARE, ACTPREPARE, ACTIVEDETECT, READNUM, FACELIVE, UPLOAD, ERROR, OUTOFTIME, FINISHED}

    /** The liveness actions. */
    public enum b_2 {BLINKING, OPENMOUTH, SHAKEHEAD}

    private volatile c_2 step = c_2.PREVIEW;
    private volatile long stepStart = System.currentTimeMillis();
    private boolean inActiveDetect;
    private b_2[] actions = new b_2[0];
    private int action = -1;

    /** The current step. */
    public c_2 d() {
        return step;
    }

    /** Moves to a step; its time starts now. */
    public void a(c_2 next) {
        step = next;
        stepStart = System.currentTimeMillis();
        if (next == c_2.ACTIVEDETECT) {
            inActiveDetect = true;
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
        } else {
            stepStart = System.currentTimeMillis();
        }
    }
}
