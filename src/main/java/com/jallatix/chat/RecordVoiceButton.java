/*
 * Records while the finger is down. ACTION_DOWN starts a MediaRecorder writing an AMR file under
 * external storage, ACTION_UP stops it and offers the file, and ACTION_CANCEL stops it and deletes
 * the file. recorder, myRecAudioFile and startTime carry one recording from start to stop.
 * recorder and myRecAudioFile are null between recordings, which is how stopRecording knows that
 * nothing is running.
 */
package com.jallatix.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.jallatix.utils.DefaultToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hold to record a voice message, let go to send it: the recording (AMR) and its length in
 * seconds go to the listener. Less than a second is thrown away; a cancelled touch too.
 */
public class RecordVoiceButton extends Button {

    public interface SendVoiceClickListener {
        void onItemClick(int length, File path);
    }

    private SendVoiceClickListener listener;
    private MediaRecorder recorder;
    private File myRecAudioFile;
    private long startTime;

    public RecordVoiceButton(Context context) {
        super(context);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetSendVoiceClickListener(SendVoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setText("松开 结束");
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                setText("按住 说话");
                stopRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText("按住 说话");
                stopRecording(false);
                return true;
            default:
                // Every event is consumed, so move events never reach the button's default
                // handling.
                return true;
        }
    }

    private void startRecording() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/jallatix/voice");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".amr";
            myRecAudioFile = new File(dir, name);
            myRecAudioFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The clock starts only after start() succeeds, so the measured length leaves out the
            // setup time.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // A failure at any step releases the recorder and drops the file reference, leaving
            // both null so the later lifting of the finger does nothing.
            releaseRecorder();
            myRecAudioFile = null;
            DefaultToast.shortToast(getContext(), "录音失败,请检查录音权限");
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null || myRecAudioFile == null) {
            return;
        }
        try {
            // stop() throws when no valid audio was captured, for example on a very short press;
            // such a recording is then discarded instead of sent.
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        releaseRecorder();
        // The length is in whole seconds, rounded down: a 1.9 second press gives 1, and a 0.8
        // second press gives 0, which is rejected as too short.
        int length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (send && length < 1) {
            DefaultToast.shortToast(getContext(), "录音时间太短");
            send = false;
        }
        // With no listener set the recording is deleted as well, so only a file handed to the
        // listener is kept.
        if (send && listener != null) {
            listener.onItemClick(length, myRecAudioFile);
        } else {
            myRecAudioFile.delete();
        }
        myRecAudioFile = null;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
