/*
 * Applies a fetched user profile to local storage and to the profile screen, on the looper of the
 * thread that builds it. setData must be called before the reply arrives. The result is read from
 * the Bundle key getuserinfo rather than key_result. With what 0 and index 0, the profile is
 * stored only when its uid matches F.user. Index 1 only displays the profile.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.user.UserBalanceDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.dao.domain.user.UserV2Wrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.HttpUtil;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class GetUserInfoHandler extends Handler {

	private BaseActivity activity;
	private int activityIndex;

	public GetUserInfoHandler() {
		// Binds to the looper of the constructing thread, so it must be created on a thread that
		// has one.
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity, int activityIndex) {
		this.activity = activity;
		this.activityIndex = activityIndex;
	}

	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		Log.d("loginHandler", "currentThread:" + Thread.currentThread().getName());
		PPResultDo userResultDo = (PPResultDo) msg.getData().getSerializable("getuserinfo");
		switch (msg.what) {
		case 0:
			// 获取user详细信息
			UserV2Wrap userWrap = JsonUtil.Json2T(userResultDo.getResult().toString(),
					UserV2Wrap.class);
			UserDo user = userWrap.getUser();
			// Index 1 casts without a type check, so it requires an OthersPersonalInfoActivity.
			// Any other index does nothing.
			switch (activityIndex) {
			case 0:
				if (user.getUid() == F.user.getUid()) {
					UserBalanceDo userBalanceDo = userWrap.getBalance();
					if(userBalanceDo != null) {
						user.setSilver(userBalanceDo.getSilver());
						user.setGold(userBalanceDo.getGold());
						user.setPoint(userBalanceDo.getPoint());
					}
					// The voice file is downloaded only when the server's value is non-null and
					// differs from the stored user's. Its local path is then set on the user
					// before saving.
					if(user.getVoice()!=null && !user.getVoice().equals(UserDao.getInstance(activity).getUser().getVoice())){
						String localVoice = HttpUtil.downloadBinaryWithDir(user.getVoice(),F.USER_VOICE_LOCAL);
						user.setLocalVoice(localVoice);
					}
					UserDao.getInstance(activity).getUser().getProvince();
					// 更新user
					UserDao.getInstance(activity).updateUser(user);
					// 更新userPhoto表
					List<UserPhotoDo> userPhotoList = userWrap.getPhotos();
					// A null or empty photo list leaves the stored photos untouched rather than
					// clearing them.
					if (userPhotoList != null && userPhotoList.size() > 0) {
						UserPhotoDao.getInstance(activity).delOldAndinsNew(user.getUid(), userPhotoList);
					}
                    // The global user is reloaded from the store after the update, not taken from
                    // the parsed object.
                    F.user = UserDao.getInstance(activity).getUser();
                    if (activity instanceof MyPersonalInfoActivity) {
						((MyPersonalInfoActivity) activity).initData(userWrap);
						((MyPersonalInfoActivity) activity).setScroll();
                    }
				}
				break;
			case 1:
				// 对他的资料查看
				((OthersPersonalInfoActivity) activity).initData(userWrap);
				((OthersPersonalInfoActivity) activity).setScroll();
				break;
			default:
				break;
			}

			break;
		case -1:
			// Only the failure branch closes the progress dialog.
			activity.dismissProgressDialog();
			String tips = "";
			if (userResultDo.getErrorMsg() != null) {
				tips = userResultDo.getErrorMsg();
			} else {
				tips = "请求失败，请重试";
			}
			Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
