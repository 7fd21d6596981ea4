package com.quavatro.ingkee.autotrack.monitor.biz;

import com.quavatro.ingkee.autotrack.monitor.model.BehaviorModel;

/**
 * The user's current behaviour: the page in front, where they came from, and their clicks there.
 */
public class BehaviorInfoManager {

    private static final BehaviorInfoManager instance = new BehaviorInfoManager();
    /**
     * Replaced whole on each page open. Volatile so that readers on any thread see the newest one.
     * Null before the first page.
     */
    private volatile BehaviorModel current;

    public static BehaviorInfoManager getInstance() {
        return instance;
    }

    public BehaviorModel getCurBehaviorModel() {
        return current;
    }

    public void setCurBehaviorModel(BehaviorModel behaviorModel) {
        current = behaviorModel;
    }
}
