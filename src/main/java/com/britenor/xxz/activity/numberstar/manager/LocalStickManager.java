/*
 * Keeps a per-user list of locally installed sticker categories. Sticker packages live in folders
 * under an "Emoj" cache directory. save reads a package's first .json file, parses it into a
 * category entity that points at its folder, and appends it to the stored list unless a category
 * with the same two ids is already there. The list is stored as Gson JSON in shared preferences,
 * in a file named by the user id followed by a string resource, with that resource string as the
 * key. Only sharedInstance sets the file name and key; an instance built through the constructor
 * alone leaves both null.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.SPTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.yixia.camera.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

@SuppressLint("SdCardPath")
public class LocalStickManager {

    private static LocalStickManager INSTANCE;

    private Gson gson = null;


    private String PATH;
    private String key;
    private String fileKey;

    /**
     * The sticker root is picked once per instance. It is the external cache when external storage
     * is mounted and not removable, and the internal cache otherwise; both come from the
     * application context.
     */
    public LocalStickManager(Context context) {

        File mThemeCacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && !isExternalStorageRemovable()) {
            mThemeCacheDir = new File(BritenorApplication.context
                    .getExternalCacheDir(), "Emoj");
        } else {
            mThemeCacheDir = new File(BritenorApplication.context.getCacheDir(),
                    "Emoj");
        }
        // The trailing slash lets folder names be appended directly, e.g. PATH + "pack1".
        PATH = mThemeCacheDir.getPath() + "/";
    }

    private void setFilekey(Context context) {
        key = BritenorApplication.context
                .getString(R.string.spkey_file_starcategory);
        // Prefixing the uid gives each user a separate preference file, while the key inside it
        // stays the same for all users.
        fileKey = CacheDataSetUser.sharedInstance(context).getUid() + key;
    }

    public static LocalStickManager sharedInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new LocalStickManager(context);
        // This runs on every call, not just on creation, so the file name follows whichever user
        // is cached at that moment.
        INSTANCE.setFilekey(context);
        return INSTANCE;
    }


    public List<LocalStickCategoryEntity> getLocalStickCategoryList() {

        // Parses the JSON string that saveLocalStick wrote; before any save, the stored value is
        // the empty default.
        return PareJsonUtil.sharedInstance().parsonLocalStickCategoryList(getLocalStick());
    }

    public void saveLocalStick(List<LocalStickCategoryEntity> arrayList) {
        if (gson == null) gson = new Gson();
        String starjson = gson.toJson(arrayList);
        // fileKey and key come from setFilekey, so sharedInstance must have been called first.
        SPTools sPtool = SPTools.getSpUtil(fileKey, Context.MODE_PRIVATE);
        sPtool.putSPValue(key, starjson);
    }

    public String getLocalStick() {
        SPTools sPtool = SPTools.getSpUtil(fileKey, Context.MODE_PRIVATE);
        return sPtool.getSPValue(key, "");
    }

    //加载json文件
    public String loadStickJson(String stickName) {
        // The folder name is the package name without ".zip", e.g. "pack1.zip" becomes PATH +
        // "pack1".
        String path = PATH + stickName.replace(".zip", "");
        File file = new File(path);
        String result = "";
        // Returns the empty string if the path is missing or not a directory, if listing fails, or
        // if no .json file is found.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list == null) ;
            else for (File item : list) {
                // Only the first .json entry in listFiles order is read. File.listFiles guarantees
                // no order, so if a folder holds several JSON files, which one is read is not
                // fixed.
                if (item.getName().endsWith(".json")) {
                    StringBuffer sb = new StringBuffer();
                    String readStr = "";
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(item));
                        while (true) {
                            readStr = reader.readLine();
                            if (readStr == null) break;
                            // readLine drops line terminators, so the lines are joined with no
                            // separator; JSON parsing does not depend on them.
                            sb.append(readStr);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After a read error, whatever text was read before the failure is still
                    // returned.
                    result = sb.toString();
                    break;
                }
            }
        }
        return result;

    }

    //解析json
    public LocalStickCategoryEntity saveStickLocal(String json, String stickName, boolean category) {
        LocalStickCategoryEntity cateEntity = PareJsonUtil.sharedInstance().parsonLocalStickCategory(json);
        // The entity path matches the folder read in loadStickJson, with a trailing slash so file
        // names can be appended.
        cateEntity.setPath(PATH + stickName.replace(".zip", "") + "/");
        cateEntity.setLocal(category);
        return cateEntity;
    }

    // 保存文件
    public void save(String stickName, boolean category) {
        boolean add = true;
        String json = loadStickJson(stickName);
        LocalStickCategoryEntity entity = saveStickLocal(json, stickName, category);

        List<LocalStickCategoryEntity> arrayList = getLocalStickCategoryList();
        for (LocalStickCategoryEntity item : arrayList) {
            // A category counts as already present only when both its category id and its sticker
            // category id match. The existing entry is kept unchanged.
            if (item.getCategory_Id() == entity.getCategory_Id() && item.getSticke_CategoryId() == entity.getSticke_CategoryId()) {
                add = false;
                break;

            }
        }

        if (add)
            arrayList.add(entity);

        // The whole list is rewritten, even when nothing was added.
        saveLocalStick(arrayList);
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        // Uses the platform check where the API level allows it. On older devices, storage counts
        // as removable only when its state is MEDIA_REMOVED.
        if (DeviceUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
    }

}
