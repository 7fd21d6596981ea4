/*
 * Reads and replaces a View's click listener through reflection on private framework fields. The
 * constructor resolves View, its mListenerInfo field, and the nested ListenerInfo class with its
 * mOnClickListener field, making both fields accessible. Each failed lookup is logged and leaves
 * its field null. The public getter and setter use the two-step path: they read the view's
 * ListenerInfo object, then read or write the mOnClickListener held inside it. Every path returns
 * null or does nothing when a field it needs is null.
 */
package com.quavatro.ingkee.autotrack.monitor.biz;

import android.view.View;

import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;

import java.lang.reflect.Field;

public class TrackReflector {

    public Class<?> mClassView = null;
    public Field mFieldView_mOnClickListener = null;
    public Field mFieldView_mListenerInfo = null;
    public Class<?> mClassViewListenerInfo = null;
    public Field mFieldViewListenerInfo_mOnClickListener = null;

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * separate instances.
     */
    public static TrackReflector INSTANCE = null;

    public static TrackReflector getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TrackReflector();
        }
        return INSTANCE;
    }

    public TrackReflector() {
        try {
            mClassView = Class.forName("android.view.View");
        } catch (ClassCastException e) {
            AutoTrackLogger.e("Class of view cast exception.");
        } catch (ClassNotFoundException e) {
            AutoTrackLogger.e("Class Not Found.");
        }

        // ListenerInfo is only looked up once View itself resolved, so a missing View class leaves
        // every field null.
        if (mClassView != null) {
            try {
                mFieldView_mListenerInfo = mClassView.getDeclaredField("mListenerInfo");
                mFieldView_mListenerInfo.setAccessible(true);
            } catch (NoSuchFieldException e) {
                AutoTrackLogger.e("No Such Field.");
            }
        }

        if (mClassView != null) {
            try {
                // The nested class is named with "$", the binary-name form Class.forName needs for
                // an inner class.
                mClassViewListenerInfo = Class.forName("android.view.View$ListenerInfo");
                mFieldViewListenerInfo_mOnClickListener = mClassViewListenerInfo.
                        getDeclaredField("mOnClickListener");
                mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
            } catch (NoSuchFieldException e) {
                AutoTrackLogger.e("No Such Field.");
            } catch (ClassNotFoundException e) {
                AutoTrackLogger.e("Class Not Found.");
            }
        }
    }

    /**
     * Reads a listener stored directly on the View; returns null when that field is null or the
     * read is refused.
     */
    private View.OnClickListener getOnClickListenerV(View view) {
        View.OnClickListener ret = null;
        if (mFieldView_mOnClickListener == null) {
            return ret;
        }

        try {
            ret = (View.OnClickListener) mFieldView_mOnClickListener.get(view);
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }
        return ret;
    }

    /**
     * Both fields must be present, because the listener is reached through the intermediate
     * ListenerInfo object.
     */
    private View.OnClickListener getOnClickListenerV14(View view) {
        View.OnClickListener ret = null;
        if (mFieldView_mListenerInfo == null) {
            return ret;
        }

        if (mFieldViewListenerInfo_mOnClickListener == null) {
            return ret;
        }

        try {
            Object object = mFieldView_mListenerInfo.get(view);
            // A view whose ListenerInfo is null yields null instead of failing on the nested read.
            if (object != null) {
                ret = (View.OnClickListener) mFieldViewListenerInfo_mOnClickListener.get(object);
            }
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }
        return ret;
    }

    private void setOnClickListenerV(View view, View.OnClickListener onClickListener) {
        if (mFieldView_mOnClickListener != null) {
            if (view == null) {
                return;
            }

            try {
                mFieldView_mOnClickListener.setAccessible(true);
                mFieldView_mOnClickListener.set(view, onClickListener);
            } catch (IllegalAccessException iae) {
                AutoTrackLogger.e("Illegal Access.");
            }
        }
    }

    /**
     * Does nothing when either field or the view is null. It also does nothing when the view has
     * no ListenerInfo object yet, so such a view cannot receive a listener this way.
     */
    private void setOnClickListenerV14(View view, View.OnClickListener onClickListener) {
        if (mFieldView_mListenerInfo != null && mFieldViewListenerInfo_mOnClickListener != null) {
            if (view == null) {
                return;
            }

            try {
                // The click listener lives inside the view's ListenerInfo object
                Object object = mFieldView_mListenerInfo.get(view);
                if (object != null) {
                    mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                    mFieldViewListenerInfo_mOnClickListener.set(object, onClickListener);
                }
            } catch (IllegalAccessException iae) {
                AutoTrackLogger.e("Illegal Access.");
            }
        }
    }

    /**
     * Public entry points delegate to the ListenerInfo-based path.
     */
    public View.OnClickListener getOnClickListener(View view) {
        return getOnClickListenerV14(view);
    }

    public void setOnClickListener(View view, View.OnClickListener onClickListener) {
        setOnClickListenerV14(view, onClickListener);
    }
}
