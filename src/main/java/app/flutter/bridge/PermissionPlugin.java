/*
 * Answers Flutter permission checks with a map {opened: bool}. When permissions are missing it
 * first shows a rationale dialog. If the user agrees, it stores the Result and the denied
 * permissions as the pending request and asks the system with request code 100;
 * onRequestPermissionsResult later answers that stored Result. If the user refuses, it answers
 * opened=false at once. A check with nothing denied answers opened=true right away, and the start
 * check asks at most once every five days for each set of denied permissions.
 */
package app.flutter.bridge;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.ralteren.qianxi.R;
import com.sytenia.yimi.nativeui.QXAlertDialog;
import com.quavatro.ingkee.atom.AtomManager;
import com.tencent.bugly.crashreport.BuglyLog;

import push.init.PushInit;

import app.base.AppContext;
import app.base.prefs.PrefsStore;

import app.permission.PermissionUtils;

import support.util.MiscUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import func.callback.Action;

public class PermissionPlugin extends BasePlugin {
    /**
     * Set when the user agrees in a dialog and cleared once the system result is answered. A later
     * agreed request replaces both fields.
     */
    public MethodChannel.Result pendingResult;
    public String[] pendingPermissions;

    public PermissionPlugin(String channelName) {
        super(channelName);
        methodHandlers.put("checkStartPermission", this::checkStartPermission);
        methodHandlers.put("checkLivePermission", this::checkLivePermission);
        methodHandlers.put("checkLocationPermission", this::checkLocationPermission);
        methodHandlers.put("checkStoragePermission", this::checkStoragePermission);
    }

    /**
     * Read and reset by the dismiss listener to choose between confirm and cancel; the dialog's
     * positive button sets it.
     */
    public boolean confirmed = false;

