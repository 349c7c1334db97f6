/*
 * Turns a list of chat message beans into ListView rows, picking one of ten row layouts from the
 * message type (text, image, voice, product, red packet) and from whether the sender equals
 * User.userId. getView inflates a row through createViewByType the first time and caches its child
 * views in a ViewHolder tag. It then sets the timestamp and avatar and hands the row to one handle
 * method per type. All voice rows share one MediaPlayer and one current AnimationDrawable: a click
 * goes through BtnOrTxtListener to loadVoice, which downloads the clip and then calls playVoice,
 * and mPosition records the playing row so a second click pauses it. Tapping an image opens a
 * fullscreen zoom dialog whose save button calls saveBitmap.
 */
package com.jallatix.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.chat.model.ChatMsg;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.chat.model.extra;
import com.jallatix.chat.utils.BubbleImageView;
import com.jallatix.chat.utils.SpanStringUtils;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.IdHelper;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 会话界面的 adapter
 */
public class MsgListAdapter extends BaseAdapter {

    private final static String TAG = "MsgListAdapter";
    /**
     * Backing list that every position argument indexes into; setMsgData replaces its contents and
     * addMsgToList appends to it.
     */
    private List<chatMsgList.ResultBean.CommonBean> mMsgList = new ArrayList<chatMsgList.ResultBean.CommonBean>();
    /**
     * Positions queued for automatic playback; only the completion handler in playVoice reads it
     * and removes entries from it.
     */
    private List<Integer> mIndexList = new ArrayList<Integer>();
    private Context mContext;
    private ContentLongClickListener mLongClickListener;
    private LayoutInflater mInflater;
    private float mDensity;
    private Dialog mDialog;
    private int mWidth;
    private Animation mSendingAnim;
    private Activity mActivity;
    private SendMsgClickListener sendMsgClickListener;
    private boolean mSetData = false;
    /**
     * Row whose clip was last loaded, or -1 before any; BtnOrTxtListener compares it with the
     * clicked row to choose between pausing and playing.
     */
    private int mPosition = -1;
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    private AnimationDrawable mVoiceAnimation;
    /**
     * Row view types come in receive/send pairs from 0 to 9; getItemViewType returns them, and
     * ListView needs every value to stay below getViewTypeCount.
     */
    private final int TYPE_RECEIVE_TXT = 0;
    private final int TYPE_SEND_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    private final int TYPE_SEND_VOICE = 4;
    private final int TYPE_RECEIVER_VOICE = 5;
    private final int TYPE_SEND_PRODUCT = 6;
    private final int TYPE_RECEIVER_PRODUCT = 7;
    private final int TYPE_SEND_REDBAG = 8;
    private final int TYPE_RECEIVER_REDBAG = 9;
    /**
     * Values of msg.getType() that the switch statements in this class match; any other value is
     * drawn as text.
     */
    private final static int text = 0;
    private final static int image = 1;
    private final static int voice = 2;
    private final static int product = 3;
    private final static int redbag = 4;
    /**
     * One player serves every voice row, so loading a new clip resets whatever was playing before.
     */
    private final MediaPlayer mp = new MediaPlayer();
    /**
     * When true, playVoice hides the read marker and the completion handler moves through
     * mIndexList.
     */
    private boolean autoPlay = false;
    /**
     * Set by setAudioPlayByEarPhone; playVoice reads it to choose the voice-call or music stream
     * for the next clip it prepares.
     */
    private boolean mIsEarPhoneOn = false;
    /**
     * Options for chat pictures, decoded to a 150dp square with a loading picture on failure;
     * faceImg below does the same for avatars at 50dp with corner radius 10.
     */
    private ImageOptions imageOptions;
    private ImageOptions faceImg;
    /**
     * relatedName and isHaveLabel are passed to ChatInfoActivity when the other party's avatar is
     * tapped.
     */
    private String relatedName;
    private boolean isHaveLabel;
    /**
     * Avatar URL used for every incoming row, set through setOtherPhoto.
     */
    private String OtherPhoto;

