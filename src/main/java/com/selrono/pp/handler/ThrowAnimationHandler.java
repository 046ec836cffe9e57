/*
 * Handles the reply to using a prop on a user in the radio tab. On success it refreshes wealth,
 * requests the prop list again through RadioPropTask, and plays an animation chosen by prop id
 * toward end_location for uid. On failure it re-enables bottom selection and shows either the
 * error or a prop-shortage dialog.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.net.task.RadioPropTask;
import com.selrono.pp.service.PPResultDo;

public class ThrowAnimationHandler extends Handler{
	
	private int id;
	private int uid;
	private int[] end_location;
	private TabRadioActivity activity;

	public ThrowAnimationHandler(int[] end_location,int id,int uid, Looper looper, TabRadioActivity activity) {
	      super(looper);
	      this.id=id;
	      this.uid=uid;
	      this.end_location=end_location;
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	BaseActivity.getMyWealth(activity);
        		RadioPropTask propTask = new RadioPropTask(activity);
        		// Prop data is requested again before the animation starts, using request(0) on a
        		// task built for this activity.
        		propTask.request(0);
        		// Ids 5 and 9 share one animation, 4 and 8 another, and 26 to 29 a third; any
        		// other id plays nothing. For example, id 27 falls through to startThrowAnimation.
        		switch (id) {
					case 5:
						activity.startThrowShitAnim(end_location, uid, id);
						break;
					case 9:
						activity.startThrowShitAnim(end_location, uid, id);
						break;
					case 4:
						activity.startOrleanRoastWingAnim(end_location, uid, id);
						break;
					case 8:
						activity.startOrleanRoastWingAnim(end_location, uid, id);
						break;
					case 26:
					case 27:
					case 28:
					case 29:
						activity.startThrowAnimation(end_location, uid, id);
						break;
	
				default:
					break;
				}
               	
            
                break;
                
            case -1://failure
            	// Bottom selection is re-enabled on every failure.
            	activity.trRadioView.setSelectBottom(true);
            	// With no error message, the prop-shortage dialog is shown instead of a toast.
            	if(aprd.getErrorMsg()!=null){
                	Toast.makeText(activity, aprd.getErrorMsg(), Toast.LENGTH_SHORT).show();
            	}
            	else{
            		activity.trRadioView.showPropUnenoughDialog();
            	}
                break;
        }
    }

}