    /**
     * The optional "reason" argument is inserted into the rationale text, and a default phrase is
     * used when it is empty or absent.
     */
    public final void checkStoragePermission(MethodCall call, MethodChannel.Result result) {
        // From Q on, storage needs no runtime permission, so only the phone one is asked for.
        boolean isQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // The chosen array goes through filterDeniedPermissions, and the dialog shows only when at
        // least one permission is still denied.
        final String[] permissions = isQ ? PermissionUtils.phonePermission : PermissionUtils.phoneAndStoragePermissions;
        getActivity();
        String[] deniedPermissions = PermissionUtils.filterDeniedPermissions(permissions);
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            String consistencyToken = call.argument("reason");
            if (TextUtils.isEmpty(consistencyToken)) {
                consistencyToken = "获取相册图片";
            }
            final String[] finalDeniedPermissions = deniedPermissions;
            showRationaleDialog(MiscUtils.concat3("因", consistencyToken, "需要，星河申请获取您访问本地相册访问权限"), new Action() {
                @Override
                public void call() {
                    BuglyLog.i("PermissionPlugin", MiscUtils.newBuilder("[launcher ] request Permission: ").append(Arrays.toString(finalDeniedPermissions)).toString());
                    pendingResult = result;
                    pendingPermissions = finalDeniedPermissions;
                    PushInit.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, finalDeniedPermissions);
                }
            }, new Action() {
                @Override
                public void call() {
                    Map resultMap = new HashMap();
                    // In this check the refuse path also loads telephony info before answering
                    // false.
                    AtomManager.instance.loadTelephonyInfo();
                    resultMap.put("opened", false);
                    result.success(resultMap);
                }
            });
        } else {
            // Nothing is denied, so no dialog is shown: telephony info is loaded and opened=true
            // is answered.
            AtomManager.instance.loadTelephonyInfo();
            Map resultMap = new HashMap();
            resultMap.put("opened", true);
            result.success(resultMap);
        }
    }

    /**
     * Returns true only when a request from this plugin is pending. opened is computed with
     * hasPermissions on the permissions the system reports, not on pendingPermissions.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BuglyLog.i("PermissionPlugin", MiscUtils.newBuilder("[launcher ] request onRequestPermissionsResult: ").append(Arrays.toString(permissions)).toString());
        if (pendingResult != null && pendingPermissions != null) {
            Map resultMap = new HashMap();
            resultMap.put("opened", PermissionUtils.hasPermissions(permissions));
            pendingResult.success(resultMap);
            // Both fields are cleared so a later system callback is not answered again with the
            // same Result.
            pendingResult = null;
            pendingPermissions = null;
            return true;
        }
        return false;
    }

    /**
     * Checks camera and audio permissions. Unlike the storage check, refusing does not load
     * telephony info, but a check with nothing denied does.
     */
    public final void checkLivePermission(MethodCall call, MethodChannel.Result result) {
        getActivity();
        String[] deniedPermissions = PermissionUtils.filterDeniedPermissions(PermissionUtils.cameraAndAudioPermissions);
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            final String[] finalDeniedPermissions = deniedPermissions;
            showRationaleDialog("因开播需要，星河申请获取您麦克风与摄像头权限。", new Action() {
                @Override
                public void call() {
                    BuglyLog.i("PermissionPlugin", MiscUtils.newBuilder("[launcher ] request Permission: ").append(Arrays.toString(finalDeniedPermissions)).toString());
                    pendingResult = result;
                    pendingPermissions = finalDeniedPermissions;
                    PushInit.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, finalDeniedPermissions);
                }
            }, new Action() {
                @Override
                public void call() {
                    Map resultMap = new HashMap();
                    resultMap.put("opened", false);
                    result.success(resultMap);
                }
            });
        } else {
            AtomManager.instance.loadTelephonyInfo();
            Map resultMap = new HashMap();
            resultMap.put("opened", true);
            result.success(resultMap);
        }
    }

    /**
     * Asks for phone permissions at most once per five days for each denied set. The time of the
     * last request is stored in prefs under the Arrays.toString of the denied array.
     */
    public final void checkStartPermission(MethodCall call, MethodChannel.Result result) {
        getActivity();
        String[] deniedPermissions = PermissionUtils.filterDeniedPermissions(PermissionUtils.phonePermissions);
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            // The key looks like "[a, b]". A missing entry reads as 0, which is the epoch, so the
            // first check always falls outside the window.
            long time = PrefsStore.longEntry(Arrays.toString(deniedPermissions), 0L).get();
            Date date = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // For example, a last request on day 10 at noon gives a threshold of day 15 at noon. A
            // check on day 15 at 13:00 compares greater and asks again; a check at 11:00 that day
            // does not.
            calendar.add(Calendar.DAY_OF_YEAR, 5);
            // 距上次申请超过5天才再次申请
            if (Calendar.getInstance().compareTo(calendar) > 0) {
                String[] finalDeniedPermissions = deniedPermissions;
                showRationaleDialog("因运行信息推送和安全保障等功能需要，星河申请获取您设备信息权限", new Action() {
                    @Override
                    public void call() {
                        BuglyLog.i("PermissionPlugin", MiscUtils.newBuilder("[launcher ] request Permission: ").append(Arrays.toString(finalDeniedPermissions)).toString());
                        pendingResult = result;
                        pendingPermissions = finalDeniedPermissions;
                        PushInit.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, finalDeniedPermissions);
                        // The time is stored only when the user agrees. Refusing leaves the stored
                        // time unchanged, so the dialog can show again on the next check.
                        PrefsStore.PrefsEntry prefsEntry = PrefsStore.longEntry(Arrays.toString(finalDeniedPermissions), 0L);
                        long clickTimeMillis = System.currentTimeMillis();
                        // The write is skipped only when the stored value already equals the
                        // current millisecond.
                        if (clickTimeMillis != prefsEntry.get()) {
                            prefsEntry.preferences.edit().putLong(prefsEntry.key, clickTimeMillis).apply();
                        }
                    }
                }, new Action() {
                    @Override
                    public void call() {
                        Map resultMap = new HashMap();
                        resultMap.put("opened", false);
                        result.success(resultMap);
                    }
                });
                // Returns so the granted path below does not also answer; the dialog's actions
                // answer the Result.
                return;
            }
        }
        // Reached when nothing is denied or when the five-day window has not yet passed. Both
        // cases answer opened=true.
        AtomManager.instance.loadTelephonyInfo();
        Map resultMap = new HashMap();
        resultMap.put("opened", true);
        result.success(resultMap);
    }

    /**
     * Never asks for anything and always answers opened=false.
     */
    public final void checkLocationPermission(MethodCall call, MethodChannel.Result result) {
        Map resultMap = new HashMap();
        resultMap.put("opened", false);
        result.success(resultMap);
    }

    /**
     * The user's choice is read in the dismiss listener, so exactly one of onConfirm and onCancel
     * runs per dismissal. Any dismissal without a positive click counts as cancel.
     */
    public final void showRationaleDialog(String message, Action onConfirm, Action onCancel) {
        QXAlertDialog dialog = new QXAlertDialog(getActivity());
        dialog.setTitleText("申请获取权限");
        dialog.setMessageText(message);
        dialog.setNegativeText("拒绝");
        dialog.setPositiveText("同意");
        dialog.setOnClickButtonListener(new QXAlertDialog.OnClickButtonListener() {
            @Override
            public void onPositiveClick() {
                confirmed = true;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (confirmed) {
                    onConfirm.call();
                } else {
                    onCancel.call();
                }
                // Reset after each dismissal so an agree on one dialog does not carry into the
                // next dialog, since the flag is shared.
                confirmed = false;
            }
        });
        // If show throws, the exception is printed and neither action runs.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
