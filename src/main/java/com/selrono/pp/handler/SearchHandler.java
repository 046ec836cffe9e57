/*
 * Takes the result of a search request on the given looper, parses the result text as JSON into a
 * SearchWrap and hands it to SearchActivity.initData. A failure shows the server's error or the
 * default retry message.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.SearchActivity;
import com.selrono.pp.dao.domain.SearchWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class SearchHandler extends Handler{
	
	private SearchActivity activity;
	
	public SearchHandler(Looper looper,  SearchActivity activity) {
	      super(looper);
		  this.activity=activity;	
	  }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dismissed before the code is checked, so the dialog also closes on unrecognised codes.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	// The result object is turned into its string form first, then parsed by
            	// JsonUtil.Json2T.
            	activity.initData(JsonUtil.Json2T(aprd.getResult().toString(), SearchWrap.class));
                break;
            case -1:
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
