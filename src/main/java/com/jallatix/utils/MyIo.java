package com.jallatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP get and post (call them off the main thread), the network checks, and the SD card
 * picture cache.
 */
public class MyIo {

    /** The external storage root, with a trailing "/". */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    private static final int TIMEOUT = 20000;

    public static String getSDPATH() {
        return SDPATH;
    }

    /** True when a network is connected. */
    public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** True when any network is available (connected or connecting). */
    public static boolean isConnect2(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** GET: the reply body, or "" when the request fails. */
    public static String HttpGet(String url) {
        return HttpGet(url, "UTF-8");
    }

    /** GET with the reply read in the given charset ("" means UTF-8). */
    public static String HttpGet(String url, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(escape(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            return read(conn, charset);
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The address as the device's HTTP stack sends it: spaces, non-ASCII and unsafe characters percent-encoded as UTF-8. */
    private static String escape(String url) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** GET, the same as {@link #HttpGet(String)}. */
    public static String doGet(String url) {
        return HttpGet(url);
    }

    /** POST of form fields: the reply body, or "" when the request fails. */
    public static String HttpPost(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(conn, "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(HttpURLConnection conn, String charset) throws Exception {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        return readStream(conn.getInputStream(), charset);
    }

    /** Reads the stream to its end as text in charset ("" means UTF-8) and closes it. */
    static String readStream(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new String(bos.toByteArray(), charset == null || charset.length() == 0 ? "UTF-8" : charset);
    }

    /** Downloads a picture (null when it can't be had). */
    public static Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoInput(true);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Downloads a shop picture, scaled down to at most 480 pixels on its longer side. */
    public static Bitmap returnBitMapGoodsShop(String url) {
        Bitmap bitmap = returnBitMap(url);
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= 480) {
            return bitmap;
        }
        float scale = 480f / max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** True when SDPATH + fileName exists. */
    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /** True when the file at this full path exists. */
    public static boolean isFileExistByFile(String path) {
        return new File(path).exists();
    }

    /** Makes the folder SDPATH + dirName (with its parents). */
    public static File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteDirectory(File file) {
        Fchlutils.deleteDirectory(file);
    }

    /** The cached picture at this path, or null. */
    public static Bitmap getSdBitmap(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Saves a picture to the cache file at path (PNG). */
    public static void addImgCache(String path, Bitmap bitmap) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /** Saves an upload picture (number 1 to 4) back to its cache file, as JPEG. */
    public static void saveBitmap(Bitmap bitmap, String pictureAddr) {
        saveBitmap(bitmap, SDPATH + "yunzhonggou/IMAGE_RELEASE/faceImage" + pictureAddr + ".jpg.cache",
                Bitmap.CompressFormat.JPEG, 100);
    }

    private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(format, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The picture with its corners rounded by pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Reads the picture at srcPath scaled down to about 800x480, turned by angle degrees, saves
     * it as JPEG at savePath and returns it (null if it can't be read).
     */
    public static Bitmap comp(String savePath, String srcPath, int angle) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int be = 1;
        if (w >= h && w > 480) {
            be = w / 480;
        } else if (w < h && h > 800) {
            be = h / 800;
        }
        if (be <= 0) {
            be = 1;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG, 80);
        return bitmap;
    }

    /** The picture as JPEG bytes (for a WeChat share thumbnail); recycles it if asked. */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** A drawable resource read as a bitmap in RGB_565 (tab backgrounds), to spare memory. */
    public static Drawable readDrawable(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bmp);
    }
}
