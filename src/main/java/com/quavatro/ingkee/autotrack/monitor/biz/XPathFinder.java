/*
 * Builds string paths that locate a view in its window hierarchy. getXpath takes the ancestors
 * from collectViews, which stops below the activity content view. It writes one segment per
 * ancestor from outermost to innermost, then the view's own segment, a list position and the
 * resource name, and finally prefixes the Context class name. getXpathFull walks every ancestor up
 * to the root through collectViewsFull, and each of its segments carries the child index, the list
 * position and the resource name. getViewResName supplies resource names in both methods.
 */
package com.quavatro.ingkee.autotrack.monitor.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;

import support.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class XPathFinder {

    public static final String TAG = "XPathFinder";
    /**
     * Compared against the full name that getResourceName returns for the parent's id.
     */
    public static String ANDROID_CONTENT_ID = "android:id/content";

    // Collects the view's ancestors up to (not including) the activity content view
    public static List<ViewParent> collectViews(View view) {
        if (view == null) {
            return null;
        }
        ArrayList<ViewParent> nodes = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof View) {
                int resId = ((View) parent).getId();
                String resName = null;
                if (resId != View.NO_ID) {
                    try {
                        resName = ((View) parent).getResources().getResourceName(resId);
                    } catch (Throwable e) {
                        AutoTrackLogger.e(e.toString());
                    }

                    // The content view itself is never added, so a view placed directly inside it
                    // yields an empty list. Ancestors without an id, or whose name lookup throws,
                    // are kept. If no content view is found, the walk continues to the root.
                    if (ANDROID_CONTENT_ID.equals(resName)) {
                        return nodes;
                    }
                }
            }
            nodes.add(parent);
            parent = parent.getParent();
        }
        return nodes;
    }

    /**
     * Nearest parent first, including the topmost parent even when it is not a View.
     */
    public static List<ViewParent> collectViewsFull(View view) {
        if (view == null) {
            return null;
        }
        ArrayList<ViewParent> nodes = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent != null) {
            nodes.add(parent);
            parent = parent.getParent();
        }
        return nodes;
    }

    /**
     * Returns "" when the view has no id or the lookup throws. "/" becomes "^" so the name cannot
     * be mistaken for a path separator, e.g. "pkg:id/btn" becomes "pkg:id^btn".
     */
    public static String getViewResName(View view) {
        String ret = "";
        try {
            int resId = view.getId();
            if (resId != View.NO_ID) {
                ret = view.getResources().getResourceName(resId);
                if (!TextUtils.isEmpty(ret)) {
                    ret = ret.replace("/", "^");
                }
            }
        } catch (Throwable e) {
            AutoTrackLogger.e(e.toString());
        }
        return ret;
    }

    public static String getXpath(View view) {
        if (view == null) {
            return null;
        }
        List<ViewParent> parents = collectViews(view);
        // Null means either a null view or a view sitting directly in the content view.
        if (parents == null || parents.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Stays -1 unless a list container is crossed. Segments are written outermost first and
        // each list overwrites it, so the innermost list's position wins.
        int listPos = -1;
        for (int i = parents.size() - 1; i >= 0; --i) {
            ViewParent node = parents.get(i);
            ViewParent parent = node.getParent();
            int index = 0;
            if (parent != null && parent instanceof ViewGroup) {
                // Index defaults to 0 when the parent is not a ViewGroup.
                index = ((ViewGroup) parent).indexOfChild((View) node);
            }

            if (parent != null && parent instanceof AdapterView) {
                // The child index counts only visible children, so adding the first visible
                // position gives the adapter position. For example, index 2 with first visible
                // position 10 gives 12. List items omit "[index]" because recycled children change
                // their index.
                listPos = index + ((AdapterView) parent).getFirstVisiblePosition();
                stringBuilder.append("/");
                stringBuilder.append(node.getClass().getSimpleName());
            } else if (parent != null && parent instanceof RecyclerView) {
                if (node instanceof View) {
                    try {
                        // If this throws, listPos keeps whatever an outer list set.
                        listPos = ((RecyclerView) parent).getChildAdapterPosition((View) node);
                    } catch (Throwable e) {
                        AutoTrackLogger.e(e.toString());
                    }
                } else {
                    AutoTrackLogger.i("node is not view");
                }
                stringBuilder.append("/");
                stringBuilder.append(node.getClass().getSimpleName());
            } else {
                stringBuilder.append("/");
                stringBuilder.append(node.getClass().getSimpleName() + "[" + index + "]");
            }
        }
        // The view's own segment follows the same rules, and its direct list container overrides
        // any earlier listPos.
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            int index = ((ViewGroup) parent).indexOfChild(view);
            if (parent instanceof AdapterView) {
                listPos = index + ((AdapterView) parent).getFirstVisiblePosition();
                stringBuilder.append("/");
                stringBuilder.append(view.getClass().getSimpleName());
            } else if (parent instanceof RecyclerView) {
                try {
                    listPos = ((RecyclerView) parent).getChildAdapterPosition(view);
                } catch (Throwable e) {
                    AutoTrackLogger.e(e.toString());
                }
                stringBuilder.append("/");
                stringBuilder.append(view.getClass().getSimpleName());
            } else {
                stringBuilder.append("/");
                stringBuilder.append(view.getClass().getSimpleName() + "[" + index + "]");
            }
        } else {
            stringBuilder.append("/");
            stringBuilder.append(view.getClass().getSimpleName());
        }

        // With idStr empty, the else branch writes "|-".
        String idStr = "";
        if (!TextUtils.isEmpty(idStr)) {
            stringBuilder.append("|");
            idStr = idStr.replace("/", "^");
            stringBuilder.append(idStr);
        } else {
            stringBuilder.append("|");
            stringBuilder.append("-");
        }

        stringBuilder.append("|");
        stringBuilder.append(listPos);

        String resName = getViewResName(view);
        if (!TextUtils.isEmpty(resName)) {
            stringBuilder.append("@" + resName);
        } else {
            stringBuilder.append("@" + "-");
        }
        Context context = view.getContext();
        // Result looks like "pkg.MainActivity/LinearLayout[0]/Button[2]|-|-1@pkg:id^btn".
        stringBuilder.insert(0, MiscUtils.newBuilder("").append(context.getClass().getName()).toString());
        return stringBuilder.toString();
    }

    /**
     * Each ancestor segment has the form "/Class[index]|listPos|resName". listPos is never updated
     * here, so every segment shows "|-1".
     */
    public static String getXpathFull(View view) {
        if (view == null) {
            return null;
        }
        List<ViewParent> parents = collectViewsFull(view);
        if (parents == null || parents.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int listPos = -1;
        for (int i = parents.size() - 1; i >= 0; --i) {
            ViewParent node = parents.get(i);
            ViewParent parent = node.getParent();
            int index = 0;
            if (parent != null && parent instanceof ViewGroup) {
                index = ((ViewGroup) parent).indexOfChild((View) node);
            }

            String resName = null;
            if (node instanceof View) {
                // Non-View parents get "-" because no resource name is looked up for them.
                resName = getViewResName((View) node);
            }

            stringBuilder.append("/");
            stringBuilder.append(node.getClass().getSimpleName() + "[" + index + "]");
            stringBuilder.append("|" + listPos);

            if (!TextUtils.isEmpty(resName)) {
                stringBuilder.append("|" + resName);
            } else {
                stringBuilder.append("|" + "-");
            }
        }
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            int index = ((ViewGroup) parent).indexOfChild(view);
            stringBuilder.append("/");
            stringBuilder.append(view.getClass().getSimpleName() + "[" + index + "]");
            // The view's own segment records its numeric id instead of a list position; View.NO_ID
            // prints as -1.
            stringBuilder.append("|" + view.getId());
        } else {
            stringBuilder.append("/");
            stringBuilder.append(view.getClass().getSimpleName());
            stringBuilder.append("|" + view.getId());
        }
        Context context = view.getContext();
        String resName = getViewResName(view);
        if (!TextUtils.isEmpty(resName)) {
            stringBuilder.append("|" + resName);
        } else {
            stringBuilder.append("|" + "-");
        }
        // The context class prefix comes last via insert(0), after the path is complete.
        stringBuilder.insert(0, MiscUtils.newBuilder("").append(context.getClass().getName()).toString());
        return stringBuilder.toString();
    }

}