    /**
     * The context must be an Activity, because initData casts it and the adapter later uses it for
     * window metrics, runOnUiThread and starting activities.
     */
    public MsgListAdapter(Context context, ContentLongClickListener longClickListener,
                          String nick, boolean isHaveNick) {
        this.imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtils.dp2px(x.app(), 150), DensityUtils
                        .dp2px(x.app(), 150))
                .setFailureDrawableId(R.mipmap.default_pic_loading)
                .build();
        this.faceImg = new ImageOptions.Builder()
                .setSize(DensityUtils.dp2px(x.app(), 50), DensityUtils
                        .dp2px(x.app(), 50))
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setRadius(10)
                .build();
        initData(context);
        relatedName = nick;
        isHaveLabel = isHaveNick;
        mLongClickListener = longClickListener;
        checkSendingImgMsg();
    }
    /**
     * Copies the element references into the adapter's own list, so later adds or removes on the
     * caller's list do not show up here; it does not notify, so the caller must call
     * notifyDataSetChanged.
     */
    public void setMsgData(List<chatMsgList.ResultBean.CommonBean> MsgList){
        mMsgList.clear();
        mMsgList.addAll(MsgList);
    }

    public void setOtherPhoto(String photo){
        this.OtherPhoto = photo;
    }

    private static final int PAGE_ChatMsg_COUNT = 10;
    /**
     * Reverses the list in place; the size check means an empty list is left alone.
     */
    private void reverse(List<ChatMsg> list) {
        if(list.size() > 0) {
            Collections.reverse(list);
        }
    }

    /**
     * Caches the screen width, used for the 80% dialog width, and the density, used to turn dp
     * values into pixels for voice bubbles and picture sizes.
     */
    private void initData(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mDensity = dm.density;
        mInflater = LayoutInflater.from(mContext);
        // The linear interpolator makes the rotating animation turn at a constant speed instead of
        // easing in and out.
        mSendingAnim = AnimationUtils.loadAnimation(mContext,
                IdHelper.getAnim(mContext, "jmui_rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        mSendingAnim.setInterpolator(lin);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Puts the audio mode back to normal, since setAudioPlayByEarPhone switches it to
        // MODE_IN_CALL; the speakerphone branch below writes back the value it has just read.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        // Only the starting stream; playVoice sets the stream again for each clip.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, which makes it go
                // on to call the OnCompletionListener.
                return false;
            }
        });
    }

    /**
     * reset returns the player to the idle state, the only state in which setDataSource may be
     * called again.
     */
    public void initMediaPlayer() {
        mp.reset();
    }

    private void checkSendingImgMsg() {
    }

    private void sendNextImgMsg(chatMsgList.ResultBean.CommonBean msg) {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 释放播放器
     */
    public void releaseMediaPlayer() {
        // A released player cannot be used again, and mp is final, so call this only when the
        // screen is being torn down.
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Add msg to list, and notify ui refresh
     */
    public void addMsgToList(final chatMsgList.ResultBean.CommonBean msg) {
        // The add runs on the caller's thread while notifyDataSetChanged is posted to the UI
        // thread, where ListView expects to be told about changes.
        mMsgList.add(msg);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取最后一条消息
     */
    public chatMsgList.ResultBean.CommonBean getLastMsg() {
        // Returns null for an empty list instead of throwing.
        return mMsgList.size() > 0 ? mMsgList.get(mMsgList.size() - 1) : null;
    }

    public chatMsgList.ResultBean.CommonBean getChatMsg(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mMsgList.get(position);
    }

    /**
     * 删除消息
     *
     * @param position 删除位置
     */
    public void removeChatMsg(int position) {
        // Removing shifts every later message down one place; the notify redraws the rows, so the
        // position tags on their views match again.
        mMsgList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    /**
     * Picks the send or receive half of a pair by comparing the sender with User.userId; for
     * example a type 2 voice message from the current user gives TYPE_SEND_VOICE (4), and from
     * anyone else TYPE_RECEIVER_VOICE (5).
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        chatMsgList.ResultBean.CommonBean msg = mMsgList.get(position);
        switch (msg.getType()) {
            case text://文本
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_TXT : TYPE_RECEIVE_TXT;
                break;
            case image://图片
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_IMAGE : TYPE_RECEIVER_IMAGE;
                break;
            case voice://语音
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_VOICE : TYPE_RECEIVER_VOICE;
                break;
            case product://产品
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_PRODUCT : TYPE_RECEIVER_PRODUCT;
                break;
            case redbag://红包
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_REDBAG : TYPE_RECEIVER_REDBAG;
                break;
            default:
                // Unknown message types fall back to the text pair, and createViewByType and
                // getView do the same, so the layout and the handler agree.
                viewType = msg.getFrom_UserId().equals(User.userId) ? TYPE_SEND_TXT : TYPE_RECEIVE_TXT;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycling pool from this number and only ever gets values 0 to 9 from
        // getItemViewType.
        return 20;
    }

    /**
     * 根据消息类型加载不同的布局
     *
     * @param msg
     * @param position
     */
    private View createViewByType(chatMsgList.ResultBean.CommonBean msg, int position) {
        // Calls getItemViewType again to pick the send or receive layout; inflating with a null
        // parent means the root's layout_ attributes from XML are not applied, and ListView gives
        // the row its own layout params.
        View rtView;
        switch (msg.getType()) {
            case text://文本
                if (getItemViewType(position) == TYPE_SEND_TXT) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_text"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_text"), null);
                }
                break;
            case image://图片
                if (getItemViewType(position) == TYPE_SEND_IMAGE) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_image"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_image"), null);
                }
                break;
            case voice://语音
                if (getItemViewType(position) == TYPE_SEND_VOICE) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_voice"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_voice"), null);
                }
                break;
            case product://产品
                if (getItemViewType(position) == TYPE_SEND_PRODUCT) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_product"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_product"), null);
                }
                break;
            case redbag://红包
                if (getItemViewType(position) == TYPE_SEND_REDBAG) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_redbag"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_redbag"), null);
                }
                break;
            default:
                if (getItemViewType(position) == TYPE_SEND_TXT) {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_send_text"), null);
                } else {
                    rtView = mInflater.inflate(IdHelper.getLayout(mContext,
                            "msg_chat_item_receive_text"), null);
                }
                break;
        }
        return rtView;
    }

    /**
     * Handle methods store the row position as an Integer tag on the content view, and this
     * listener reads it back.
     */
    public abstract static class ContentLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // A view with no tag returns false, so the long click is not consumed and other
            // handlers can act.
            if (v.getTag() == null) {
                return false;
            }
            // A tag that is not numeric consumes the long click without calling
            // onContentLongClick; a numeric one is unboxed by the cast because handle methods
            // store it as an Integer.
            if(MyString.isNumeric(v.getTag().toString())){
                onContentLongClick((int) v.getTag(), v);
            }
            return true;
        }

        public abstract void onContentLongClick(final int position, final View v);
    }

    @Override
    public chatMsgList.ResultBean.CommonBean getItem(int position) {
        return mMsgList.get(position);
    }

    /**
     * Switches to MODE_IN_CALL in both branches; state 0 turns the speaker on and raises
     * voice-call volume to its maximum, any other value routes to the earpiece and writes back the
     * volume read before the change. The flag only affects the next clip playVoice prepares.
     */
    public void setAudioPlayByEarPhone(int state) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (state == 0) {
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
            Log.i(TAG, "set SpeakerphoneOn true!");
        } else {
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
                    0);
            Log.i(TAG, "set SpeakerphoneOn false!");
        }
    }

    /**
     * Empties the list and redraws at once, on the caller's thread.
     */
    public void clearMsgList() {
        mMsgList.clear();
        notifyDataSetChanged();
    }

    /**
     * 根据viewtype去加载不同的item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always comes from the same view type as this position, because
        // getItemViewType separates the types, so its cached ViewHolder has the fields this type
        // needs.
        final ViewHolder holder;
        chatMsgList.ResultBean.CommonBean msg = mMsgList.get(position);

        if (convertView == null) {
            //create ViewHolder
            holder = new ViewHolder();
            convertView = createViewByType(msg, position);
            // Fields a layout lacks stay null in the holder, which is why later code checks
            // headIcon and txtContent for null.
            switch (msg.getType()) {
                //文本
                case text:
                    holder.headIcon = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_avatar_iv"));
                    holder.displayName = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_display_name_tv"));
                    holder.txtContent = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_msg_content"));
                    break;
                //图片
                case image:
                    holder.headIcon = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_avatar_iv"));
                    holder.displayName = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_display_name_tv"));
                    holder.picture = (BubbleImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_picture_iv"));
                    break;
                //语音
                case voice:
                    holder.headIcon = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_avatar_iv"));
                    holder.displayName = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_display_name_tv"));
                    holder.txtContent = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_msg_content"));
                    holder.voice = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_voice_iv"));
                    holder.voiceLength = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_voice_length_tv"));
                    holder.readStatus = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_read_status_iv"));
                    break;
                //产品链接
                case product:
                    holder.headIcon = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_avatar_iv"));
                    holder.displayName = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_display_name_tv"));
                    holder.txtContent = (TextView) convertView.findViewById(R.id.jmui_msg_content_product);
                    break;
                //红包
                case redbag:
                    holder.headIcon = (ImageView) convertView.findViewById(R.id.jmui_avatar_iv);
                    holder.displayName = (TextView) convertView.findViewById(R.id.jmui_display_name_tv);
                    holder.txtContent = (TextView) convertView.findViewById(R.id.jmui_msg_content);
                default:
                    holder.headIcon = (ImageView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_avatar_iv"));
                    holder.displayName = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_display_name_tv"));
                    holder.txtContent = (TextView) convertView.findViewById(
                            IdHelper.getViewID(mContext, "jmui_msg_content"));
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time view is looked up on every bind instead of being kept in the holder.
        TextView msgTime = (TextView) convertView.findViewById(IdHelper.getViewID(mContext, "jmui_send_time_txt"));
        // Converts the server time from yyyyMMddHHmmss to yyyy-MM-dd HH:mm for display.
        msgTime.setText(DateUtils.parseToStrDate(msg.getTime(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm" ));
        // Rows are recycled across positions, so the avatar image and its click listener are set
        // again on every bind.
        if (null != holder.headIcon) {
            if (!msg.getFrom_UserId().equals(User.userId)) {
                // Every incoming row shows OtherPhoto, whoever the sender was; the 200 asks
                // MyString for a sized image path.
                x.image().bind(holder.headIcon, MyString.toSelecctImagPath(OtherPhoto, 200), faceImg);
                holder.headIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(x.app(),ChatInfoActivity.class);
                        intent.putExtra("userId",msg.getFrom_UserId());
                        intent.putExtra("userNick",relatedName);
                        intent.putExtra("isHaveLabel",isHaveLabel);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            } else {
                // Own messages show User.avatar, and the tap opens ChatInfoActivity with only the
                // current user id.
                x.image().bind(holder.headIcon, MyString.toSelecctImagPath(User.avatar, 200), faceImg);
                holder.headIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(x.app(),ChatInfoActivity.class);
                        intent.putExtra("userId",User.userId);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }
        }
        // Dispatch uses the same type switch as inflation, so each handler finds the holder fields
        // it expects.
        switch (msg.getType()) {
            case text:
                handleTextMsg(msg, holder, position);
                break;
            case image:
                handleImgMsg(msg, holder, position);
                break;
            case voice:
                handleVoiceMsg(msg, holder, position);
                break;
            case product:
                // 商品链接
                handleProductMsg(msg, holder, position);
                break;
            case redbag:
                // 红包
                handleRedMsg(msg, holder, position);
                break;

            default:
                handleTextMsg(msg, holder, position);
                break;
        }

        return convertView;
    }

    private void handleCustomMsg(chatMsgList.ResultBean.CommonBean msg, ViewHolder holder) {
    }

    /**
     * SpanStringUtils turns the raw text into a spannable with emoticons drawn inline, sized
     * against txtContent.
     */
    private void handleTextMsg(chatMsgList.ResultBean.CommonBean msg, ViewHolder holder, int position) {
        String content = msg.getContent();
        holder.txtContent.setText(SpanStringUtils.getEmotionContent(
                1, mContext,
                holder.txtContent, content));
        // The position tag is what ContentLongClickListener reads to report which message was
        // long-pressed.
        holder.txtContent.setTag(position);
        holder.txtContent.setOnLongClickListener(mLongClickListener);
    }

    private void handleProductMsg(chatMsgList.ResultBean.CommonBean msg, ViewHolder holder, int position) {
        // 商品链接
        if (null != holder.txtContent) {
            // htmlEncode runs before the HTML suffix is added, so characters such as < in the
            // message show as text instead of being read as tags by Html.fromHtml; a null content
            // becomes empty.
            String content = msg.getContent() == null ? "" : TextUtils.htmlEncode(msg.getContent());
            // Both sides get the same bracketed prompt to view the product details, in a different
            // colour for incoming and outgoing bubbles.
            if (!msg.getFrom_UserId().equals(User.userId)) {
                content += "  <font   color=\"#31adfc\"><br/>  [点击查看商品详情]</font>";
            } else {
                content += "  <font   color=\"#54edfb\"><br/>  [点击查看商品详情]</font>";

            }
            holder.txtContent.setText(Html.fromHtml(content));
            holder.txtContent.setTag(position);
            holder.txtContent.setOnLongClickListener(mLongClickListener);
            holder.txtContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3 is the product type code, the same value as the product constant.
                    if(msg.getType() == 3) {
                        // The prefix is the product page link OtherChatListActivity sends, so
                        // substring(41, end) yields the product id when the content begins with
                        // it. For example, the prefix followed by "123.html" gives "123".
                        if(msg.getContent().indexOf("http://www.market.example/product/detail/") >= 0
                                && msg.getContent().indexOf(".html") > 0){
                            // 拆分链接，跳到产品详情
                            int end = msg.getContent().indexOf(".html");
                            // Opens the product detail screen with the id cut from the link as the
                            // shopid extra, then plays the slide-in transition.
                            Intent intent = new Intent(mActivity, Goods_Online_Detail_View.class);
                            intent.putExtra("shopid",msg.getContent().substring(41,end));
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                }
            });
        }
    }

    private void handleRedMsg(chatMsgList.ResultBean.CommonBean msg, ViewHolder holder, int position) {
        // 红包
        if (null != holder.txtContent) {
            // The content holds only the amount; a received packet reads as money credited to the
            // account balance, a sent one as a packet sent out.
            String content = msg.getContent();
            if (!msg.getFrom_UserId().equals(User.userId)) {
                content = "您收到 " + content + " 元红包，已存入云中购账户余额";
            } else {
                content = "您发出  " + content + " 元红包";
            }
            holder.txtContent.setText(content);
            holder.txtContent.setTag(position);
            holder.txtContent.setOnLongClickListener(mLongClickListener);
        }
    }

    /**
     * Only image messages are resent when the confirm button is pressed; cancel just dismisses the
     * dialog.
     */
    private void showResendDialog(final ViewHolder holder, final chatMsgList.ResultBean.CommonBean msg) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == IdHelper.getViewID(mContext, "jmui_cancel_btn")) {
                    mDialog.dismiss();
                } else {
                    // 弹出对话框重新发送文件
                    mDialog.dismiss();
                    if (msg.getType() == image) {
                        resendImage(holder, msg);
                    }
                }
            }
        };
        mDialog = new Dialog(mContext);
        // The dialog takes 80% of the screen width, so a 1080px wide screen gives an 864px dialog,
        // with its height fitting its content.
        mDialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * 处理图片消息类
     *
     * @param msg
     * @param holder
     */
    private void handleImgMsg(final chatMsgList.ResultBean.CommonBean msg, ViewHolder holder, final int position) {
        // Own messages still flagged local bind the raw content as a file path and get no click
        // listener; all other images bind the server path built by MyString.toSelecctImagPath and
        // open the zoom dialog on tap.
        String urlImg = MyString.toSelecctImagPath(msg.getContent());
        if (msg.getFrom_UserId().equals(User.userId)) {
            if (msg.isLocal()) {
                x.image().bind(holder.picture, msg.getContent(), imageOptions);
                // Alpha is set back to 1 on every bind because a recycled view may still carry the
                // 0.75 set by sendingImage or resendImage.
                holder.picture.setAlpha(1.0f);
                holder.picture.setOnClickListener(null);
            } else {
                x.image().bind(holder.picture, urlImg, imageOptions);
                holder.picture.setAlpha(1.0f);
                holder.picture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImgShowDialog(msg.getContent());
                    }
                });
            }
        } else {
            x.image().bind(holder.picture, urlImg, imageOptions);
            holder.picture.setAlpha(1.0f);
            holder.picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImgShowDialog(msg.getContent());
                }
            });
        }

        // The position tag feeds ContentLongClickListener the same way as on text rows.
        holder.picture.setTag(position);
        holder.picture.setOnLongClickListener(mLongClickListener);
    }

    /**
     * Any progress up to 100 shows the picture at 0.75 alpha and only a value above 100 makes it
     * opaque, so 50 and 100 both give 0.75 while 101 gives 1.0; a null holder is ignored.
     */
    public void sendingImage(int prograss, ViewHolder holder) {
        if (holder != null) {
            if (prograss <= 100) {
                holder.picture.setAlpha(0.75f);
            } else {
                holder.picture.setAlpha(1.0f);
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the image size without decoding pixels; pictures narrower than
     * 100dp are widened to 100dp with the height scaled by the same factor.
     */
    private void setPictureScale(String path, ImageView imageView) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        double imageWidth, imageHeight;
        // 根据图片实际大小按比例缩放图片，达到最好的效果
        imageWidth = opts.outWidth;
        imageHeight = opts.outHeight;
        // With density 2, a 150x300 image is narrower than 200px, so the height becomes 300 * 200
        // / 150 = 400 and the width 200; wider images keep their pixel size.
        if (imageWidth < 100 * mDensity) {
            imageHeight = imageHeight * (100 * mDensity / imageWidth);
            imageWidth = 100 * mDensity;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) imageWidth;
        params.height = (int) imageHeight;
        imageView.setLayoutParams(params);
    }

    /**
     * 重新发送图片消息时将图片设为半透明
     *
     * @param holder 图片的viewholder
     * @param msg    要重新发送的消息
     */
    private void resendImage(ViewHolder holder, chatMsgList.ResultBean.CommonBean msg) {
        // Only dims the picture; the resend itself is not started here.
        holder.picture.setAlpha(0.75f);
    }

    /**
     * Length defaults to 3 seconds when extra is missing or empty, and also when fastjson cannot
     * parse it, since the exception is swallowed.
     */
    private void handleVoiceMsg(final chatMsgList.ResultBean.CommonBean msg, ViewHolder holder, int position) {
        String msgDirect = msg.getFrom_UserId();
        int length = 3;
        if(msg.getExtra() != null && msg.getExtra().length() > 0){
            try{
                extra ext = JSON.parseObject(msg.getExtra(), extra.class);
                length = ext.getLength();
            }catch (Exception e){

            }
        }
        String voiceLength = length + mContext.getString(IdHelper.getString(mContext, "msg_symbol_second"));
        holder.voiceLength.setText(voiceLength);
        // 根据语音时长计算气泡宽度
        int width = (int) (-0.04 * length * length + 4.526 * length + 75.214);
        holder.txtContent.setWidth((int) (width * mDensity));
        holder.txtContent.setTag(position);
        holder.txtContent.setOnLongClickListener(mLongClickListener);
        // Idle rows show the static send_3 or receive_3 picture; incoming rows also hide the read
        // marker.
        if (msgDirect.equals(User.userId)) {
            holder.voice.setImageResource(IdHelper.getDrawable(mContext, "send_3"));
        } else {
            holder.voice.setImageResource(IdHelper.getDrawable(mContext, "receive_3"));
            holder.readStatus.setVisibility(View.GONE);
        }


        // A new listener is built on each bind so it carries this row's position and holder.
        holder.txtContent.setOnClickListener(new BtnOrTxtListener(position, holder));
    }

    /**
     * Every play downloads the clip again from the server path into the external voice folder, and
     * playVoice runs only in the download's success callback.
     */
    private void loadVoice(int position, final ViewHolder holder, final boolean isSender) {
        mPosition = position;
        final chatMsgList.ResultBean.CommonBean msg = mMsgList.get(position);
        String vc = msg.getContent();
        // mkdirs creates any missing parent folders in the path.
        final String fileDir = Environment.getExternalStorageDirectory()+ "/jallatix//voice";//文件夹位置
        File destDir = new File(fileDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        DateFormat dateFormat = new DateFormat();
        Calendar mCal = Calendar.getInstance(Locale.CHINA);
        // The file name uses the current time to the second with a 12-hour clock, so two downloads
        // within the same second get the same name.
        CharSequence str= dateFormat.format("yyyyMMdd_hhmmss", mCal);
        String s =str.toString()+".audio";
        final File myRecAudioFile = new File(fileDir, s);
        initXutils.DownLoadFile(MyString.server(vc), myRecAudioFile.getAbsolutePath(), new XutilsCallBack<File>(){
            @Override
            public void onSuccess(File result) {
                playVoice(position,holder,isSender,result.getPath());
            }
        });
    }

    /**
     * 播放语音文件
     *
     * @param position
     * @param holder
     * @param isSender
     */
    private void playVoice(int position, final ViewHolder holder, final boolean isSender,String filepath) {
        // Expects mVoiceAnimation to have been set by BtnOrTxtListener before the download, since
        // the prepare, completion and error paths all call it.
        mPosition = position;
        final chatMsgList.ResultBean.CommonBean msg = mMsgList.get(position);
        if (autoPlay) {
            holder.readStatus.setVisibility(View.GONE);
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
                mVoiceAnimation = null;
            }
            holder.voice.setImageResource(IdHelper.getDrawable(mContext, "msg_voice_receive"));
            mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
        }

        try {
            // reset moves the shared player back to idle, dropping any clip it held, so
            // setDataSource can be called.
            mp.reset();
            String vc = msg.getContent();
            if (JallatixApplication.isShowLog) {
                Logger.getLogger(this.getClass()).d("content.getLocalPath:=%s", vc);
            }
            // The player is fed a file descriptor; setDataSource(FileDescriptor) lets the caller
            // close the descriptor once the call returns, which the finally block does.
            mFIS = new FileInputStream(filepath);
            mFD = mFIS.getFD();
            mp.setDataSource(mFD);
            // The earpiece flag picks the voice-call stream; otherwise the clip plays on the music
            // stream.
            if (mIsEarPhoneOn) {
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepare is synchronous, and playback and the animation start in onPrepared instead
            // of straight after this line.
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVoiceAnimation.start();
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVoiceAnimation.stop();
                    mp.reset();
                    mSetData = false;

                    if (isSender) {
                        holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                "send_3"));
                    } else {
                        holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                "receive_3"));
                    }
                    // With mIndexList [4, 7], finishing 4 gives curCount 0, and since 1 < 2 the
                    // list is redrawn and 4 removed, leaving [7]; finishing the last queued row
                    // turns autoPlay off instead.
                    if (autoPlay) {
                        int curCount = mIndexList.indexOf(position);
                        Log.d(TAG, "curCount = " + curCount);
                        if(curCount + 1 >= mIndexList.size()){
                            autoPlay = false;
                        } else {
                            notifyDataSetChanged();
                        }
                        mIndexList.remove(curCount);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while opening or preparing stops the animation and shows a short toast
            // saying the voice file cannot be played right now.
            mVoiceAnimation.stop();
            Toast.makeText(mContext,"该语音文件暂时不能播放",Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (mFIS != null)
                    mFIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mSetData records that the player holds a paused clip; the completion handler sets it back to
     * false.
     */
    private void pauseVoice() {
        mp.pause();
        mSetData = true;
    }

    /**
     * isPlaying is checked first, so a player that is idle or paused is left as it is.
     */
    public void stopMediaPlayer() {
        if(mp.isPlaying()){
            mp.stop();
        }
    }

    /**
     * Created per bind in handleVoiceMsg, so it keeps the position and holder of the row it was
     * attached to.
     */
    class BtnOrTxtListener implements OnClickListener {

        private int position;
        private ViewHolder holder;

        public BtnOrTxtListener(int index, ViewHolder viewHolder) {
            position = index;
            holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            final chatMsgList.ResultBean.CommonBean msg = mMsgList.get(position);
            String msgDirect = msg.getFrom_UserId();
            // The clicked view is matched by id against the holder's content view or picture; any
            // other view does nothing.
            if (null != holder.txtContent &&
                    v.getId() == holder.txtContent.getId()) {
                if (msg.getType() == voice) {
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.stop();
                    }
                    // Clicking the row that is playing pauses it; any other case, including a
                    // paused row, downloads and plays the clip from the start.
                    if (mp.isPlaying() && mPosition == position) {
                        if (msgDirect.equals(User.userId)) {
                            holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                    "msg_voice_send"));
                        } else {
                            holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                    "msg_voice_receive"));
                        }
                        // The msg_voice_send and msg_voice_receive drawables must be animation
                        // lists, since they are cast to AnimationDrawable here.
                        mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
                        pauseVoice();
                        mVoiceAnimation.stop();
                    } else {
                        if (msgDirect.equals(User.userId)) {
                            holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                    "msg_voice_send"));
                            mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
                            loadVoice(position, holder, true);
                        } else {
                            try {
                                holder.voice.setImageResource(IdHelper.getDrawable(mContext,
                                        "msg_voice_receive"));
                                mVoiceAnimation = (AnimationDrawable) holder.voice.getDrawable();
                                // Only the receive branch catches these runtime exceptions; the
                                // send branch lets them propagate.
                                loadVoice(position, holder, false);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (null != holder.picture &&
                    v.getId() == holder.picture.getId()) {
                ImgShowDialog(msg.getContent());
            }
        }
    }

    /**
     * Each type fills only the fields its layout has, and the rest stay null.
     */
    public static class ViewHolder {
        TextView displayName;
        TextView txtContent;
        ImageView headIcon;
        TextView groupChange;
        BubbleImageView picture;
        TextView location;
        ImageView voice;
        TextView voiceLength;
        ImageView readStatus;
    }

    // 弹出图片查看对话框
    public void ImgShowDialog(String urls) {
        final String url = MyString.toSelecctImagPath(urls,800);
        View v = LayoutInflater.from(mActivity).inflate(
                R.layout.show_big_image_layout, null);
        final Dialog mobileShowDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()),
                ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
                .getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout layout_btn = (LinearLayout) v.findViewById(R.id.layout_btn);
        layout_btn.setVisibility(View.GONE);
        // Glide scales the picture to fit inside the ZoomImageView while keeping its aspect ratio.
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.mipmap.default_pic_loading)
                .error(R.drawable.image_loading)
                .placeholder(R.drawable.image_loading)
                .fitCenter()
                .into(zoomImageView);
        ImageView scale_main_close = (ImageView) v.findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        ImageView scale_main_switch = (ImageView) v.findViewById(R.id.scale_main_switch);
        // The save button turns whatever drawable the zoom view shows at that moment into a bitmap
        // and passes it to saveBitmap with the URL.
        scale_main_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmap(PictureUtil.drawableToBitmap(zoomImageView.getDrawable()), url);
            }
        });
        mobileShowDialog.show();
    }

    //保存文件
    private void saveBitmap(Bitmap bitmap, String url) {
        // mkdirs creates the cache folder and any missing parents the first time.
        File bitmapCacheDir = new File(Fchlutils.SDPATH + "yunzhonggou/GoodsCache");
        if (!bitmapCacheDir.exists()) {
            bitmapCacheDir.mkdirs();
        }

        // The name is the MD5 of the URL, so the same image URL always maps to the same file and a
        // second save only shows a toast with the existing path.
        String fileName = Md5.md5(url) + ".png";
        File file = new File(bitmapCacheDir, fileName);

        if (file != null && file.exists()) {
            DefaultToast.shortToast(x.app(), "您已经保存了该图片在：" + Fchlutils.SDPATH + "yunzhonggou/GoodsCache/" + Md5.md5(url) + ".png");
        } else {
            FileOutputStream outStream = null;
            try {
                file.createNewFile();
                outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // If creating or writing the file fails, the method returns before the gallery
                // insert and the toasts.
                return;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // insertImage also adds a copy of the file to the MediaStore gallery under the
                // same file name.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            DefaultToast.longToast(x.app(), "图片已经保存到：" + Fchlutils.SDPATH + "yunzhonggou/GoodsCache/" + Md5.md5(url) + ".png");
            // The media scan broadcast covers the SDPATH root so the new file appears in gallery
            // apps.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Fchlutils.SDPATH)));
        }
    }

    /**
     * Callback for a tap on an image row's loading state, given the row position and its holder.
     */
    public interface SendMsgClickListener {
        void onItemImgLoadingClick(final int position, final ViewHolder holder);
    }

    public void setSendMsgClickListener(SendMsgClickListener sendMsgClickListener) {
        this.sendMsgClickListener = sendMsgClickListener;
    }

}
