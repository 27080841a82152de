/*
 * Downloads an APK over HTTP into the app's external Downloads directory while showing a
 * non-cancelable horizontal progress dialog, then opens the system installer on the saved file.
 * downloadApk deletes any earlier copy, enqueues an OkHttp GET, and in the response callback
 * streams the body to disk, updating the dialog's percentage from the caller-supplied length.
 * After a successful write it dismisses the dialog and calls installAPK2, which rebuilds the file
 * path from the app name. Both methods must therefore build the same path. On failure the dialog
 * stays open showing an error message and becomes cancelable.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quadanex.cleanrobot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    /**
     * 下载安装新的APK
     */
    private void installAPK2(Context context) {
        File updateFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name) + ".apk");
        Log.e("Robot/download", "下载完成安装APK: " + updateFile.getPath());

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri apkURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo providerInfo = null;
                for (ProviderInfo info1 : info.providers) {
                    if (info1.name.equals(FileProvider.class.getName())) {
                        providerInfo = info1;
                        break;
                    }
                }
                if (providerInfo != null) {
                    apkURI = FileProvider.getUriForFile(context, providerInfo.authority, updateFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            apkURI = Uri.fromFile(updateFile);
        }
        if (apkURI != null) {
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * The length parameter is taken as the total size in bytes and serves only as the progress
     * denominator; it must be positive for the percentage to be meaningful. The Activity supplies
     * the strings, the storage directory and the UI thread for failure messages.
     */
    public void downloadApk(Activity context, String url, int length) {
        final ProgressDialog dialog = new ProgressDialog(context);
        final long startTime = System.currentTimeMillis();
        dialog.setMax(100);
        dialog.setTitle(context.getString(R.string.download_title));
        dialog.setMessage(context.getString(R.string.download_message) + ": " + context.getString(R.string.app_name));
        dialog.setCancelable(false);// 弹框是否可取消
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条样式.STYLE_SPINNER为圆形进度条样式
        dialog.setCanceledOnTouchOutside(false);// 点击屏幕弹框是否消失
        final File savedFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name) + ".apk");
        // Removes a previous download before the request starts, so a failed transfer does not
        // leave the earlier APK at this path.
        if (savedFile.exists()) {
            savedFile.delete();
        }
        dialog.setIndeterminate(false);
        dialog.show();
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        //  新建一个请求对象
        final Request request = new Request.Builder().url(url).get().build();
        // OkHttp invokes both callbacks on a background thread, which is why the failure message
        // changes are posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("onFailure", e.getMessage());

                // The dialog was made non-cancelable for the download; enabling cancel here is
                // what lets the user close it after an error.
                dialog.setCancelable(true);
                context.runOnUiThread(() -> dialog.setMessage(context.getString(R.string.download_fail)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                int len = 0;
                FileOutputStream fos = null;
                try {
                    byte[] buf = new byte[2048];
                    is = response.body().byteStream();
                    // A non-2xx status throws here and is handled by the catch below, so HTTP
                    // errors show the same failure message as network errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(savedFile);
                    long progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        progress += len;
                        // Example: 512000 bytes received of a length of 1024000 gives 0.5 × 100 =
                        // 50.
                        int percent = (int) (progress * 1.0f / length * 100);
                        dialog.setProgress(percent);
                    }
                    fos.flush();
                    LogUtils.i("TypefaceHelper", "download success! TotalTime="
                            + (System.currentTimeMillis() - startTime));
                    // The dialog is dismissed before the install intent is fired, and only after
                    // the whole body has been flushed to the file.
                    dialog.dismiss();
                    installAPK2(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("TypefaceHelper", "download failed : " + e.getMessage());
                    dialog.setCancelable(true);
                    context.runOnUiThread(() -> dialog.setMessage(context.getString(R.string.download_fail)));
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
