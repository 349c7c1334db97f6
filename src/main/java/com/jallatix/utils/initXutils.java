package com.jallatix.utils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * The app's xUtils calls: GET and POST with a parameter map, file download, and opening a local
 * database by name.
 */
public class initXutils {

    /** GET url with the map's entries as query parameters (map may be null). */
    public static <T> Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    /** POST url with the map's entries as form fields (a File value is uploaded). */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }

    /** Downloads url into the file at filepath; the callback gets the File. */
    public static <T> Callback.Cancelable DownLoadFile(String url, String filepath, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(filepath);
        return x.http().get(params, callback);
    }

    /** The local database of this name (version 1). */
    public static DbManager initDB(String dbName) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName(dbName).setDbVersion(1);
        return x.getDb(daoConfig);
    }
}
