/*
 * Builds the Alibaba Cloud OSS client used for uploads, plus the object keys and the full address
 * for uploaded files. getOSS and getOSSImg lazily create one shared OSSClient in the static oss
 * field with identical settings. Whichever of them is called first decides the Context it is built
 * with, and later calls get that same instance. getKeyName, getImgName and getImgNameFK assemble
 * keys from date folders, getName timestamps or a random UUID, and getAllPathFile turns a key into
 * an address by plain concatenation.
 */
package com.jallatix.chat;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.jallatix.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

/**
 * 上传的工具类
 */

public class UploadVoiceUtils {

    /**
     * Private constructor: every member is static, so the class is used without instances.
     */
    private UploadVoiceUtils() {
    }

    /**
     * Shared client cache; it is null until the first getOSS or getOSSImg call and is never reset
     * here, so later calls ignore their Context argument.
     */
    public static OSS oss;
    //上传音频
    //传输通道
    public static final String endpoint = com.jallatix.utils.MyString.server("http://oss-cn-hangzhou.aliyuncs.com");

    //空间名称
    public static final String bucketName = "chat-sound";
    public static final String bucketName_laobanniang = "wechat-jallatix";

    public static OSS getOSS(Context context) {
        // Only the first call builds the client, so the configuration below applies only while the
        // oss field is still null.
        if (oss == null) {
            //用户需要将由SDK的用户标识AK/SK以散列运算（HMAC）的方式得到签名认证字符串，与请求参数一起构成请求
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            // oss为全局变量，endpoint是一个OSS区域地址
            oss = new OSSClient(context, endpoint, credentialProvider, conf);
        }

        return oss;
    }

    //上传图片

    public static OSS getOSSImg(Context context) {
        // Same check and same field as getOSS, so an image upload after a voice upload reuses that
        // client, and the reverse holds too.
        if (oss == null) {
            //用户需要将由SDK的用户标识AK/SK以散列运算（HMAC）的方式得到签名认证字符串，与请求参数一起构成请求
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            // oss为全局变量，endpoint是一个OSS区域地址
            oss = new OSSClient(context, endpoint, credentialProvider, conf);
        }

        return oss;
    }

    /**
     * 返回语音文件的对象名称
     * "yyyy/MM-dd/userid_yyyyMMdd_HHmmss_SSS.amr"
     *
     * @param userid
     * @return
     */
    public static String getKeyName(String userid) {

        StringBuilder builder = new StringBuilder();
        // For userid "42" this yields "<yyyy/MM-dd>/42_<yyyyMMdd_HHmmss_SSS>.amr". getYearMonth
        // supplies the folder part with its own "/" and "-", and userid is inserted as given,
        // which gives the text "null" when it is null.
        builder.append(getYearMonth()).append("/").append(userid).append("_").append(getName()).append(".").append("amr");

        return builder.toString();

    }

    /**
     * 返回图片名称
     * "beauty-bosses/yyyy/uuid.jpeg"
     */
    public static String getImgName() {
        StringBuilder builder = new StringBuilder();
        // A random UUID makes the file part unique without relying on the clock, so only the year
        // folder depends on the date.
        builder.append("beauty-bosses").append("/").append(getYear()).append("/").append(UUID.randomUUID()).append(".").append("jpeg");
        return builder.toString();
    }

    /**
     * 返回意见反馈的图片名称
     * "yjfk/yyyyMMdd_HHmmss_SSS.jpeg"
     */
    public static String getImgNameFK() {
        StringBuilder builder = new StringBuilder();
        // Uniqueness rests only on getName's millisecond timestamp; the key has no user or random
        // part.
        builder.append("yjfk").append("/").append(getName()).append(".").append("jpeg");
        return builder.toString();
    }

    public static String getYearMonth() {
        return DateUtil.date2Str(new Date(), "yyyy/MM-dd");
    }

    public static String getYear() {//年份
        return DateUtil.date2Str(new Date(), "yyyy");
    }

    public static String getName() {

        try {
            // The 10 ms pause keeps two back-to-back calls on one thread from reading the same
            // millisecond. If the thread is interrupted, the pause is cut short and the name is
            // still returned.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return DateUtil.date2Str(new Date(), "yyyyMMdd_HHmmss_SSS");
    }

    /**
     * 返回文件的完整访问地址
     *
     * @param keyName
     * @return
     */
    public static String getAllPathFile(String keyName) {
        StringBuilder builder = new StringBuilder();
        // The prefix literal already ends with "/", so keyName is appended as it is, for example a
        // key returned by getKeyName.
        builder.append(com.jallatix.utils.MyString.server("http://chat-sound.oss-cn-hangzhou.aliyuncs.com/")).append(keyName);
        return builder.toString();
    }


}
