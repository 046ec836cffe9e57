/*
 * Binds one row per card round: seat occupancy, the player's avatar linked to a profile page, the
 * bet label, a countdown or result state, the current user's bet marker, and the card images. Each
 * record's deadline is its getLessTime() plus FixedTime, which comes from the constructor or
 * setTime, and it is compared with the clock read at bind time. That one comparison decides the
 * time text, the background, the result icon and whether the cards are face up. Marker state comes
 * from a JSON list in PropertiesUtil, and a row click gives the round id to the activity's
 * item_go_bullfight.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.card.CardGroupDo;
import com.selrono.pp.dao.domain.card.CardMyRound;
import com.selrono.pp.dao.domain.card.CardRecordWrap;
import com.selrono.pp.dao.domain.card.enums.CardBlueEnum;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

public class BullfightSiteAdapter extends BaseAdapter implements View.OnClickListener {
	private BullfightFieldActivity mContext;
	private LayoutInflater mInflater;
	private List<CardRecordWrap> userWraps;
	/**
	 * Drawable shown for cards that are still hidden.
	 */
	private int back_card = R.drawable.dn_back_card;
	/**
	 * In history mode the bet label changes, and finished rows show the hand name and the
	 * earnings.
	 */
	private boolean isHistory=false;
	
	ViewHolder holder = null;
	/**
	 * Base time added to each record's getLessTime() to give its deadline. It changes only through
	 * the constructor and setTime.
	 */
	long FixedTime;
	
	public BullfightSiteAdapter(BullfightFieldActivity context, List<CardRecordWrap> UserWraps,long currentTime,boolean isHistory) {
		super();
		this.mContext = context;
		this.userWraps = UserWraps;
		this.isHistory=isHistory;
		this.FixedTime=currentTime;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return userWraps.size();
	}

	/**
	 * Only stores the value; rows show it the next time getView binds them.
	 */
	public void setTime(long currentTime){
		this.FixedTime=currentTime;
	}
	
	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_dn_site_item, null);
			holder.dn_item = (RelativeLayout) convertView.findViewById(R.id.dn_item);		
			holder.card_1_card1 = (ImageView) convertView.findViewById(R.id.card_1_card1);
			holder.card_1_card2 = (ImageView) convertView.findViewById(R.id.card_1_card2);
			holder.card_1_card3 = (ImageView) convertView.findViewById(R.id.card_1_card3);
			holder.card_1_card4 = (ImageView) convertView.findViewById(R.id.card_1_card4);
			holder.card_1_card5 = (ImageView) convertView.findViewById(R.id.card_1_card5);
			holder.face_gambler=(ImageView) convertView.findViewById(R.id.face_gambler);
			holder.layout_head = (RelativeLayout) convertView.findViewById(R.id.layout_head);
			holder.view_5dian = (LinearLayout) convertView.findViewById(R.id.view_5dian);
			holder.dn_seat_1 = (ImageView) convertView.findViewById(R.id.dn_seat_1);
			holder.dn_seat_2 = (ImageView) convertView.findViewById(R.id.dn_seat_2);
			holder.dn_seat_3 = (ImageView) convertView.findViewById(R.id.dn_seat_3);
			holder.dn_seat_4 = (ImageView) convertView.findViewById(R.id.dn_seat_4);
			holder.dn_seat_5 = (ImageView) convertView.findViewById(R.id.dn_seat_5);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.niu_content = (TextView) convertView.findViewById(R.id.niu_content);
			holder.dn_dizhu = (TextView) convertView.findViewById(R.id.dn_dizhu);
			holder.is_xiazhu=(ImageView) convertView.findViewById(R.id.is_xiazhu);
			holder.image_result = (ImageView) convertView.findViewById(R.id.image_result);

			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		final CardRecordWrap mCardRecordWrap = userWraps.get(position);
		final CardGroupDo mCardGroupDo=mCardRecordWrap.getCardGroup();
		
		// All seats are reset to green first because a recycled row may still have yellow seats
		// from another round.
		holder.dn_seat_1.setImageResource(R.drawable.dn_seat_green);
		holder.dn_seat_2.setImageResource(R.drawable.dn_seat_green);
		holder.dn_seat_3.setImageResource(R.drawable.dn_seat_green);
		holder.dn_seat_4.setImageResource(R.drawable.dn_seat_green);
		holder.dn_seat_5.setImageResource(R.drawable.dn_seat_green);
		int gambler_numbers=mCardRecordWrap.getNumber();
		// For n players, seats 1 to n turn yellow, so 3 lights seats 1 to 3. Any value outside 1
		// to 5 leaves every seat green.
		switch (gambler_numbers) {
		case 1:
			holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
			break;
		case 2:
			holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
			break;
		case 3:
			holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
			break;
		case 4:
			holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_4.setImageResource(R.drawable.dn_seat_yellow);
			break;
		case 5:
			holder.dn_seat_1.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_2.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_3.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_4.setImageResource(R.drawable.dn_seat_yellow);
			holder.dn_seat_5.setImageResource(R.drawable.dn_seat_yellow);
			break;

		default:
			break;
		}
		
		// 设置头像
		GlideImageUtil.setPhotoFast(mContext, GlideCircleTransform.getInstance(mContext, -1, 2), mCardRecordWrap.getCardGroup().getFace(), holder.face_gambler,Protocol.getUserHeadDefaultCirclePhoto(mCardRecordWrap.getCardGroup().getSex()));
		
		// The uid is kept in the tag, and the click listener casts it back to Integer.
		holder.layout_head.setTag(mCardRecordWrap.getCardGroup().getUid());
		holder.layout_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cardlistUid=(Integer) v.getTag();
				Intent go_Intent;
				// The user's own uid opens their own profile. Any other uid opens the other-user
				// page with From=106, and both Uid and Fuid set to that uid.
				if(cardlistUid==F.user.getUid()){
					go_Intent=new Intent(mContext,MyPersonalInfoActivity.class);
				}
				else{
					go_Intent=new Intent(mContext,OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 106 );
					go_Intent.putExtra("Uid", cardlistUid );
					go_Intent.putExtra("Fuid", cardlistUid );					
				}
				mContext.startActivity(go_Intent);
			}
		});
		
		//设置下注图标
		holder.is_xiazhu.setVisibility(View.GONE);			
		//设置 底注
		String betString = "底注：";
		// In history mode the label switches to the stake text, except when the current user was
		// the dealer.
		if(isHistory && mCardGroupDo.getDealer()!=F.user.getUid()){
			betString = "押注：";
		}
		// Amounts under 10000 are shown as they are. Larger amounts are divided by 10000 and shown
		// with the 万 (ten-thousand) unit.
		if(mCardRecordWrap.getBet()<10000){
			holder.dn_dizhu.setText(betString+mCardRecordWrap.getBet()+"银");
		}
		else{
			holder.dn_dizhu.setText(betString+mCardRecordWrap.getBet()/10000+"万银");
		}
		
		// A single clock reading serves both the countdown and the card reveal, so the two agree
		// within this bind.
		long time = System.currentTimeMillis();
		//设置5点
		holder.view_5dian.setVisibility(View.VISIBLE);
		holder.niu_content.setVisibility(View.GONE);
		holder.time.setVisibility(View.VISIBLE);
		// lessTime is the time left to the deadline plus 5000 ms, which gives three bands. If the
		// deadline is 3 s ahead, lessTime is 8000 and the row shows 3 s remaining. If it passed 2
		// s ago, lessTime is 3000 and the row shows the in-progress text. If it passed 6 s ago,
		// lessTime is -1000 and the round counts as finished.
		long lessTime=(mCardRecordWrap.getLessTime()+FixedTime-time)+5000L;
		if(lessTime>=5000L){
			holder.time.setText("剩余："+DateUtil.getHMSByMills(lessTime-5000L));
			holder.dn_item.setBackgroundResource(R.drawable.btn_bull_ing);
			holder.image_result.setVisibility(View.GONE);
		}
		else if(lessTime>0 && lessTime<5000L){
			holder.time.setText("正在厮杀中！");
			holder.dn_item.setBackgroundResource(R.drawable.btn_bull_ing);
			holder.image_result.setVisibility(View.GONE);
		}
		else{
			holder.dn_item.setBackgroundResource(R.drawable.btn_bull_finish);
			holder.image_result.setVisibility(View.VISIBLE);
			holder.time.setText("已结束");
			if(isHistory){                                                      //如果是历史牌群
				holder.view_5dian.setVisibility(View.GONE);
  				holder.niu_content.setVisibility(View.VISIBLE);
  				
				// The hand name comes from the enum's desc for the group's getBlue() id, and the
				// text colour is chosen from it below.
				String blue=CardBlueEnum.getCardBlueEnumById(mCardGroupDo.getBlue()).desc;
				holder.niu_content.setText(blue);
				
				// Only state 3 shows earnings with a sign, such as "+120银" or "-50银", and a win or
				// lose image for earn >= 0 or < 0. Any other state asks for a pull-to-refresh and
				// clears the hand text.
				if(mCardRecordWrap.getState()==3){
					holder.time.setText(mCardGroupDo.getEarn()>=0?"+"+mCardGroupDo.getEarn()+"银":mCardGroupDo.getEarn()+"银");
					holder.image_result.setVisibility(View.VISIBLE);
					holder.image_result.setImageResource(mCardGroupDo.getEarn()>=0?R.drawable.bull_win:R.drawable.bull_lose);
				}else{
					holder.time.setText("下拉刷新查阅结果");
					holder.niu_content.setText("");
				}
				
  				// The colour is picked from the hand name even when the text was just cleared.
  				if(blue.equals("牛牛")){
  					holder.niu_content.setTextColor(mContext.getResources().getColor(R.color.dn_winner_color));
  				}
  				else{
  					holder.niu_content.setTextColor(mContext.getResources().getColor(R.color.dn_loser_color));
  				}
			}
			else{  //如果是正在进行的牌群
				holder.image_result.setVisibility(View.GONE);
			}
		}

		//设置已下注
		if(F.user.getUid()==mCardGroupDo.getDealer()){
			holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_zj);
			holder.is_xiazhu.setVisibility(View.VISIBLE);	
		}
		else{
			// The JSON is read and parsed on every bind. A missing key defaults to "", and a null
			// result skips the search.
			List<CardMyRound> myRound = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.BullfightFieldState,""), CardMyRound.class);
			if(myRound!=null){
				for(int i=0;i<myRound.size();i++){
					// The loop does not stop at a match, so if round ids repeat, the last matching
					// entry sets the marker. State 1 shows the dealer icon, 2 the bet-placed icon,
					// and any other state hides it.
					if(myRound.get(i).getRoundId()==mCardGroupDo.getRoundId()){
						switch (myRound.get(i).getState()) {
						case 1:
							holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_zj);
							holder.is_xiazhu.setVisibility(View.VISIBLE);	
							break;
						case 2:
							holder.is_xiazhu.setImageResource(R.drawable.dn_xiazhu_ok);
							holder.is_xiazhu.setVisibility(View.VISIBLE);	
							break;
						default:
							holder.is_xiazhu.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		}
	
		//设置牌号			
		List<Integer> card = mCardGroupDo.getData();
		Bitmap cardBitmap = ImageUtil.readBitMap(mContext,"cards_small/card_"+card.get(0).intValue()+".png");
		holder.card_1_card1.setImageBitmap(cardBitmap);
		// The rest of the cards turn face up as soon as the deadline passes, so they are already
		// visible during the 5-second in-progress band. Only indices 1 to 4 have views, and any
		// further cards are skipped.
		if((mCardRecordWrap.getLessTime()+FixedTime)<time){
			for(int i=1;i<card.size();i++){
				cardBitmap = ImageUtil.readBitMap(mContext,"cards_small/card_"+card.get(i).intValue()+".png");
				switch (i) {
				case 1:
					holder.card_1_card2.setImageBitmap(cardBitmap);
					break;
				case 2:
					holder.card_1_card3.setImageBitmap(cardBitmap);
					break;
				case 3:
					holder.card_1_card4.setImageBitmap(cardBitmap);
					break;
				case 4:
					holder.card_1_card5.setImageBitmap(cardBitmap);
					break;
				default:
					break;
				}
			}
		}
		else{
			// Before the deadline, cards 2 to 5 are set to the back image. This also clears faces
			// left by a recycled row.
			holder.card_1_card2.setImageResource(back_card);
			holder.card_1_card3.setImageResource(back_card);
			holder.card_1_card4.setImageResource(back_card);
			holder.card_1_card5.setImageResource(back_card);
		}
		// One adapter-wide listener serves every row. The group object is stored under the
		// tag_bullfight_room key so onClick can find its round.
		holder.dn_item.setOnClickListener(this);
		holder.dn_item.setTag(R.id.tag_bullfight_room, mCardGroupDo);
		return convertView;
	}
	private class ViewHolder {
		RelativeLayout layout_head;
		ImageView card_1_card1;
		ImageView card_1_card2;
		ImageView card_1_card3;
		ImageView card_1_card4;
		ImageView card_1_card5;
		RelativeLayout dn_item;	
		ImageView face_gambler;
	    LinearLayout view_5dian;
	    ImageView dn_seat_1;
	    ImageView dn_seat_2;
	    ImageView dn_seat_3;
	    ImageView dn_seat_4;
	    ImageView dn_seat_5;    
	    TextView time;
	    TextView niu_content;
	    TextView dn_dizhu;
	    ImageView is_xiazhu;   
	    ImageView image_result;   
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.dn_item:
				CardGroupDo mDo=(CardGroupDo) v.getTag(R.id.tag_bullfight_room);
				mContext.item_go_bullfight(mDo.getRoundId());
				break;
		}		
		
	}
}
