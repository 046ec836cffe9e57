/*
 * Runs a profile edit off the UI thread. Depending on the request type, it may first upload a new
 * face picture or voice file and write the server's returned value onto the user object. It then
 * submits the whole profile, using the session uid and skey from F.user. The result goes to the
 * handler as a single message. Its what is 0 only when the upload (if any) and the edit both
 * succeed, and -1 otherwise. The bundle carries the last PPResultDo and the possibly updated user.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.PropertiesUtil;

/**
 * 用户详细信息修改
 */
public class UserEditInfoRunnable implements Runnable {

    /**
     * Serves both as the log tag and as the bundle key under which the edited user is returned.
     */
    public static final String GET_USER_INFO = "getuserinfo";
    /**
     * Only these three values do anything in run. Any other request type falls to the default
     * branch, leaves isOK false and skips the edit call.
     */
    public static final int REQUEST_FACE = 1;
    public static final int REQUEST_VOICE = 2;
    public static final int REQUEST_NORMAL = 3;
    BaseActivity activity;
    private UserDo user;
    private int uid;
    private int requestType;
    private Handler handler;
    private PPResultDo rst = null;
    private boolean isOK = false;

    public UserEditInfoRunnable(UserDo user, Handler handler, int request, BaseActivity activity) {
        this.activity = activity;
        this.user = user;
        this.requestType = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.d(UserEditInfoRunnable.GET_USER_INFO, "currentThread:" + Thread.currentThread().getName());
        switch (requestType) {
            case REQUEST_FACE:
                // The upload reads the local path currently stored in the face field. On success
                // that path is overwritten with the server's result string, so the edit call below
                // sends the server value.
                rst = ComService.getInstance().uploadPic(user.getFace());
                if (rst.isOk()) {
                    isOK = true;
                    user.setFace(rst.getResult().toString());
                    user.setLocalVoice("");
                } else
                    isOK = false;
                break;
            case REQUEST_VOICE:
                // The voice upload reads localVoice and stores the returned value in voice.
                // localVoice is left unchanged here, whereas the face branch clears it.
                rst = ComService.getInstance().updateBinaryFile(user.getLocalVoice());
                if (rst.isOk()) {
                    isOK = true;
                    user.setVoice(rst.getResult().toString());
                } else
                    isOK = false;
                break;
            case REQUEST_NORMAL:
                isOK = true;
                break;
            default:
                break;
        }
        Message message = new Message();
        // Starts as failure and changes only when the edit request itself reports ok. A failed
        // upload therefore still yields -1, with rst holding the upload error.
        message.what = -1;
        if (isOK) {
            // Credentials come from the global F.user, not from the user being edited, so a
            // logged-in F.user must exist. All profile fields are resent on every request type.
            rst = UserService.getInstance().infoEdit(F.user.getUid(),
                    F.user.getSkey(), user.getNick(), user.getFace(), user.getVoice(),
                    user.getSummary(), user.getSill(), user.getProvince(), user.getCity(), user.getDistrict(), user.getBirth(),
                    PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            if (rst.isOk()) {
                message.what = 0;
                // Runs only after both the face upload and the edit succeeded.
                if (requestType == REQUEST_FACE)
                    user.setSfz(false);

            }
        }
        Bundle bundle = new Bundle();
        // rst is null here for an unknown request type, because neither a branch nor the edit call
        // assigned it.
        bundle.putSerializable("PPResultDo", rst);
        bundle.putSerializable(GET_USER_INFO, user);
        message.setData(bundle);
        handler.sendMessage(message);


    }
}
