/*
 * Resolves the voice directory F.USER_VOICE_LOCAL, creating it when absent, and names new
 * recordings after the current millisecond with an .amr suffix. It also shows toasts, optionally
 * setting the activity title too.
 */
package com.selrono.pp.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.F;

import java.io.File;

public class VoiceUtil {

    public static boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static  File getAudioRecordDir() {
        File audioRecordFile = new File(F.USER_VOICE_LOCAL);
        // mkdir creates only the last path level, so if a parent is missing, the directory stays
        // absent.
        if (!audioRecordFile.exists()) {
            audioRecordFile.mkdir();
        }
        return audioRecordFile;
    }

    public static  File getDownAudioRecordDir() {
        File audioRecordFile = new File(F.USER_VOICE_LOCAL);
        if (!audioRecordFile.exists()) {
            audioRecordFile.mkdir();
        }
        return audioRecordFile;
    }


    public static  File createVoiceFile(){
        File audioRecordFile = new File(F.USER_VOICE_LOCAL);
        if (!audioRecordFile.exists()) {
            audioRecordFile.mkdir();
        }
        // The path is plain concatenation, so F.USER_VOICE_LOCAL must end with a separator. The
        // log line and the File each read the clock separately.
        Log.d("VoiceUtil", "filePath:"+F.USER_VOICE_LOCAL+System.currentTimeMillis()+".amr");
        File tmpFile = new File(F.USER_VOICE_LOCAL+System.currentTimeMillis()+".amr");
        return tmpFile;
    }

    public static void showToast(Activity activity, String message, boolean isLong) {
        if (message != null && !message.equals("")) {
            // 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
            int showTime = 0;
            if (isLong) {
                showTime = 1;
            }
            Toast.makeText(activity, message, showTime).show();
        }
    }

    public static void showToastAndTitle(Activity activity, String message, boolean isLong) {
        // The title is set even for a null or empty message, though the toast is then skipped.
        activity.setTitle(message);
        showToast(activity, message, isLong);
    }

}
