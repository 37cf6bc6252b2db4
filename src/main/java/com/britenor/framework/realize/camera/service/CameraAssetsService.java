/*
 * Keeps camera theme assets in a cache folder. On each start the service uses the external cache
 * when storage is mounted and not removable, and the internal cache otherwise. It unpacks the
 * bundled Empty, Common and Music archives into a Theme folder there. An asset is unpacked again
 * only when its bundled version in the theme_version array is above the version saved in
 * preferences after its last unpack. A background thread can fetch a JSON config into
 * Theme/Music/, and getFileData reads that config back, preferring the temp copy.
 */
package com.britenor.framework.realize.camera.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.britenor.framework.realize.camera.preference.PreferenceUtils;
import com.britenor.framework.realize.camera.utils.ResourceUtils;
import com.britenor.framework.utils.tools.ZipTools;
import com.seltario.frame.R;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class CameraAssetsService extends Service {

    /**
     * Built in init as the theme cache path plus /Music/, so it ends with a separator and file
     * names are appended directly; it stays null until init runs.
     */
    private String DowloadPath;
    private final String DowloadJsonUrl = "http://assets.example/cameraConfig.json";
    private final String DowloadFileName = "cameraConfig.json";
    /**
     * Used instead of the main name when the main file already exists, so the earlier download is
     * not overwritten; getFileData then prefers this copy.
     */
    private final String DowloadFileNameTemp = "cameraConfig_t.json";
    public final String DowloadFilePath = "/Music/";
    private boolean isDownloadRun = false;//标记更新线程是否还在运行
    /**
     * Set by prepareTheme for its whole run, and init skips unpacking while it is true; onDestroy
     * resets both flags.
     */
    private boolean isZipRun = false; //标记解压线程是否还在运行

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        // START_STICKY is passed as the flags argument, and the value returned comes from the
        // superclass implementation.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDownloadRun = false;
        isZipRun = false;
        Intent intent = new Intent(getApplicationContext(), CameraAssetsService.class);
        // Starts the service again right after it is destroyed, so a new onStartCommand runs init
        // again.
        startService(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 初始化操作
     */
    private void init() {
        final File mThemeCacheDir;
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir
        // otherwise use internal cache dir
        final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                && !isExternalStorageRemovable();

        if (externalStorageAvailable) {
            mThemeCacheDir = new File(getExternalCacheDir(), "Theme");
        } else {
            mThemeCacheDir = new File(getCacheDir(), "Theme");
        }
        // For example, with external cache available the path becomes <external
        // cache>/Theme/Music/.
        DowloadPath = mThemeCacheDir.getPath() + DowloadFilePath;
        if (!isZipRun) {
            prepareTheme(getApplicationContext(), mThemeCacheDir);
        }
    }

    /**
     * 准备音乐的资源信息包括网络下载
     */
    private void prepareMusic(Context context, File mThemeCacheDirs) {
        new MusicAssets(context, mThemeCacheDirs).start();
    }

    /**
     * 准备主题信息主要是解压一些默认的静态主题文件夹
     */
    private File prepareTheme(Context context, File mThemeCacheDir) {
        isZipRun = true;
        if (context == null) {
            return null;
        }
        if (!mThemeCacheDir.exists()) {
            if (!mThemeCacheDir.mkdirs()) {
                return null;
            }
        }
        String[] assets = {"Empty", "Common", "Music"};

        // Read in parallel with the assets array by index, so it needs at least three entries, in
        // the order Empty, Common, Music.
        int[] versions = context.getResources().getIntArray(R.array.theme_version);

        for (int i = 0, len = assets.length; i < len; i++) {
            final String name = assets[i];
            File resource = new File(mThemeCacheDir, name);
            // An existing folder is kept when its bundled version is not newer and it has entries;
            // an older folder is deleted and unpacked again, and an empty one falls through to
            // unpacking. For example, bundled version 3 against stored version 2 deletes and
            // re-extracts it.
            if (resource.exists()) {
                if (resource.isFile()) {
                    //不做任何操作
                    continue;
                } else if (versions[i] > PreferenceUtils.getInt("theme_current_version_" + name, 0)) {
                    //删除之前的主题信息
                    FileUtils.deleteDir(resource);
                } else if (resource.isDirectory() && resource.list() != null && resource.list().length > 0) {
                    continue;
                }
            }

            //不是压缩文件夹
            if (name.endsWith(".png")) {
                ResourceUtils.copyToSdcard(context, name, resource.getAbsolutePath());

                //是压缩文件夹
            } else {
                // The archive is copied from bundled resources to Theme/<name>.zip and unpacked
                // into the Theme folder itself, not into a folder named after the asset.
                File zip = new File(mThemeCacheDir, name + ".zip");

                if (ResourceUtils.copyToSdcard(context, zip.getName(), zip.getAbsolutePath())) {
                    try {
                        ZipTools.UnZipFolder(zip.getAbsolutePath(), mThemeCacheDir.getAbsolutePath());
                        // Deleting the archive and saving the version both come after the unpack,
                        // so an unpack that throws leaves the stored version unchanged and the
                        // asset is tried again on the next start.
                        FileUtils.deleteFile(zip);

                        // 解压成功，记录当前版本信息
                        PreferenceUtils.put("theme_current_version_" + name, versions[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }
        isZipRun = false;
        // Returns null on every path, including success.
        return null;
    }

    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread, storage counts as removable only when its state reads removed.
        if (DeviceUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return "removed".equals(Environment.getExternalStorageState());
    }

    private class MusicAssets extends Thread {
        private File mThemeCacheDirs;

        public MusicAssets(Context context, File mThemeCacheDirs) {
            this.mThemeCacheDirs = mThemeCacheDirs;
        }

        @Override
        public void run() {
            isDownloadRun = true;
            try {
                /** 检查目录 */
                File dowloadFilesDir = new File(DowloadPath);
                if (!dowloadFilesDir.exists()) {
                    dowloadFilesDir.mkdirs();
                }
                /** 检查主文件是否存在 */
                String PathFilesName = DowloadPath + DowloadFileName;
                File dowloadFiles = new File(PathFilesName);
                // While the main file exists, each later download goes to the temp name, so the
                // main file keeps the first download.
                if (dowloadFiles.isFile()) {
                    PathFilesName = DowloadPath + DowloadFileNameTemp;
                }
                URL url = new URL(DowloadJsonUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                InputStream input = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line;

                // readLine strips line breaks, so the saved file holds the response joined into
                // one line.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                    Log.i("xxz_CameraAssets_service_dowload", "Filename:" + PathFilesName);
                    Log.i("xxz_CameraAssets_service_dowload", "Total:" + line.length());
                }

                /** 写出数据,以防下次方便使用 */
                FileOutputStream fos = new FileOutputStream(PathFilesName);
                fos.write(sb.toString().getBytes());
                fos.flush();

                /** 关闭下载流 */
                input.close();
                fos.close();

            } catch (MalformedURLException e) {
                Log.e("xxz_CameraAssets_service_dowload", e.toString());
            } catch (IOException e) {
                Log.e("xxz_CameraAssets_service_dowload", e.toString());
            }
            // Reset both after success and after a caught failure.
            isDownloadRun = false;
        }
    }

    /**
     * 读取完整的数据，准备装载
     */
    private String getFileData() throws IOException {
        String DowloadRes = DowloadPath + DowloadFileName;
        File t = new File(DowloadPath + DowloadFileNameTemp);
        // The temp copy wins whenever it exists, so the most recent download is the one read.
        if (t.isFile()) {
            DowloadRes = DowloadPath + DowloadFileNameTemp;
        }

        InputStream in = new FileInputStream(DowloadRes);
        // available() gives the bytes readable without blocking, and here that count is used as
        // the whole file size; the buffer is filled by a single read call.
        int length = in.available();
        byte[] buffer = new byte[length];
        in.read(buffer);
        return EncodingUtils.getString(buffer, "UTF-8");
    }
}
