package com.quavatro.meelivevideo.quality.maidian;

import java.util.ArrayList;
import java.util.List;

/**
 * The media SDK's quality records, tagged with the app and live they belong to. Records are kept
 * for the uploader (at most MAX_RECORDS, oldest dropped first).
 */
public class Maidian {

    public static final int MAX_RECORDS = 500;

    public static String appName;
    public static String liveId;
    public static String live_type;

    /**
     * ArrayList is not thread-safe, so every access, reads included, must hold
     * synchronized(records).
     */
    public static final List<Record> records = new ArrayList<>();

    /**
     * The record takes appName, liveId and live_type as they are at this call; later changes to
     * those fields leave stored records alone.
     */
    public static void uploadLog(String business, String type, MaidianData data) {
        synchronized (records) {
            // Under the lock the list never grows past MAX_RECORDS, so at the cap the oldest
            // record makes room; the 501st call drops the first.
            if (records.size() == MAX_RECORDS) {
                records.remove(0);
            }
            records.add(new Record(business, type, appName, liveId, live_type, data));
        }
    }

    public static class Record {
        public final String business;
        public final String type;
        public final String appName;
        public final String liveId;
        public final String liveType;
        public final MaidianData data;

        public Record(String business, String type, String appName, String liveId, String liveType, MaidianData data) {
            this.business = business;
            this.type = type;
            this.appName = appName;
            this.liveId = liveId;
            this.liveType = liveType;
            this.data = data;
        }
    }
}
