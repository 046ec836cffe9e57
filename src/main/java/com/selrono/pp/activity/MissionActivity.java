/*
 * Shows a rewards screen with two lists, one of one-time tasks and one of daily tasks, where each
 * row has a tip, a reward labelled in silver (银币) or gold (金币) coins, and a flag for whether the
 * task is done. onCreate first reads a cached JSON price config through PropertiesUtil and uses it
 * to overwrite the static reward, currency-type, tip and remark defaults, which start from
 * TaskEnum, for each task id it recognises. Every onResume calls queryTasks, whose UserTask
 * request sends uid and skey to the user/tasks endpoint. On success the result is parsed into a
 * TaskWrap, and initData rebuilds both adapters from it. initData reads the static fields, so the
 * config pass in onCreate has to run before the first query result arrives.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.MissionAdapter;
import com.selrono.pp.dao.domain.MissionDo;
import com.selrono.pp.dao.domain.OneTaskDo;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.TaskWrap;
import com.selrono.pp.dao.domain.UserTaskDo;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.BaseService;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.TaskUtil;
import com.selrono.pp.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the title bar's back view. UserTask is an inner class so
 * that its callbacks can call initData and the progress-dialog methods on this instance.
 */
public class MissionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Empty-state view for the daily list. initData makes it visible only when the daily list has
	 * no rows and hides it otherwise.
	 */
	private TextView finish_day_task;
	/**
	 * Empty-state view for the one-time list, set by the same rule as finish_day_task.
	 */
	private TextView finish_new_task;
	/**
	 * Bound in onCreate. It gets a new adapter each time initData runs.
	 */
	private ScrollListView mDayListView;
	/**
	 * Replaced, not updated, on every initData call, so it always holds only the rows built from
	 * the latest query.
	 */
	private MissionAdapter mDayAdapter;
	/**
	 * Bound in onCreate and given a new adapter on each initData call, like mDayListView.
	 */
	private ScrollListView mNewListView;
	private MissionAdapter mNewAdapter;
	
	//每日任务	--start--
	//消息
	private static long DAY_MESSAGE 	= TaskEnum.MESSAGE.silver;
	//聊天
	private static long DAY_TALK		= TaskEnum.TALK.silver;
	//送礼物
	private static long DAY_GIFT		= TaskEnum.GIFT.silver;
	//猜拳
	private static long DAY_MORRA 		= TaskEnum.MORRA.silver;
	//摇色子
	private static long DAY_DICE		= TaskEnum.DICE.silver;

	
	/**
	 * Currency flags for the daily rewards. 0 labels the amount 银币 (silver) and 1 labels it 金币
	 * (gold). Each starts at 0 and becomes 1 only if the config gives that task a gold value for
	 * which isNullOr0 does not hold.
	 */
	private static int DAY_MESSAGE_TYPE = 0;
	private static int DAY_TALK_TYPE    = 0;
	private static int DAY_GIFT_TYPE    = 0;
	private static int DAY_MORRA_TYPE   = 0;
	private static int DAY_DICE_TYPE    = 0;
	
	//消息
	private static String DAY_MESSAGE_TIP 	= "今日发布动态";
	//聊天
	private static String DAY_TALK_TIP		= "今日与3个人私聊";
	//送礼物
	private static String DAY_GIFT_TIP		= "今日送3个人礼物";
	//猜拳
	private static String DAY_MORRA_TIP 	= "发起猜拳";
	//摇色子
	private static String DAY_DICE_TIP		= "下注骰子";
	
	//消息
	private static String DAY_MESSAGE_RM 	= TaskEnum.MESSAGE.remark;
	//聊天
	private static String DAY_TALK_RM		= TaskEnum.TALK.remark;
	//送礼物
	private static String DAY_GIFT_RM		= TaskEnum.GIFT.remark;
	//猜拳
	private static String DAY_MORRA_RM 	    = TaskEnum.MORRA.remark;
	//摇色子
	private static String DAY_DICE_RM		= TaskEnum.DICE.remark;
	//每日任务 	--end--

	
	//猜拳
	private static long ONCE_MORRA 	        = TaskEnum.N_MORRA.silver;
	//摇色子
	private static long ONCE_DICE 	        = TaskEnum.N_DICE.silver;
	//道具
	private static long ONCE_PROP 	        = TaskEnum.N_PROP.silver;
	//消息
	private static long ONCE_MESSAGE 	    = TaskEnum.N_MESSAGE.silver;
	//聊天
	private static long ONCE_TALK 	        = TaskEnum.N_TALK.silver;
	//礼物
	private static long ONCE_GIFT 	        = TaskEnum.N_GIFT.silver;
	//广播
	private static long ONCE_RADIO	        = TaskEnum.N_RADIO.silver;
	//置顶
	private static long ONCE_TOP	        = TaskEnum.N_TOP.silver;
	//充值
	private static long ONCE_COIN	        = TaskEnum.N_COIN.silver;
	//关注
	private static long ONCE_FOLLOW	        = TaskEnum.N_FOLLOW.silver;
	//照片
	private static long ONCE_PHOTO	        = TaskEnum.N_PHOTO.silver;
	//录语音
	private static long ONCE_VOICE	        = TaskEnum.N_VOICE.silver;
	//身份证
	private static long ONCE_SFZ	        = TaskEnum.N_SFZ.silver;
	
	//猜拳
	private static int ONCE_MORRA_TYPE 	    = 0;
	//摇色子
	private static int ONCE_DICE_TYPE 	    = 0;
	//道具
	private static int ONCE_PROP_TYPE	    = 0;
	//消息
	private static int ONCE_MESSAGE_TYPE    = 0;
	//聊天
	private static int ONCE_TALK_TYPE	    = 0;
	//礼物
	private static int ONCE_GIFT_TYPE	    = 0;
	//广播
	private static int ONCE_RADIO_TYPE	    = 0;
	//置顶
	private static int ONCE_TOP_TYPE	    = 0;
	//充值
	private static int ONCE_COIN_TYPE	    = 0;
	//关注
	private static int ONCE_FOLLOW_TYPE	    = 0;
	//照片
	private static int ONCE_PHOTO_TYPE	    = 0;
	//录语音
	private static int ONCE_VOICE_TYPE	    = 0;
	//身份证
	private static int ONCE_SFZ_TYPE	    = 0;
	
	//猜拳
	private static String ONCE_MORRA_TIP 	= "首次猜拳";
	//摇色子
	private static String ONCE_DICE_TIP 	= "首次玩骰子";
	//道具
	private static String ONCE_PROP_TIP 	= "首次购买道具";
	//消息
	private static String ONCE_MESSAGE_TIP  = "首次充值金币";
	//聊天
	private static String ONCE_TALK_TIP 	= "首次私聊他人";
	//礼物
	private static String ONCE_GIFT_TIP 	= "首次送礼";
	//广播
	private static String ONCE_RADIO_TIP	= "首次发普通广播";
	//置顶
	private static String ONCE_TOP_TIP	    = "首次发置顶广播";
	//充值
	private static String ONCE_COIN_TIP	    = "首次充值金币";
	//关注
	private static String ONCE_FOLLOW_TIP	= "首次关注他人";
	//照片
	private static String ONCE_PHOTO_TIP	= "首次上传5张照片";
	//录语音
	private static String ONCE_VOICE_TIP	= "首次录制语音";
	//身份证
	private static String ONCE_SFZ_TIP	    = "首次头像认证";
	
	
	
	/**
	 * Price config parsed from the NewPrice string. When it is null, the override loop below is
	 * skipped and the TaskEnum defaults stay in force.
	 */
	SellWrap sellWrap=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_mission);
		
		
		// If no NewPrice entry has been stored, the empty default is passed to Json2T. Only a
		// non-null result enters the override loop.
		String value = PropertiesUtil.getInstance().getString(
				PropertiesUtil.SpKey.NewPrice, "");
		sellWrap = JsonUtil.Json2T(value, SellWrap.class);
		// These overrides write static fields. Values set here therefore outlast this activity
		// instance, and a later instance keeps them even if its own config no longer lists that
		// task.
		if (sellWrap != null) {
			// Each configured entry is matched by id through TaskEnum.getType. The null check
			// skips ids with no enum match, and enum values without a case fall to default. If the
			// same id appears twice, the later entry wins, because each case simply overwrites the
			// statics.
			for (int i = 0; i < sellWrap.getTasks().size(); i++) {
				if(TaskEnum.getType(sellWrap.getTasks().get(i).getId())!=null){
					switch (TaskEnum.getType(sellWrap.getTasks().get(i).getId())) {
					case MORRA:
						 // Gold takes priority over silver. If isNullOr0 holds for gold, the
						 // silver amount is used with type 0; otherwise gold is used with type 1.
						 // For example, gold 0 and silver 50 give DAY_MORRA 50 and the row label
						 // 奖励：50银币, while gold 5 gives 5 and 奖励：5金币.
						 DAY_MORRA = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 DAY_MORRA_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 // The tip and remark are copied exactly as the config gives them, so a
						 // null in the config replaces the default text for every later row built
						 // from these fields.
						 DAY_MORRA_TIP = sellWrap.getTasks().get(i).getTip();
						 DAY_MORRA_RM = sellWrap.getTasks().get(i).getRemark();
						break;
					case DICE:
						 DAY_DICE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 DAY_DICE_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 DAY_DICE_TIP =sellWrap.getTasks().get(i).getTip();
						 DAY_DICE_RM = sellWrap.getTasks().get(i).getRemark();
						break;
					case MESSAGE:
						 DAY_MESSAGE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 DAY_MESSAGE_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 DAY_MESSAGE_TIP =sellWrap.getTasks().get(i).getTip();
						 DAY_MESSAGE_RM = sellWrap.getTasks().get(i).getRemark();
						break;
					case TALK:
						 DAY_TALK = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 DAY_TALK_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 DAY_TALK_TIP =sellWrap.getTasks().get(i).getTip();
						 DAY_TALK_RM = sellWrap.getTasks().get(i).getRemark();
						break;		
						
					case GIFT:
						 DAY_GIFT = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 DAY_GIFT_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 DAY_GIFT_TIP =sellWrap.getTasks().get(i).getTip();
						 DAY_GIFT_RM = sellWrap.getTasks().get(i).getRemark();
						break;	
						
					// The one-time cases set only the amount, type and tip. Their rows always pass
					// an empty remark, so no remark is read from the config for them.
					case N_MORRA:
						 ONCE_MORRA = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_MORRA_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_MORRA_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_DICE:
						 ONCE_DICE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_DICE_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_DICE_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_PROP:
						 ONCE_PROP = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_PROP_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_PROP_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_MESSAGE:
						 ONCE_MESSAGE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_MESSAGE_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_MESSAGE_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
						 	 
					case N_TALK:
						 ONCE_TALK = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_TALK_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_TALK_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
						 		 	 
					case N_GIFT:
						 ONCE_GIFT = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_GIFT_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_GIFT_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_RADIO:
						 ONCE_RADIO = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_RADIO_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_RADIO_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_TOP:
						 ONCE_TOP = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_TOP_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_TOP_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_COIN:
						 ONCE_COIN = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_COIN_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_COIN_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_FOLLOW:
						 ONCE_FOLLOW = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_FOLLOW_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_FOLLOW_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_PHOTO:
						 ONCE_PHOTO = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_PHOTO_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_PHOTO_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_VOICE:
						 ONCE_VOICE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_VOICE_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_VOICE_TIP =sellWrap.getTasks().get(i).getTip();
						 break;
					case N_SFZ:
						 ONCE_SFZ = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? sellWrap
									.getTasks().get(i).getSilver() : sellWrap
									.getTasks().get(i).getGold();
						 ONCE_SFZ_TYPE = NumericUtil
									.isNullOr0(sellWrap.getTasks().get(i).getGold()) ? 0 : 1;
						 ONCE_SFZ_TIP =sellWrap.getTasks().get(i).getTip();
						 break;						       			
												
						default:
							break;
					}
				}				
			}
		}
		
		// The views are looked up once here. initData only swaps the adapters and toggles the
		// empty-state views, so these lookups must happen before any query result is handled.
		mDayListView = (ScrollListView)findViewById(R.id.mission_day_lv);
		mNewListView = (ScrollListView)findViewById(R.id.mission_new_lv);
		finish_day_task=(TextView)findViewById(R.id.finish_day_task);
		finish_new_task=(TextView)findViewById(R.id.finish_new_task);
		
		
		// The back view is made visible and routed to onClick, which closes the screen.
		View backTv = findViewById(R.id.back);
		TextView titleName_tv = (TextView) findViewById(R.id.title_name);
		titleName_tv.setText("赏金任务");
		backTv.setVisibility(View.VISIBLE);
		backTv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only after creation, so both lists are fetched again and
		// rebuilt each time the screen returns to the foreground.
		super.onResume();
		queryTasks();
	}
	
	/**
	 * Builds the one-time list from getOneTask and the daily list from getUserTask. For each task,
	 * TaskUtil checks the record's task field first. If that check fails, the row is added with
	 * done flag false. If it passes but the same check on the prize field fails, the row is added
	 * with flag true. If both pass, no row is added. For example, a task that is done but
	 * unclaimed shows with flag true.
	 */
	private void initData(TaskWrap taskWrap) {
		ArrayList<MissionDo> newData = new ArrayList<MissionDo>();
		OneTaskDo oneTaskDo=taskWrap.getOneTask();
		UserTaskDo userTaskDo=taskWrap.getUserTask();
		if(oneTaskDo!=null){
			//只展示未完成或未领奖的任务
			if(!TaskUtil.isMorra(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_10, 14,ONCE_MORRA_TIP ,"奖励："+ONCE_MORRA+(ONCE_MORRA_TYPE==0?"银币":"金币"), "", false,null));
			}else if (!TaskUtil.isMorra(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_10, 14,ONCE_MORRA_TIP ,"奖励："+ONCE_MORRA+(ONCE_MORRA_TYPE==0?"银币":"金币"), "", true,null));
			}
			if(!TaskUtil.isDice(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_12, 15,ONCE_DICE_TIP ,"奖励："+ONCE_DICE+(ONCE_DICE_TYPE==0?"银币":"金币"), "", false,null));
			}else if (!TaskUtil.isDice(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_12, 15,ONCE_DICE_TIP ,"奖励："+ONCE_DICE+(ONCE_DICE_TYPE==0?"银币":"金币"), "", true,null));
			}
			if(!TaskUtil.isProp(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_11, 16,ONCE_PROP_TIP ,"奖励："+ONCE_PROP+(ONCE_PROP_TYPE==0?"银币":"金币"), "", false,null));
			}else if (!TaskUtil.isProp(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_11, 16,ONCE_PROP_TIP ,"奖励："+ONCE_PROP+(ONCE_PROP_TYPE==0?"银币":"金币"), "", true,null));
			}
			if(!TaskUtil.isCoin(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_1, 9,ONCE_COIN_TIP ,"奖励："+ONCE_COIN+(ONCE_COIN_TYPE==0?"银币":"金币"),  "",  false,null));
			}else if (!TaskUtil.isCoin(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_1, 9,ONCE_COIN_TIP ,"奖励："+ONCE_COIN+(ONCE_COIN_TYPE==0?"银币":"金币"),  "",  true,null));
			}
			if(!TaskUtil.isPhoto(oneTaskDo.getTask())){
				// Progress is the photo count over a fixed 5. A photo value of 2 shows as 2/5, and
				// the fallback row uses 0/5.
				newData.add(new MissionDo(R.drawable.mission_new_2, 11,ONCE_PHOTO_TIP ,"奖励："+ONCE_PHOTO+(ONCE_PHOTO_TYPE==0?"银币":"金币"),  "",  false,oneTaskDo.getPhoto()+"/5"));
			}else if (!TaskUtil.isPhoto(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_2, 11,ONCE_PHOTO_TIP ,"奖励："+ONCE_PHOTO+(ONCE_PHOTO_TYPE==0?"银币":"金币"), 
						"", true,oneTaskDo.getPhoto()+"/5"));
			}
			if(!TaskUtil.isFollow(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_3, 10,ONCE_FOLLOW_TIP ,"奖励："+ONCE_FOLLOW+(ONCE_FOLLOW_TYPE==0?"银币":"金币"),  "", false,null));
			}else if (!TaskUtil.isFollow(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_3, 10,ONCE_FOLLOW_TIP ,"奖励："+ONCE_FOLLOW+(ONCE_FOLLOW_TYPE==0?"银币":"金币"),  "", true,null));
			}
			if(!TaskUtil.isGift(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_4, 6,ONCE_GIFT_TIP ,"奖励："+ONCE_GIFT+(ONCE_GIFT_TYPE==0?"银币":"金币"),  "",  false,null));
			}else if (!TaskUtil.isGift(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_4, 6,ONCE_GIFT_TIP ,"奖励："+ONCE_GIFT+(ONCE_GIFT_TYPE==0?"银币":"金币"),  "",  true,null));
			}
			if(!TaskUtil.isTalk(oneTaskDo.getTask())){
				// The talk row keeps the same code, 5, in both branches, so whichever branch is
				// taken, the adapter receives the same identifier for this task.
				newData.add(new MissionDo(R.drawable.mission_new_5, 5,ONCE_TALK_TIP ,"奖励："+ONCE_TALK+(ONCE_TALK_TYPE==0?"银币":"金币"),  "", false,null));
			}else if (!TaskUtil.isTalk(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_5, 5,ONCE_TALK_TIP ,"奖励："+ONCE_TALK+(ONCE_TALK_TYPE==0?"银币":"金币"),  "", true,null));
			}
			if(!TaskUtil.isRadio(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_6, 7,ONCE_RADIO_TIP ,"奖励："+ONCE_RADIO+(ONCE_RADIO_TYPE==0?"银币":"金币"),  "", false,null));
			}else if (!TaskUtil.isRadio(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_6, 7,ONCE_RADIO_TIP ,"奖励："+ONCE_RADIO+(ONCE_RADIO_TYPE==0?"银币":"金币"),  "", true,null));
			}
			if(!TaskUtil.isTop(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_7, 8,ONCE_TOP_TIP ,"奖励："+ONCE_TOP+(ONCE_TOP_TYPE==0?"银币":"金币"),  "", false,null));
			}else if (!TaskUtil.isTop(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_7, 8,ONCE_TOP_TIP ,"奖励："+ONCE_TOP+(ONCE_TOP_TYPE==0?"银币":"金币"),  "", true,null));
			}
			if(!TaskUtil.isVoice(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_8, 12,ONCE_VOICE_TIP ,"奖励："+ONCE_VOICE+(ONCE_VOICE_TYPE==0?"银币":"金币"), "", false,null));
			}else if (!TaskUtil.isVoice(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_8, 12,ONCE_VOICE_TIP ,"奖励："+ONCE_VOICE+(ONCE_VOICE_TYPE==0?"银币":"金币"), "", true,null));
			}
			if(!TaskUtil.isMsg(oneTaskDo.getTask())){
				newData.add(new MissionDo(R.drawable.mission_new_9, 4,ONCE_MESSAGE_TIP ,"奖励："+ONCE_MESSAGE+(ONCE_MESSAGE_TYPE==0?"银币":"金币"),  "",  false,null));
			}else if (!TaskUtil.isMsg(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_9, 4,ONCE_MESSAGE_TIP ,"奖励："+ONCE_MESSAGE+(ONCE_MESSAGE_TYPE==0?"银币":"金币"), "", true,null));
			}
			// This is the last one-time check. After it, newData holds between zero and thirteen
			// rows, depending on how many task and prize checks pass.
			if(!TaskUtil.isSfz(oneTaskDo.getTask())){ 
				newData.add(new MissionDo(R.drawable.mission_new_2, 13,ONCE_SFZ_TIP ,"奖励："+ONCE_SFZ+(ONCE_SFZ_TYPE==0?"银币":"金币"),  "", false,null));
			}else if (!TaskUtil.isSfz(oneTaskDo.getPrize())) {
				newData.add(new MissionDo(R.drawable.mission_new_2, 13,ONCE_SFZ_TIP ,"奖励："+ONCE_SFZ+(ONCE_SFZ_TYPE==0?"银币":"金币"),  "", true,null));
			}	
		}else{
			// With no one-time record, all thirteen one-time tasks are listed as not done, in the
			// same order and with the same codes as the branch above. This branch can therefore
			// never produce an empty list.
			newData.add(new MissionDo(R.drawable.mission_new_10, 14,ONCE_MORRA_TIP ,"奖励："+ONCE_MORRA+(ONCE_MORRA_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_12, 15,ONCE_DICE_TIP ,"奖励："+ONCE_DICE+(ONCE_DICE_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_11, 16,ONCE_PROP_TIP ,"奖励："+ONCE_PROP+(ONCE_PROP_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_1, 9,ONCE_COIN_TIP ,"奖励："+ONCE_COIN+(ONCE_COIN_TYPE==0?"银币":"金币"), "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_2, 11,ONCE_PHOTO_TIP ,"奖励："+ONCE_PHOTO+(ONCE_PHOTO_TYPE==0?"银币":"金币"), "", false,"0/5"));
			newData.add(new MissionDo(R.drawable.mission_new_3, 10,ONCE_FOLLOW_TIP ,"奖励："+ONCE_FOLLOW+(ONCE_FOLLOW_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_4, 6,ONCE_GIFT_TIP ,"奖励："+ONCE_GIFT+(ONCE_GIFT_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_5, 5,ONCE_TALK_TIP ,"奖励："+ONCE_TALK+(ONCE_TALK_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_6, 7,ONCE_RADIO_TIP ,"奖励："+ONCE_RADIO+(ONCE_RADIO_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_7, 8,ONCE_TOP_TIP ,"奖励："+ONCE_TOP+(ONCE_TOP_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_8, 12,ONCE_VOICE_TIP ,"奖励："+ONCE_VOICE+(ONCE_VOICE_TYPE==0?"银币":"金币"), "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_9, 4,ONCE_MESSAGE_TIP ,"奖励："+ONCE_MESSAGE+(ONCE_MESSAGE_TYPE==0?"银币":"金币"),  "", false,null));
			newData.add(new MissionDo(R.drawable.mission_new_2, 13,ONCE_SFZ_TIP ,"奖励："+ONCE_SFZ+(ONCE_SFZ_TYPE==0?"银币":"金币"),  "", false,null));
		}	
		
		// A new adapter is created on each call rather than updating the old one, so any row
		// dropped since the last query disappears from the list.
		mNewAdapter = new MissionAdapter(this, newData);
		mNewListView.setAdapter(mNewAdapter);
		// The empty-state view is the inverse of the list. For example, a record in which all
		// thirteen one-time tasks are both done and claimed yields zero rows, so finish_new_task
		// is shown.
		if(newData.size()!=0)
		{
			finish_new_task.setVisibility(View.GONE);
		}else {
			finish_new_task.setVisibility(View.VISIBLE);
		}
		
		ArrayList<MissionDo> dayData = new ArrayList<MissionDo>();
		// When a daily record exists, the seven daily rows follow the same task-then-prize rule as
		// the one-time rows, and they carry the remarks taken from the config.
		if(userTaskDo!=null){
			if(!TaskUtil.isMorra(userTaskDo.getTask())){
				// The morra row passes DAY_MORRA_RM as its remark. That value is the config remark
				// if the config listed MORRA, otherwise the TaskEnum remark.
				dayData.add(new MissionDo(R.drawable.mission_day_5, 17,DAY_MORRA_TIP ,"奖励："+DAY_MORRA+(DAY_MORRA_TYPE==0?"银币":"金币"), DAY_MORRA_RM, false,null));
			}else if (!TaskUtil.isMorra(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_5, 17,DAY_MORRA_TIP ,"奖励："+DAY_MORRA+(DAY_MORRA_TYPE==0?"银币":"金币"), DAY_MORRA_RM, true,null));
			}
			if(!TaskUtil.isDice(userTaskDo.getTask())){
				dayData.add(new MissionDo(R.drawable.mission_day_6, 18,DAY_DICE_TIP ,"奖励："+DAY_DICE+(DAY_DICE_TYPE==0?"银币":"金币"), DAY_DICE_RM, false,null));
			}else if (!TaskUtil.isDice(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_6, 18,DAY_DICE_TIP ,"奖励："+DAY_DICE+(DAY_DICE_TYPE==0?"银币":"金币"), DAY_DICE_RM, true,null));
			}
			if(!TaskUtil.isMsg(userTaskDo.getTask())){
				dayData.add(new MissionDo(R.drawable.mission_day_1, 0,DAY_MESSAGE_TIP ,"奖励："+DAY_MESSAGE+(DAY_MESSAGE_TYPE==0?"银币":"金币"),  DAY_MESSAGE_RM,  false,null));
			}else if (!TaskUtil.isMsg(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_1, 0,DAY_MESSAGE_TIP ,"奖励："+DAY_MESSAGE+(DAY_MESSAGE_TYPE==0?"银币":"金币"),  DAY_MESSAGE_RM, true,null));
			}
			if(!TaskUtil.isTalk(userTaskDo.getTask())){
				// Talk progress is the count over a fixed 3. A talk value of 1 shows as 1/3, and
				// the fallback row uses 0/3.
				dayData.add(new MissionDo(R.drawable.mission_day_2, 1,DAY_TALK_TIP ,"奖励："+DAY_TALK+(DAY_TALK_TYPE==0?"银币":"金币"),  DAY_TALK_RM,  false,userTaskDo.getTalk()+"/3"));
			}else if (!TaskUtil.isTalk(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_2, 1,DAY_TALK_TIP ,"奖励："+DAY_TALK+(DAY_TALK_TYPE==0?"银币":"金币"),  DAY_TALK_RM, true,userTaskDo.getTalk()+"/3"));
			}
			if(!TaskUtil.isGift(userTaskDo.getTask())){
				// Gift progress works the same way as talk, using getGift over 3. For example, 2
				// shows as 2/3.
				dayData.add(new MissionDo(R.drawable.mission_day_3, 2,DAY_GIFT_TIP ,"奖励："+DAY_GIFT+(DAY_GIFT_TYPE==0?"银币":"金币"), DAY_GIFT_RM, false,userTaskDo.getGift()+"/3"));
			}else if (!TaskUtil.isGift(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_3, 2,DAY_GIFT_TIP ,"奖励："+DAY_GIFT+(DAY_GIFT_TYPE==0?"银币":"金币"), DAY_GIFT_RM, true,userTaskDo.getGift()+"/3"));
			}
			// the shares to QZone and WeChat Moments (MissionLogic's share types)
			if(!TaskUtil.isQQShare(userTaskDo.getTask())){
				// The share rows read their tip, amount and remark straight from TaskEnum rather
				// than from the config overrides, and they are always labelled 银币 because they
				// have no type flag.
				dayData.add(new MissionDo(R.drawable.mission_day_1, 19,TaskEnum.QQ_SHARE.tip ,"奖励："+TaskEnum.QQ_SHARE.silver+"银币", TaskEnum.QQ_SHARE.remark, false,null));
			}else if (!TaskUtil.isQQShare(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_1, 19,TaskEnum.QQ_SHARE.tip ,"奖励："+TaskEnum.QQ_SHARE.silver+"银币", TaskEnum.QQ_SHARE.remark, true,null));
			}
			if(!TaskUtil.isWXShare(userTaskDo.getTask())){
				dayData.add(new MissionDo(R.drawable.mission_day_1, 20,TaskEnum.WX_SHARE.tip ,"奖励："+TaskEnum.WX_SHARE.silver+"银币", TaskEnum.WX_SHARE.remark, false,null));
			}else if (!TaskUtil.isWXShare(userTaskDo.getPrize())) {
				dayData.add(new MissionDo(R.drawable.mission_day_1, 20,TaskEnum.WX_SHARE.tip ,"奖励："+TaskEnum.WX_SHARE.silver+"银币", TaskEnum.WX_SHARE.remark, true,null));
			}
		}else{
			// When no daily record is present, all the daily tasks are listed as unfinished, with
			// empty remarks and zero progress.
			dayData.add(new MissionDo(R.drawable.mission_day_5, 17,DAY_MORRA_TIP ,"奖励："+DAY_MORRA+(DAY_MORRA_TYPE==0?"银币":"金币"),  "", false,null));
			dayData.add(new MissionDo(R.drawable.mission_day_6, 18,DAY_DICE_TIP ,"奖励："+DAY_DICE+(DAY_DICE_TYPE==0?"银币":"金币"),  "", false,null));
			dayData.add(new MissionDo(R.drawable.mission_day_1, 0,DAY_MESSAGE_TIP ,"奖励："+DAY_MESSAGE+(DAY_MESSAGE_TYPE==0?"银币":"金币"),  "", false,null));
			dayData.add(new MissionDo(R.drawable.mission_day_2, 1,DAY_TALK_TIP ,"奖励："+DAY_TALK+(DAY_TALK_TYPE==0?"银币":"金币"),  "", false,"0/3"));
			dayData.add(new MissionDo(R.drawable.mission_day_3, 2,DAY_GIFT_TIP ,"奖励："+DAY_GIFT+(DAY_GIFT_TYPE==0?"银币":"金币"),  "", false,"0/3"));
			// The share rows keep their TaskEnum remarks even in this fallback, unlike the other
			// daily fallback rows, which pass an empty string.
			dayData.add(new MissionDo(R.drawable.mission_day_1, 19,TaskEnum.QQ_SHARE.tip ,"奖励："+TaskEnum.QQ_SHARE.silver+"银币",  TaskEnum.QQ_SHARE.remark, false,null));
			dayData.add(new MissionDo(R.drawable.mission_day_1, 20,TaskEnum.WX_SHARE.tip ,"奖励："+TaskEnum.WX_SHARE.silver+"银币",  TaskEnum.WX_SHARE.remark, false,null));
		}	
		// The daily adapter is rebuilt the same way as the one-time adapter, so rows that
		// disappeared since the last query do not remain.
		mDayAdapter = new MissionAdapter(this, dayData);
		mDayListView.setAdapter(mDayAdapter);
		// As with the one-time list, finish_day_task is shown only when all seven daily checks,
		// including the two share rows, leave no row.
		if(dayData.size()!=0)
		{
			finish_day_task.setVisibility(View.GONE);
		}else {
			finish_day_task.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void receiveMessage(Object message) {

	}
	
	/**
	 * Shows the progress dialog before sending. Both doSuccess and doFail in UserTask dismiss it.
	 * The uid is turned into a string by concatenation with an empty string. Both uid and skey are
	 * read from F.user at call time, so that value must already be set when the screen resumes.
	 */
	public void queryTasks() {
		showProgressDialog(mBaseContext);
		UserTask task = new UserTask();
		task.putParam("uid", "" + F.user.getUid());
		task.putParam("skey", F.user.getSkey());
		// The response arrives later through the UserTask callbacks. The lists keep their previous
		// content until doSuccess rebuilds them.
		task.request();
	}

	@Override
	public void onClick(View v) {
		// Only the back view has a case here. Any other view id reaching this listener is ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Request for the current user's task records. Its callbacks call methods of the enclosing
	 * activity, so it can only be created from an instance of it, as queryTasks does.
	 */
	class UserTask extends BaseTask<String> {

		@Override
		public String getUrl() {
			// The endpoint is the shared base from BaseService with /user/tasks appended.
			return BaseService.getBase() + "/user/tasks";
		}

		@Override
		public String getEntity() {
			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// The dialog is dismissed before parsing, so it closes even if reading the result
			// below throws.
			dismissProgressDialog();
			// Reads the result member as a string, which org.json's getString throws on when it is
			// missing, and maps it to TaskWrap. initData then reads getOneTask and getUserTask
			// from that object.
			TaskWrap taskWrap = JsonUtil.Json2T(json.getString("result").toString(), TaskWrap.class);
			initData(taskWrap);
		}

		@Override
		public void doFail(String errMsg, String errCode) {
			dismissProgressDialog();
			// The error message is shown as a short toast. The lists keep whatever the previous
			// successful query built, and on a first failed query they have no adapter, so they
			// show nothing.
			Toast.makeText(mBaseContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
}
