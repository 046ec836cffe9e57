/*
 * Fetches a user's profile from /user/infov2 for tuid and updates the screen. When the returned
 * user is the logged-in one, the response is first merged and saved locally and F.user is reloaded
 * from the store. Only then is MyPersonalInfoActivity filled. Any other user goes straight to
 * OthersPersonalInfoActivity.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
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
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

public class UserInfoTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	int tuid;

	public UserInfoTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(int tuid) {
		this.tuid = tuid;
		putParam("uid", "" + F.user.getUid());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("tuid", Integer.toString(tuid));
		request();
		
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/user/infov2";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo ppResultDo = JsonUtil.Json2T(json.toString(), PPResultDo.class);

		UserV2Wrap wrap = JsonUtil.Json2T(ppResultDo.getResult().toString(),
				UserV2Wrap.class);

		final UserDo user = wrap.getUser();
		
		// Branches on the uid inside the response, not on the requested tuid. Outside the
		// own-profile branch, the activity must be an OthersPersonalInfoActivity for the cast to
		// succeed.
		if (user.getUid() == F.user.getUid()) {
			final UserBalanceDo uBalance = wrap.getBalance();
			// Without a balance object, the user keeps whatever silver, gold and point values were
			// parsed with it.
			if (uBalance != null) {
				user.setSilver(uBalance.getSilver());
				user.setGold(uBalance.getGold());
				user.setPoint(uBalance.getPoint());
			}
			UserDao.getInstance(activity).updateUser(user);
			
			List<UserPhotoDo> photos = wrap.getPhotos();
			// An empty or missing photo list leaves the stored photos untouched instead of
			// clearing them.
			if(photos != null && photos.size()>0){
				UserPhotoDao.getInstance(activity).delOldAndinsNew(user.getUid(), photos);
			}
			
			// Reloaded from the store after saving, so F.user reflects the merged balance rather
			// than only the parsed object.
			F.user = UserDao.getInstance(activity).getUser();
			
			if (activity instanceof MyPersonalInfoActivity) {
				((MyPersonalInfoActivity) activity).initData(wrap);
				((MyPersonalInfoActivity) activity).setScroll();
			}
		} else {
			((OthersPersonalInfoActivity) activity).initData(wrap);
		}

	}

	@Override
	public void doFail(String msg, String errorJson) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
