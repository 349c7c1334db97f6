package com.jallatix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's server addresses, keys and string helpers.
 */
public class MyString {

    /**
     * The one address setting: the system property jallatix.server (for example
     * http://127.0.0.1:8080) takes the place of the scheme and host of every server address that
     * goes through {@link #server(String)}. Unset, the addresses stay as written.
     */
    public static final String SERVER_PROPERTY = "jallatix.server";

    public static String server(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
    }

    public static String APP_SERVER_PATH = server("http://app.market.example/");
    public static String APP_SERVER_PATH_IP = server("http://203.0.113.10:85/");
    public static String MCT_APP_SERVER = server("http://mct.market.example/");
    public static String APP_EN_SERVER_PATH = server("https://app.market-portal.example/en/");

    // 图片路径
    private static final String APP_IMG_PATH = "http://images.shop.example/";
    private static final String APP_IMG_PATH004 = "http://img1.shop.example/";

    /** Cleared by a request that finds the remote host unreachable, so the next one can tell. */
    public static boolean isCanConnetct = true;

    private static final String Simple_Date_Format = "yyyyMMdd";
    private static final String Simple_DateTime_Format = "yyyy-MM-dd HH:mm:ss";
    private static final String DataBase_Format = "yyyyMMddHHmmss";

    /**
     * Prefixes a relative image path with the matching image host: paths containing "i004" go to
     * the second host. A path containing "http" is returned unchanged, null gives "".
     */
    public static String toSelecctImagPath(String imgPath) {
        if (imgPath == null) {
            return "";
        } else if (!(imgPath.indexOf("http") > -1)) {
            if (imgPath.indexOf("i004") > -1) {
                return APP_IMG_PATH004 + imgPath;
            }
            return APP_IMG_PATH + imgPath;
        }
        return imgPath;
    }

    /**
     * As {@link #toSelecctImagPath(String)}, asking the image host for a picture size wide.
     */
    public static String toSelecctImagPath(String imgPath, int size) {
        return replaceImgSize(toSelecctImagPath(imgPath), String.valueOf(size));
    }

    /**
     * Sets the width asked of the image host (the suffix "@NNNw.jpg") to size: an existing
     * suffix is replaced, else one is added. "" stays "".
     */
    public static String replaceImgSize(String imgUrl, String size) {
        if (imgUrl == null || imgUrl.length() == 0) {
            return "";
        }
        if (imgUrl.matches(".*@[0-9]+w\\.jpg$")) {
            return imgUrl.replaceFirst("@[0-9]+w\\.jpg$", "@" + size + "w.jpg");
        }
        return imgUrl + "@" + size + "w.jpg";
    }

    /** Digits only; the empty string passes, null does not. */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /** An amount in yuan: digits with at most two decimals, e.g. "12", "12.5", "12.50". */
    public static boolean isNumeric2(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");
        return pattern.matcher(str).matches();
    }

