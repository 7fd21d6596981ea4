/*
 * Lets a WebView page pick an image for a file input. Each chooser hook stores the page's callback
 * and launches the gallery picker, and the host activity must forward its onActivityResult to
 * handleActivityResult. That method turns the picked uri, or an existing camera photo file, into a
 * local file uri through getFileReallyPath and hands it to the stored callback. The stored
 * callbacks and the activity reference are shared state: a callback is cleared after use, and on
 * any failure both pending callbacks receive null. detachActivity drops the activity, so results
 * that arrive later are ignored.
 */
package com.sytenia.yimi.web;

import support.media.DisplayUtil;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import java.io.File;

public class FlutterWebWebChromeClient extends WebChromeClient {
    //用于选择本地文件
    public ValueCallback<Uri> uploadMessage = null;
    /**
     * Callback stored by onShowFileChooser; handleActivityResult uses it on Lollipop and above,
     * and uses uploadMessage below that.
     */
    public ValueCallback<Uri[]> filePathCallback = null;
    //用户从照相机记录的图像文件
    public String cameraPhotoPath = null;
    /**
     * Host used to launch the picker and resolve paths; it is null after detachActivity, which
     * makes handleActivityResult return early.
     */
    public Activity    activity;

    public FlutterWebWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called from the host's onActivityResult; only the request code sent by
     * openImageChooser is handled, and other codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) return;
        // 照片上传结果返回
        if (requestCode == 12312424) {
            // A picked uri counts only when the result is OK, so a cancelled pick leaves it null.
            Uri selected = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                selected = data.getData();
            }
            //take a photo
            if (selected == null && !TextUtils.isEmpty(cameraPhotoPath)) {
                File imgFile = new File(cameraPhotoPath);
                if (imgFile.exists()) {
                    selected = Uri.fromFile(imgFile);
                    // let the media scanner add the photo to the gallery
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, selected);
                    activity.sendBroadcast(mediaScanIntent);
                }
            }
            // Stays false unless a callback gets a real file; in that case the block below cancels
            // both pending callbacks.
            boolean handleSuccess = false;
            if (selected != null) {
                // Only a uri that resolves to an existing regular file is delivered; an empty or
                // missing path falls through to cancellation.
                String path = getFileReallyPath(activity, selected);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        Uri result = Uri.fromFile(file);
                        // If the callback for this API level is null, handleSuccess stays false
                        // and the other callback, if set, is cancelled below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallback != null && result != null) {
                                filePathCallback.onReceiveValue(new Uri[]{result});
                                // Clearing after delivery means a callback is invoked at most
                                // once.
                                filePathCallback = null;
                                handleSuccess = true;
                            }
                        } else {
                            if (uploadMessage != null && result != null) {
                                uploadMessage.onReceiveValue(result);
                                uploadMessage = null;
                                handleSuccess = true;
                            }
                        }
                    }
                }
            }
            if (!handleSuccess) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }

        }
    }

    // resolves a picked content/document/file uri to a local file path
    private static String getFileReallyPath(Activity activity, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Document ids here have the form volume:relative path; only the primary volume
                // maps to the external storage root, so primary:DCIM/a.jpg becomes the storage
                // root plus /DCIM/a.jpg. Any other volume gives null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // A raw: prefix carries the path itself, so its four characters are stripped.
                if (documentId != null && documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                // Otherwise the id is read as a numeric row id in the public downloads table; a
                // non-numeric id yields null.
                try {
                    return DisplayUtil.getDataColumn(activity,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId).longValue()), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The id has the form type:row id; the type picks the MediaStore table and the row
                // id becomes the _id selection argument. An unknown type leaves contentUri null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                return DisplayUtil.getDataColumn(activity, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority, the last path segment is returned as the path.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            // Other content uris go to DisplayUtil.getDataColumn with no selection.
            return DisplayUtil.getDataColumn(activity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file uri already holds the path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Opens the gallery for images only; the result returns through the activity's
     * onActivityResult with the request code that handleActivityResult checks.
     */
    public final void openImageChooser() {
        //从本地选择图片，使用如下代码
        Intent mPickImageIntent = new Intent(Intent.ACTION_PICK, null);
        mPickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(mPickImageIntent, 12312424);

    }

    /**
     * Stores the page's callback and returns true, so WebView waits for that callback; the chooser
     * params, including accept types, are ignored.
     */
    @Keep
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        openImageChooser();
        return true;
    }

    /**
     * Older chooser variants; all three store the single-uri callback and open the same image
     * picker, ignoring accept type and capture.
     */
    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        openImageChooser();
    }

    @Keep
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        openImageChooser();
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadMessage = uploadFile;
        openImageChooser();

    }

    /**
     * Called from the host's onDestroy, so a result that arrives after that is dropped.
     */
    public void detachActivity() {
        activity = null;
    }
}