    /** A mainland mobile number: 11 digits starting with 13, 14, 15, 17 or 18. */
    public static boolean isMobile(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
        return p.matcher(mobiles).matches();
    }

    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern p = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
        return p.matcher(email).matches();
    }

    /** Letters and digits only, at least one character. */
    public static boolean isLetterDigit(String str) {
        return str.matches("^[a-zA-Z0-9]+$");
    }

    /** True when the text holds at least one digit. */
    public static boolean hasDigit(String content) {
        return Pattern.compile(".*\\d+.*").matcher(content).matches();
    }

    /** Drops the leading zeros of a number written as text: "007" gives "7", "0.5" stays "0.5". */
    public static String ClearZeroFirst(String str) {
        return str.replaceFirst("^0+(?=[0-9])", "");
    }

    /** Returns a new array with str added after the elements of arr. */
    public static String[] insert(String[] arr, String str) {
        String[] tmp = new String[arr.length + 1];
        System.arraycopy(arr, 0, tmp, 0, arr.length);
        tmp[arr.length] = str;
        return tmp;
    }

    /** 13812345678 gives 138****5678; any other length gives "". */
    public static String setStarPhone(String phone) {
        return com.jallatix.creditpayment.Utils.MyString.setStarPhone(phone);
    }

    /** Keeps the first two and (from 6 characters on) the last characters of an id. */
    public static String setStarUserId(String userid) {
        return com.jallatix.creditpayment.Utils.MyString.setStarUserId(userid);
    }

    /**
     * The forum's avatar path of a user id: the id padded to 9 digits, split as 000/00/00/01.
     */
    public static String formatAuthorid(String authorid) {
        StringBuilder sb = new StringBuilder(authorid == null ? "" : authorid.trim());
        while (sb.length() < 9) {
            sb.insert(0, "0");
        }
        String s = sb.toString();
        return s.substring(0, 3) + "/" + s.substring(3, 5) + "/" + s.substring(5, 7) + "/" + s.substring(7);
    }

    /** Removes the forum's UBB tags, e.g. "[b]hi[/b]" gives "hi". */
    public static String clearUBB(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\[[^\\[\\]]*\\]", "");
    }

    /** Today as yyyyMMdd (the splash adverts compare it as a number). */
    public static String toDateFormat() {
        return new SimpleDateFormat(Simple_Date_Format).format(new Date());
    }

    /** Now in the given format. */
    public static String toDateFormat(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** The day n days from today, as yyyyMMdd. */
    public static String toDateFormatByNDate(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat(Simple_Date_Format).format(c.getTime());
    }

    /** Now as the server writes times: yyyyMMddHHmmss. */
    public static Long toDatabaseDateFormat() {
        return Long.valueOf(new SimpleDateFormat(DataBase_Format).format(new Date()));
    }

    /**
     * A server time yyyyMMddHHmmss as yyyy-MM-dd HH:mm:ss, e.g. 20161102123005 gives
     * 2016-11-02 12:30:05. Text in another form is returned unchanged.
     */
    public static String strToDatestr(String str) {
        try {
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            s.setLenient(false);
            return new SimpleDateFormat(Simple_DateTime_Format).format(s.parse(str));
        } catch (Exception e) {
            return str;
        }
    }

    /** A Unix time in seconds (the forum's dateline) as yyyy-MM-dd HH:mm. */
    public static String TimeStampToDate(String timestamp) {
        try {
            long time = Long.parseLong(timestamp.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        } catch (Exception e) {
            return timestamp;
        }
    }

    /** A Unix time in seconds as yyyy-MM-dd HH:mm:ss. */
    public static String timestampToStr(String timestamp) {
        try {
            long time = Long.parseLong(timestamp.trim()) * 1000L;
            return new SimpleDateFormat(Simple_DateTime_Format).format(new Date(time));
        } catch (Exception e) {
            return timestamp;
        }
    }

    /** A time written yyyy年MM月dd日HH时mm分ss秒 as a Unix time in seconds (null if unreadable). */
    public static String getTime(String userTime) {
        try {
            Date d = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").parse(userTime);
            return String.valueOf(d.getTime() / 1000L);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when at least hours hours have passed from time (read in format) to now; false also
     * when time can't be read.
     */
    public static boolean getDistDates(String time, Date now, String format, int hours) {
        try {
            Date start = new SimpleDateFormat(format).parse(time);
            return now.getTime() - start.getTime() >= hours * 60L * 60L * 1000L;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's versionName, e.g. "3.2.1" ("" if unknown). */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES with a key derived from a seed, as hex text: keeps a saved password unreadable in the
     * preferences. decrypt(seed, encrypt(seed, text)) gives text.
     */
    public static class SimpleCrypto {

        public String encrypt(String seed, String cleartext) {
            try {
                byte[] result = crypt(Cipher.ENCRYPT_MODE, seed, cleartext.getBytes("UTF-8"));
                return toHex(result);
            } catch (Exception e) {
                return "";
            }
        }

        public String decrypt(String seed, String encrypted) {
            try {
                byte[] result = crypt(Cipher.DECRYPT_MODE, seed, toByte(encrypted));
                return new String(result, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }

        private static byte[] crypt(int mode, String seed, byte[] data) throws Exception {
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, skeySpec);
            return cipher.doFinal(data);
        }

        private static byte[] toByte(String hexString) {
            int len = hexString.length() / 2;
            byte[] result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
            }
            return result;
        }

        private static String toHex(byte[] buf) {
            StringBuilder result = new StringBuilder(2 * buf.length);
            for (byte b : buf) {
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        }
    }
}
