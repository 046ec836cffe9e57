/*
 * Runs one round of a five-seat card game screen. Seat 0 is the dealer and seats 1 to 4 take
 * players, and all of them are described by a CardWrap passed in the launching Intent. onCreate
 * binds the views and reads the wrap, then seats occupied players and deals face-down cards with
 * delayed slide animations. It then starts a countdown that repeats the room request every fifth
 * tick and asks for the result when it finishes. openCards(CardWrap) reloads card faces from the
 * result, flips them, styles each seat as winner or loser and may show a result dialog two seconds
 * later. Taking a seat, raising a bet and room requests all go through shared handler/runnable
 * pairs run on ThreadUtil, and the activity's fields (seatnumber, isSetDown, raiseBet, bet, the
 * isGetRoom flags) are the state these paths share.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.widget.dialog.BullfightWinDialog;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.card.CardGroupDo;
import com.selrono.pp.dao.domain.card.CardMyRound;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.dao.domain.card.enums.CardBlueEnum;
import com.selrono.pp.dao.domain.card.enums.CardEnum;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.SoundPlay;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-斗牛游戏
 */
public class BullfightActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the CardWrap given when the room was just created. initData checks it
	 * first, and finding it leaves isFirstEstablish true.
	 */
	public static String DEALER_CARDS = "dealer_cards";
	/**
	 * Fallback Intent extra key, read only when DEALER_CARDS is absent. Reading it sets
	 * isFirstEstablish to false, which together with an existing seat makes initData mark the
	 * entry as halfway.
	 */
	public static String ENTER_CARD_ROOM = "enter_card_room";

	private TextView back ;
	private LinearLayout addMoney;
	private TextView addMoney1, addMoney2, addMoney3,addMoney4;
	// 等待倒计时
	private TextView text_dn_time,dn_in_tip;
	private TextView text_gold, text_silver, btn_recharge, title_name;
	
	/**
	 * Sound ids passed to SoundPlay.loadSfx in initSound and later to play. Each value is a key
	 * that must match the id its sound was loaded under, not a count.
	 */
	public static final int ID_SOUND_XIAZHU = 0;
	public static final int ID_SOUND_FAPAI = 1;
	public static final int ID_SOUND_FANPAI = 2;
	public static final int ID_SOUND_WIN = 3;
	public static final int ID_SOUND_WIN_NIU = 4;
	/**
	 * Static, so one player is shared by every instance of this activity. onDestroy releases it
	 * and sets it to null, which is why each play call here is guarded by isSoundPlay.
	 */
	public static SoundPlay soundPlay = null;
	/**
	 * Static flag set true in onCreate and onStart and false in onStop and onDestroy. Every sound
	 * call in this class checks it, including the delayed deal runnables.
	 */
	public static boolean isSoundPlay = true ;//游戏音效开关，在home键事件时暂停音效
	
	/**
	 * Current user's total stake. findMyCardGroups and refreshCardWrap fill it from the user's
	 * card group, and AddMoneySuccess replaces it with the new total after a raise.
	 */
	private long bet;//我的下注金额
	private long dealer_bet;//庄家下注额
	/**
	 * Milliseconds left in the round plus a 5000 ms margin added in initData. It sizes the
	 * countdown, and onTick subtracts the same five seconds when it displays the time.
	 */
	private long lessTime;//剩余时间
	private int dealer;//庄家uid
	private UserDao userDao;
	private long time;
	
	private RelativeLayout dn_null_view_0, card_0_card1, card_0_card2,
			card_0_card3, card_0_card4, card_0_card5;
	private RelativeLayout dn_null_view_1, card_1_card1, card_1_card2,
			card_1_card3, card_1_card4, card_1_card5;
	private RelativeLayout dn_null_view_2, card_2_card1, card_2_card2,
			card_2_card3, card_2_card4, card_2_card5;
	private RelativeLayout dn_null_view_3, card_3_card1, card_3_card2,
			card_3_card3, card_3_card4, card_3_card5;
	private RelativeLayout dn_null_view_4, card_4_card1, card_4_card2,
			card_4_card3, card_4_card4, card_4_card5;
	private RelativeLayout dn_seat_view_0, dn_all_cards_0;
	private RelativeLayout dn_seat_view_1, dn_all_cards_1;
	private RelativeLayout dn_seat_view_2, dn_all_cards_2;
	private RelativeLayout dn_seat_view_3, dn_all_cards_3;
	private RelativeLayout dn_seat_view_4, dn_all_cards_4;
	
	private RelativeLayout dn_seat_bottom_0,dn_seat_bottom_1,dn_seat_bottom_2,
	dn_seat_bottom_3,dn_seat_bottom_4;
	private ImageView niuniu_0, winner_crown_0, niuniu_bei_0, color_0_card_1,
	color_0_card_2, color_0_card_3, color_0_card_4,
	color_0_card_5, color_0_card_1_L, color_0_card_2_L,
	color_0_card_3_L, color_0_card_4_L, color_0_card_5_L,
	num_0_card_num_1, num_0_card_num_2, num_0_card_num_3,
	num_0_card_num_4, num_0_card_num_5;
	private ImageView niuniu_1, winner_crown_1, niuniu_bei_1,color_1_card_1,
	color_1_card_2, color_1_card_3, color_1_card_4, color_1_card_5,
	color_1_card_1_L, color_1_card_2_L, color_1_card_3_L,
	color_1_card_4_L, color_1_card_5_L, num_1_card_num_1,
	num_1_card_num_2, num_1_card_num_3, num_1_card_num_4,
	num_1_card_num_5;
	private ImageView niuniu_2, winner_crown_2, niuniu_bei_2,color_2_card_1,
	color_2_card_2, color_2_card_3, color_2_card_4, color_2_card_5,
	color_2_card_1_L, color_2_card_2_L, color_2_card_3_L,
	color_2_card_4_L, color_2_card_5_L, num_2_card_num_1,
	num_2_card_num_2, num_2_card_num_3, num_2_card_num_4,
	num_2_card_num_5;
	private ImageView niuniu_3, winner_crown_3, niuniu_bei_3,color_3_card_1,
	color_3_card_2, color_3_card_3, color_3_card_4, color_3_card_5,
	color_3_card_1_L, color_3_card_2_L, color_3_card_3_L,
	color_3_card_4_L, color_3_card_5_L, num_3_card_num_1,
	num_3_card_num_2, num_3_card_num_3, num_3_card_num_4,
	num_3_card_num_5;
	private ImageView niuniu_4, winner_crown_4, niuniu_bei_4,color_4_card_1,
	color_4_card_2, color_4_card_3, color_4_card_4, color_4_card_5,
	color_4_card_1_L, color_4_card_2_L, color_4_card_3_L,
	color_4_card_4_L, color_4_card_5_L, num_4_card_num_1,
	num_4_card_num_2, num_4_card_num_3, num_4_card_num_4,
	num_4_card_num_5;
	private TextView dn_tv_seat1,dn_tv_seat2,dn_tv_seat3,dn_tv_seat4,
	dn_text_bet_0,dn_text_bet_1,dn_text_bet_2,dn_text_bet_3,dn_text_bet_4;
	
	private CircularImage face_gambler0,face_gambler1,face_gambler2,face_gambler3,face_gambler4;
	
	/**
	 * Delay step between dealt cards. The n-th card of a seat is posted n times this value after
	 * dealing starts, so with 200 ms the fifth card starts at 1000 ms.
	 */
	private long sendCardTime = 200;		//每张牌的发牌间隔
	/**
	 * Duration of each card's slide. With the 200 ms step, the fifth card lands 1000 + 250 = 1250
	 * ms after dealing starts.
	 */
	private long cardContinueTime = 250;	//每张牌的持续时间
	private int back_card = R.drawable.dn_back_card;
	/**
	 * Background put on a card view when any of the flip methods turns it face up.
	 */
	private int front_card = R.drawable.dn_front_card;
	/**
	 * The current user's own card group, or null while they hold none. It is set by
	 * findMyCardGroups and refreshCardWrap and read by addMoney, the result dialog and
	 * DnResultMusic.
	 */
	private CardGroupDo MyCardGroups;	//我的牌局
	/**
	 * Latest room snapshot, replaced by timingRefresh and openCards(CardWrap). Its groups are read
	 * by fixed index, 0 for the dealer and 1 to 4 for the seats, so at least five entries are
	 * expected.
	 */
	private CardWrap cardWrap=null;		//接口返回的结果
	
	/**
	 * One flip-out animation per seat (0 to 4), all loaded from the same back_scale resource.
	 * flipCard attaches a new listener to the seat's instance on every call.
	 */
	private Animation FlipCardanimation;
	private Animation FlipCardanimation1;
	private Animation FlipCardanimation2;
	private Animation FlipCardanimation3;
	private Animation FlipCardanimation4;
	private TranslateAnimation translateAnimation1,translateAnimation1_1,translateAnimation1_2,translateAnimation1_3,translateAnimation1_4,translateAnimation1_5;
	private TranslateAnimation translateAnimation2,translateAnimation2_1,translateAnimation2_2,translateAnimation2_3,translateAnimation2_4,translateAnimation2_5;
	private TranslateAnimation translateAnimation3,translateAnimation3_1,translateAnimation3_2,translateAnimation3_3,translateAnimation3_4,translateAnimation3_5;
	private TranslateAnimation translateAnimation4,translateAnimation4_1,translateAnimation4_2,translateAnimation4_3,translateAnimation4_4,translateAnimation4_5;
	private TranslateAnimation translateAnimation5;
	/**
	 * Stake text starts in the loser color when a seat is taken and switches to the winner color
	 * only on a win.
	 */
	private int dn_winner_color = R.color.dn_winner_color;
	private int dn_loser_color = R.color.dn_loser_color;
	/**
	 * Countdown to opening. It is created only when lessTime is positive and set back to null in
	 * onFinish and onDestroy.
	 */
	private MyCount mc = null; 						// 设置开牌倒计时
	/**
	 * Set in initBanker whenever the current user is not the dealer.
	 */
	private boolean isDuTu = false;					// 若不是庄家，则是赌徒
	/**
	 * True when the round is over on entry. It switches dealing and flipping to the variants
	 * without animation and suppresses the delayed result dialog.
	 */
	private boolean lookDnResult = false;			// 是否直接查看牌局结果
	/**
	 * Index in the card group list of the group whose uid matches the current user, as found by
	 * findMyCardGroups. It stays -1 while no group matches.
	 */
	public int seatnumber = -1;						// 自己的座位号，-1则代表没有入座
	/**
	 * Turned off in initData when the round has already run out. Deal and flip sounds then stay
	 * silent for a room opened only to view the result.
	 */
	private boolean Sound_Switch = true;
	/**
	 * Occupancy of seats 1 to 4, true when that group's uid is at least 100000.
	 * openCards(CardWrap) draws results only for seats marked here.
	 */
	private boolean isGetRoom1, isGetRoom2, isGetRoom3, isGetRoom4;
	/**
	 * Set true when the current user's uid is found in any card group; the code shown never sets
	 * it back to false. The seat click handlers do nothing while it is true.
	 */
	public boolean isSetDown;
	private int roomCardGropId0, roomCardGropId1, roomCardGropId2, roomCardGropId3, roomCardGropId4;
	/**
	 * Round id taken from group 0 in initData. It is used for the title, for raise requests and
	 * for room requests.
	 */
	private int roundId;
	/**
	 * True when the user entered through ENTER_CARD_ROOM while the round still had time and they
	 * already held a seat. Cards are then shown without the deal animation.
	 */
	private boolean HalfwayComeIn = false;			// 是否中途进来
	private boolean isFirstEstablish = true;		// 判断进入方式，true创建房间进入，false加入房间进入
	/**
	 * Set by openCards(CardWrap) when none of seats 1 to 4 is occupied. It is passed to the result
	 * dialog and used to skip the win sound.
	 */
	boolean NoOneJoin = false;						// 判断是否有人参与过这局
	/**
	 * Card group ids of seats 1 to 4, copied by cardId.
	 */
	public int seat1 = 0, seat2 = 0, seat3 = 0, seat4 = 0;
	/**
	 * Last bitmaps loaded by cardInit. Each loop pass overwrites them, and bitmapRelease recycles
	 * whichever three they hold when the screen is destroyed.
	 */
	private Bitmap bitmap_num = null;
	private Bitmap bitmap_color = null;
	private Bitmap bitmap_color_L = null;
	private Bitmap bitmap_niuniu = null;
	/**
	 * Most recently posted deal runnable. sendCardsAnimation replaces it on every call, so it
	 * refers only to the last card scheduled.
	 */
	private Runnable cardRunnable = null;
	/**
	 * Handler created in initData that queues the delayed deal runnables. It is separate from
	 * mHandler, which carries the delayed result dialog.
	 */
	private Handler sendCardHandler = null;
	/**
	 * Price data parsed from the stored NewPrice JSON when the activity object is constructed.
	 * showRechargeDialog reads its unpaid offer and checks it for null first.
	 */
	private SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
	/**
	 * Unpaid offer copied from sellWrap by showRechargeDialog. Once set it is kept for later
	 * dialogs.
	 */
	private UnPayDo unPayDo;
	private BullfightWinDialog bullfightWinDialog;
	/**
	 * Counts countdown ticks. onTick resets it and asks for a room refresh once it passes 4, that
	 * is on every fifth tick.
	 */
	private int sendTime = 0;
	private int openCardTimes = 180;
	/**
	 * Last result hand image loaded by openCards(CardWrap); each seat's load overwrites it.
	 */
	private Bitmap niuniu_Bitmap = null;
	/**
	 * Set true by openCards(CardWrap) once a result has been drawn.
	 */
	private boolean isShowDnResult = false;
	/**
	 * Main-thread handler for the two-second delay before the result dialog. onDestroy clears
	 * everything queued on it.
	 */
	Handler mHandler = new Handler();
	/**
	 * The call order matters. Views must be bound before initData writes to them, and initData
	 * loads cardWrap, the animations and the sound player that later steps use. setMoney assigns
	 * userDao for isGonnaUseGold, and HideAllView must come before initBanker or it would hide
	 * what initBanker shows. initBanker runs before initFreePerson so the isGetRoom flags are
	 * still false when its timingRefresh call seats the occupied places.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dn_main);
		isSoundPlay = true ;
		initView();
		initCardView();
		initData();
		setMoney();
		HideAllView();
		initBanker();
		initFreePerson();
		EnterCardRoom();
	}

	//获取各座位的牌组id
	private void cardId() {
		seat1 = cardWrap.getCardGroups().get(1).getId();
		seat2 = cardWrap.getCardGroups().get(2).getId();
		seat3 = cardWrap.getCardGroups().get(3).getId();
		seat4 = cardWrap.getCardGroups().get(4).getId();
	}

	//获取自己所在座位号
	private CardGroupDo findMyCardGroups() {
		CardGroupDo cgd = null;
		for (int i = 0; i < cardWrap.getCardGroups().size(); i++) {
			if (cardWrap.getCardGroups().get(i).getUid() == F.user.getUid()) {
				MyCardGroups = cardWrap.getCardGroups().get(i);
				if (MyCardGroups.getUid() == F.user.getUid()) {
					seatnumber = i;
					isSetDown = true;
					raiseBet = cardWrap.getCardGroups().get(i).getRaiseBet(); // 获取是否加注
				}
				bet = MyCardGroups.getBet();
				cgd = MyCardGroups;
				break;
			}
		}
		return cgd;
	}

	//将4个座位状态（是否有人）记录
	private void initFreePerson() {
		isGetRoom1 = cardWrap.getCardGroups().get(1).getUid() >= 100000 ? true: false;
		isGetRoom2 = cardWrap.getCardGroups().get(2).getUid() >= 100000 ? true: false;
		isGetRoom3 = cardWrap.getCardGroups().get(3).getUid() >= 100000 ? true: false;
		isGetRoom4 = cardWrap.getCardGroups().get(4).getUid() >= 100000 ? true: false;
	}

	private void EnterCardRoom() {
		
	}
	
	//初始化我的资产
	public void setMoney() {
		// Also assigns userDao, which isGonnaUseGold reads without fetching it again, so this has
		// to run before any seat click can happen.
		userDao = UserDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}
	
	/**
	 * Binds the title bar, wealth, countdown and tip views and the raise buttons. All four raise
	 * buttons share addMoneyClickListener, which has cases for the first three ids only.
	 */
	private void initView() {
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		text_dn_time = (TextView) findViewById(R.id.text_dn_time);
		dn_in_tip = (TextView) findViewById(R.id.dn_in_tip);
		
		addMoney = (LinearLayout) findViewById(R.id.addMoney);
		addMoney1 = (TextView)findViewById(R.id.addMoney1);
		addMoney2 = (TextView)findViewById(R.id.addMoney2);
		addMoney3 = (TextView)findViewById(R.id.addMoney3);
		addMoney4 = (TextView)findViewById(R.id.addMoney4);
		addMoney1.setOnClickListener(addMoneyClickListener);
		addMoney2.setOnClickListener(addMoneyClickListener);
		addMoney3.setOnClickListener(addMoneyClickListener);
		addMoney4.setOnClickListener(addMoneyClickListener);
		
		btn_recharge.setOnClickListener(this);
	}
	
	
	/**
	 * Non-zero once the user has raised this round. It comes from the server through
	 * findMyCardGroups or is set to 1 by AddMoneySuccess, and any non-zero value makes the raise
	 * buttons refuse with a toast.
	 */
	long raiseBet;
	/**
	 * Records group ids, decides whether the user is the dealer, fills card faces and starts the
	 * countdown, then shows the dealer's cards. timingRefresh then seats the other occupied
	 * places. With no time left, it opens the cards at once from the wrap it already has instead
	 * of asking the server.
	 */
	private void initBanker() {
		roomCardGropId0 = cardWrap.getCardGroups().get(0).getId();
		roomCardGropId1 = cardWrap.getCardGroups().get(1).getId();
		roomCardGropId2 = cardWrap.getCardGroups().get(2).getId();
		roomCardGropId3 = cardWrap.getCardGroups().get(3).getId();
		roomCardGropId4 = cardWrap.getCardGroups().get(4).getId();
		
		// Only the dealer loses the join tip; everyone else is flagged isDuTu.
		if (F.user.getUid() == cardWrap.getDealer()) {
			dn_in_tip.setVisibility(View.GONE);
		} else {
			isDuTu = true;
		}
		
		if (F.user.getUid() == cardWrap.getCardGroups().get(1).getUid()
				|| F.user.getUid() == cardWrap.getCardGroups().get(2).getUid()
				|| F.user.getUid() == cardWrap.getCardGroups().get(3).getUid()
				|| F.user.getUid() == cardWrap.getCardGroups().get(4).getUid()) {
		} 
		
		List<CardGroupDo> carder = cardWrap.getCardGroups(); 
		cardInit(carder); //初始化牌
		
		// lessTime already includes the five-second margin from initData, so the timer runs for
		// the server's remaining time plus 5000 ms, ticking each second.
		if (lessTime > 0) {
			mc = new MyCount(lessTime, 1000);
			mc.start();
		} else {
			// 本场已结束，将text_dn_time直接设为已结束
			text_dn_time.setText("本轮已结束");
			dn_in_tip.setVisibility(View.GONE);
		}
		
		// Seat 0 is always seated. Its cards are dealt with animation unless the result is being
		// viewed or the user came in halfway, and the seatnumber == 0 argument turns the dealer's
		// own cards 2 to 4 face up.
		if (lookDnResult) {
			gamblerSeating(0);
			gamblerSendCards2(0);
		} else {
			gamblerSeating(0);
			if (HalfwayComeIn && !isFirstEstablish) {
				gamblerSendCards2(0);
			} else {
				gamblerSendCards(0, seatnumber == 0 ? true : false);
			}
		}

		// On this first call the isGetRoom flags are still false, so every occupied seat among 1
		// to 4 is seated and dealt from the entry wrap.
		timingRefresh(cardWrap);
		// Runs for zero as well as negative lessTime. It switches on lookDnResult and shows the
		// result from the entry wrap without a server request.
		if (lessTime <= 0) {
			lookDnResult = true;
			openCards(cardWrap);
		}
	}
	
	/**5张牌的数字、花色和大头照等资源加载*/
	private void cardInit(List<CardGroupDo> carder) {
		// 将服务器返回值显示在牌上
		for (int j = 0; j < carder.size(); j++) {
			// Each card value is an Integer narrowed to byte for the CardEnum lookup. Suits 2 and
			// 4 pick the black number images and all other suits red. For suit 2 and value 5 the
			// three assets are cards/dn_card_num_black_5.png, cards/dn_card_color_2.png and
			// cards/dn_card_color_2_b.png.
			for (int i = 0; i < carder.get(j).getData().size(); i++) {
				int cardMum = CardEnum.getCardEnumById((byte) (int) carder.get(j).getData().get(i)).cardValue;
				int cardcolor = CardEnum.getCardEnumById((byte) (int) carder.get(j).getData().get(i)).color;
				String color;
				if (cardcolor == 2 || cardcolor == 4) {
					color = "black_"; // 黑色
				} else {
					color = "red_"; // 红色
				}
				bitmap_num = ImageUtil.readBitMap(this, "cards/dn_card_num_" + color + cardMum + ".png");
				bitmap_color = ImageUtil.readBitMap(this, "cards/dn_card_color_"+ cardcolor + ".png");
				bitmap_color_L = ImageUtil.readBitMap(this, "cards/dn_card_color_"+ cardcolor + "_b.png");
				// Card index i picks the slot (0 to 4 for slots 1 to 5) and group index j picks
				// the seat. Indexes above 4 match no branch, so their bitmaps are loaded but not
				// shown.
				switch (i) {
				case 0:
					// Sets the avatar of seat 0 from group 0. It sits in the i == 0 branch, so it
					// runs again for every group that has a first card.
					initFace(face_gambler0, carder.get(0)); // 大头照
					if (j == 0) {
						num_0_card_num_1.setImageBitmap(bitmap_num);
						color_0_card_1.setImageBitmap(bitmap_color);
						color_0_card_1_L.setImageBitmap(bitmap_color_L);
					} else if (j == 1) {
						num_1_card_num_1.setImageBitmap(bitmap_num);
						color_1_card_1.setImageBitmap(bitmap_color);
						color_1_card_1_L.setImageBitmap(bitmap_color_L);
					} else if (j == 2) {
						num_2_card_num_1.setImageBitmap(bitmap_num);
						color_2_card_1.setImageBitmap(bitmap_color);
						color_2_card_1_L.setImageBitmap(bitmap_color_L);
					} else if (j == 3) {
						num_3_card_num_1.setImageBitmap(bitmap_num);
						color_3_card_1.setImageBitmap(bitmap_color);
						color_3_card_1_L.setImageBitmap(bitmap_color_L);
					} else if (j == 4) {
						num_4_card_num_1.setImageBitmap(bitmap_num);
						color_4_card_1.setImageBitmap(bitmap_color);
						color_4_card_1_L.setImageBitmap(bitmap_color_L);
					}
					break;
				case 1:
					if (j == 0) {
						num_0_card_num_2.setImageBitmap(bitmap_num);
						color_0_card_2.setImageBitmap(bitmap_color);
						color_0_card_2_L.setImageBitmap(bitmap_color_L);
					} else if (j == 1) {
						num_1_card_num_2.setImageBitmap(bitmap_num);
						color_1_card_2.setImageBitmap(bitmap_color);
						color_1_card_2_L.setImageBitmap(bitmap_color_L);
					} else if (j == 2) {
						num_2_card_num_2.setImageBitmap(bitmap_num);
						color_2_card_2.setImageBitmap(bitmap_color);
						color_2_card_2_L.setImageBitmap(bitmap_color_L);
					} else if (j == 3) {
						num_3_card_num_2.setImageBitmap(bitmap_num);
						color_3_card_2.setImageBitmap(bitmap_color);
						color_3_card_2_L.setImageBitmap(bitmap_color_L);
					} else if (j == 4) {
						num_4_card_num_2.setImageBitmap(bitmap_num);
						color_4_card_2.setImageBitmap(bitmap_color);
						color_4_card_2_L.setImageBitmap(bitmap_color_L);
					}
					break;
				case 2:
					if (j == 0) {
						num_0_card_num_3.setImageBitmap(bitmap_num);
						color_0_card_3.setImageBitmap(bitmap_color);
						color_0_card_3_L.setImageBitmap(bitmap_color_L);
					} else if (j == 1) {
						num_1_card_num_3.setImageBitmap(bitmap_num);
						color_1_card_3.setImageBitmap(bitmap_color);
						color_1_card_3_L.setImageBitmap(bitmap_color_L);
					} else if (j == 2) {
						num_2_card_num_3.setImageBitmap(bitmap_num);
						color_2_card_3.setImageBitmap(bitmap_color);
						color_2_card_3_L.setImageBitmap(bitmap_color_L);
					} else if (j == 3) {
						num_3_card_num_3.setImageBitmap(bitmap_num);
						color_3_card_3.setImageBitmap(bitmap_color);
						color_3_card_3_L.setImageBitmap(bitmap_color_L);
					} else if (j == 4) {
						num_4_card_num_3.setImageBitmap(bitmap_num);
						color_4_card_3.setImageBitmap(bitmap_color);
						color_4_card_3_L.setImageBitmap(bitmap_color_L);
					}
					break;
				case 3:
					if (j == 0) {
						num_0_card_num_4.setImageBitmap(bitmap_num);
						color_0_card_4.setImageBitmap(bitmap_color);
						color_0_card_4_L.setImageBitmap(bitmap_color_L);
					} else if (j == 1) {
						num_1_card_num_4.setImageBitmap(bitmap_num);
						color_1_card_4.setImageBitmap(bitmap_color);
						color_1_card_4_L.setImageBitmap(bitmap_color_L);
					} else if (j == 2) {
						num_2_card_num_4.setImageBitmap(bitmap_num);
						color_2_card_4.setImageBitmap(bitmap_color);
						color_2_card_4_L.setImageBitmap(bitmap_color_L);
					} else if (j == 3) {
						num_3_card_num_4.setImageBitmap(bitmap_num);
						color_3_card_4.setImageBitmap(bitmap_color);
						color_3_card_4_L.setImageBitmap(bitmap_color_L);
					} else if (j == 4) {
						num_4_card_num_4.setImageBitmap(bitmap_num);
						color_4_card_4.setImageBitmap(bitmap_color);
						color_4_card_4_L.setImageBitmap(bitmap_color_L);
					}
					break;
				case 4:
					if (j == 0) {
						num_0_card_num_5.setImageBitmap(bitmap_num);
						color_0_card_5.setImageBitmap(bitmap_color);
						color_0_card_5_L.setImageBitmap(bitmap_color_L);
					} else if (j == 1) {
						num_1_card_num_5.setImageBitmap(bitmap_num);
						color_1_card_5.setImageBitmap(bitmap_color);
						color_1_card_5_L.setImageBitmap(bitmap_color_L);
					} else if (j == 2) {
						num_2_card_num_5.setImageBitmap(bitmap_num);
						color_2_card_5.setImageBitmap(bitmap_color);
						color_2_card_5_L.setImageBitmap(bitmap_color_L);
					} else if (j == 3) {
						num_3_card_num_5.setImageBitmap(bitmap_num);
						color_3_card_5.setImageBitmap(bitmap_color);
						color_3_card_5_L.setImageBitmap(bitmap_color_L);
					} else if (j == 4) {
						num_4_card_num_5.setImageBitmap(bitmap_num);
						color_4_card_5.setImageBitmap(bitmap_color);
						color_4_card_5_L.setImageBitmap(bitmap_color_L);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Picks the wrap from DEALER_CARDS, or from ENTER_CARD_ROOM when the first is missing. One of
	 * the two must hold a CardWrap, because every later step dereferences it.
	 */
	private void initData() {
		cardWrap = (CardWrap) getIntent().getSerializableExtra(DEALER_CARDS);		// 先获取正常的DEALER_CARDS
		if (cardWrap == null) {
			cardWrap = (CardWrap) getIntent().getSerializableExtra(ENTER_CARD_ROOM); // 获取进入房间的ENTER_CARD_ROOM
			isFirstEstablish = false;
		}
		// The extra 5 * 1000 ms is the margin onTick takes back. A server value of 30000 gives a
		// 35000 ms timer whose first display reads 30 seconds.
		lessTime = cardWrap.getLessTime() + 5 * 1000;
		dealer = cardWrap.getDealer();
		dealer_bet = cardWrap.getBet();
		cardId(); 						// 获取各座位的牌组id
		// Base bets of 10000 and up are shown in units of ten thousand using integer division. For
		// example, 25000 shows as 2 with the ten-thousand suffix, and 9999 shows as 9999.
		dn_in_tip.setText("点击上方空座押注拿牌\n(底注"+ ((cardWrap.getBet()) >= 10000 ? (cardWrap.getBet()) / 10000 + "万银" : (cardWrap.getBet()) + "银") + ")");
		dn_in_tip.setVisibility(View.VISIBLE);
		// Must come after cardId and before the isSetDown check below, since it sets isSetDown,
		// bet and raiseBet from the user's group.
		findMyCardGroups();
		isgamblerGetRoom();
		// Only strictly negative time counts as over here. A round that is over on entry also
		// mutes deal and flip sounds through Sound_Switch.
		if (lessTime < 0) {				// 时间已过不能再下注
			lookDnResult = true;
			Sound_Switch = false ;
		}
		// The sound player must exist before AddMoneySuccess below, which plays the bet sound.
		initSound(this);
		roundId = cardWrap.getCardGroups().get(0).getRoundId();
		title_name.setText("斗牛第" + roundId + "场");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BullfightActivity.this.finish();				
			}
		});
		// Both the animations and sendCardHandler must exist before onCreate reaches initBanker,
		// which deals the dealer's cards.
		initAnimation();				// 加载动画，预先加在内存里
		sendCardHandler = new Handler(); 
		// The seat labels of seats 1 to 4 are hidden for the dealer and shown to everyone else.
		if (F.user.getUid()==cardWrap.getDealer()) {
			dn_tv_seat1.setVisibility(View.GONE);
			dn_tv_seat2.setVisibility(View.GONE);
			dn_tv_seat3.setVisibility(View.GONE);
			dn_tv_seat4.setVisibility(View.GONE);
		} else {
			dn_tv_seat1.setVisibility(View.VISIBLE);
			dn_tv_seat2.setVisibility(View.VISIBLE);
			dn_tv_seat3.setVisibility(View.VISIBLE);
			dn_tv_seat4.setVisibility(View.VISIBLE);
		}
		
		// For a seated player with time left, this shows the raise options and redraws the current
		// stake. Passing true keeps raiseBet as the server reported it instead of marking a new
		// raise.
		if (lessTime > 0 && isSetDown) {
			if (!isFirstEstablish) {			// 加入房间进入且已入座，算作中途进来，可以加注
				HalfwayComeIn = true ;
			}
			if (F.user.getUid()!=cardWrap.getDealer()) {
				gamblerShowAddMoney();					
				AddMoneySuccess(bet, true);
			}
		}
	}

	/**
	 * Builds five flip animations and twenty-five slide animations once. Each card slot gets its
	 * own TranslateAnimation: seat 0 uses translateAnimation1 to 5 and seat N uses
	 * translateAnimationN_1 to N_5. Each slide moves the card from one card height above its place
	 * (Y of -1.0 relative to itself) down to rest over cardContinueTime.
	 */
	private void initAnimation() {
		FlipCardanimation = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		FlipCardanimation1 = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		FlipCardanimation2 = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		FlipCardanimation3 = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		FlipCardanimation4 = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		
		// 发第1张
		translateAnimation1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第2张
		translateAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第3张
		translateAnimation3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第4张
		translateAnimation4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第5张
		translateAnimation5 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		//持续时间
		translateAnimation1.setDuration(cardContinueTime);
		translateAnimation2.setDuration(cardContinueTime);
		translateAnimation3.setDuration(cardContinueTime);
		translateAnimation4.setDuration(cardContinueTime);
		translateAnimation5.setDuration(cardContinueTime);
		
		// 发第1张
		translateAnimation1_1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第2张
		translateAnimation1_2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第3张
		translateAnimation1_3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第4张
		translateAnimation1_4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第5张
		translateAnimation1_5 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		//持续时间
		translateAnimation1_1.setDuration(cardContinueTime);
		translateAnimation1_2.setDuration(cardContinueTime);
		translateAnimation1_3.setDuration(cardContinueTime);
		translateAnimation1_4.setDuration(cardContinueTime);
		translateAnimation1_5.setDuration(cardContinueTime);
		// 发第1张
		translateAnimation2_1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第2张
		translateAnimation2_2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第3张
		translateAnimation2_3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第4张
		translateAnimation2_4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第5张
		translateAnimation2_5 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		//持续时间
		translateAnimation2_1.setDuration(cardContinueTime);
		translateAnimation2_2.setDuration(cardContinueTime);
		translateAnimation2_3.setDuration(cardContinueTime);
		translateAnimation2_4.setDuration(cardContinueTime);
		translateAnimation2_5.setDuration(cardContinueTime);
		// 发第1张
		translateAnimation3_1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第2张
		translateAnimation3_2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第3张
		translateAnimation3_3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第4张
		translateAnimation3_4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第5张
		translateAnimation3_5 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		//持续时间
		translateAnimation3_1.setDuration(cardContinueTime);
		translateAnimation3_2.setDuration(cardContinueTime);
		translateAnimation3_3.setDuration(cardContinueTime);
		translateAnimation3_4.setDuration(cardContinueTime);
		translateAnimation3_5.setDuration(cardContinueTime);
		// 发第1张
		translateAnimation4_1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第2张
		translateAnimation4_2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第3张
		translateAnimation4_3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第4张
		translateAnimation4_4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		// 发第5张
		translateAnimation4_5 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f, // fromYType fromYValue为百分比
				Animation.RELATIVE_TO_SELF, 0);
		//持续时间
		translateAnimation4_1.setDuration(cardContinueTime);
		translateAnimation4_2.setDuration(cardContinueTime);
		translateAnimation4_3.setDuration(cardContinueTime);
		translateAnimation4_4.setDuration(cardContinueTime);
		translateAnimation4_5.setDuration(cardContinueTime);
	}
	
	//结束发牌动画
	private void stopAnimation() {
		// Cancels every deal and flip animation; onDestroy calls it as its last step.
		translateAnimation1.cancel();
		translateAnimation2.cancel();
		translateAnimation3.cancel();
		translateAnimation4.cancel();
		translateAnimation5.cancel();
		translateAnimation1_1.cancel();
		translateAnimation1_2.cancel();
		translateAnimation1_3.cancel();
		translateAnimation1_4.cancel();
		translateAnimation1_5.cancel();
		translateAnimation2_1.cancel();
		translateAnimation2_2.cancel();
		translateAnimation2_3.cancel();
		translateAnimation2_4.cancel();
		translateAnimation2_5.cancel();
		translateAnimation3_1.cancel();
		translateAnimation3_2.cancel();
		translateAnimation3_3.cancel();
		translateAnimation3_4.cancel();
		translateAnimation3_5.cancel();
		translateAnimation4_1.cancel();
		translateAnimation4_2.cancel();
		translateAnimation4_3.cancel();
		translateAnimation4_4.cancel();
		translateAnimation4_5.cancel();
		FlipCardanimation.cancel();
		FlipCardanimation1.cancel();
		FlipCardanimation2.cancel();
		FlipCardanimation3.cancel();
		FlipCardanimation4.cancel();
	}
	
	//获取控件
	private void initCardView() {
		// Binds the per-seat views for seats 0 to 4: seat frame, empty-seat placeholder, card
		// area, bottom bar, avatar, crown and result images, and stake text. For each of the five
		// cards it also binds the frame, small suit, large suit and number views. The other
		// methods pick these fields by hand, seat by seat.
		dn_seat_view_0 = (RelativeLayout) findViewById(R.id.dn_seat_view_0);
		dn_seat_view_1 = (RelativeLayout) findViewById(R.id.dn_seat_view_1);
		dn_seat_view_2 = (RelativeLayout) findViewById(R.id.dn_seat_view_2);
		dn_seat_view_3 = (RelativeLayout) findViewById(R.id.dn_seat_view_3);
		dn_seat_view_4 = (RelativeLayout) findViewById(R.id.dn_seat_view_4);

		dn_null_view_0 = (RelativeLayout) findViewById(R.id.dn_null_view_0);
		dn_null_view_1 = (RelativeLayout) findViewById(R.id.dn_null_view_1);
		dn_null_view_2 = (RelativeLayout) findViewById(R.id.dn_null_view_2);
		dn_null_view_3 = (RelativeLayout) findViewById(R.id.dn_null_view_3);
		dn_null_view_4 = (RelativeLayout) findViewById(R.id.dn_null_view_4);

		dn_all_cards_0 = (RelativeLayout) findViewById(R.id.dn_all_cards_0);
		dn_all_cards_1 = (RelativeLayout) findViewById(R.id.dn_all_cards_1);
		dn_all_cards_2 = (RelativeLayout) findViewById(R.id.dn_all_cards_2);
		dn_all_cards_3 = (RelativeLayout) findViewById(R.id.dn_all_cards_3);
		dn_all_cards_4 = (RelativeLayout) findViewById(R.id.dn_all_cards_4);
		
		dn_seat_bottom_0 = (RelativeLayout) findViewById(R.id.dn_seat_bottom_0);
		dn_seat_bottom_1 = (RelativeLayout) findViewById(R.id.dn_seat_bottom_1);
		dn_seat_bottom_2 = (RelativeLayout) findViewById(R.id.dn_seat_bottom_2);
		dn_seat_bottom_3 = (RelativeLayout) findViewById(R.id.dn_seat_bottom_3);
		dn_seat_bottom_4 = (RelativeLayout) findViewById(R.id.dn_seat_bottom_4);

		face_gambler0 = (CircularImage) findViewById(R.id.face_gambler0);
		face_gambler1 = (CircularImage) findViewById(R.id.face_gambler1);
		face_gambler2 = (CircularImage) findViewById(R.id.face_gambler2);
		face_gambler3 = (CircularImage) findViewById(R.id.face_gambler3);
		face_gambler4 = (CircularImage) findViewById(R.id.face_gambler4);

		winner_crown_0 = (ImageView) findViewById(R.id.winner_crown_0);
		winner_crown_1 = (ImageView) findViewById(R.id.winner_crown_1);
		winner_crown_2 = (ImageView) findViewById(R.id.winner_crown_2);
		winner_crown_3 = (ImageView) findViewById(R.id.winner_crown_3);
		winner_crown_4 = (ImageView) findViewById(R.id.winner_crown_4);

		dn_text_bet_0 = (TextView) findViewById(R.id.dn_text_bet_0);
		dn_text_bet_1 = (TextView) findViewById(R.id.dn_text_bet_1);
		dn_text_bet_2 = (TextView) findViewById(R.id.dn_text_bet_2);
		dn_text_bet_3 = (TextView) findViewById(R.id.dn_text_bet_3);
		dn_text_bet_4 = (TextView) findViewById(R.id.dn_text_bet_4);
		
		niuniu_0 = (ImageView) findViewById(R.id.niuniu_0);
		niuniu_1 = (ImageView) findViewById(R.id.niuniu_1);
		niuniu_2 = (ImageView) findViewById(R.id.niuniu_2);
		niuniu_3 = (ImageView) findViewById(R.id.niuniu_3);
		niuniu_4 = (ImageView) findViewById(R.id.niuniu_4);
		
		niuniu_bei_0 = (ImageView) findViewById(R.id.niuniu_bei_0);
		niuniu_bei_1 = (ImageView) findViewById(R.id.niuniu_bei_1);
		niuniu_bei_2 = (ImageView) findViewById(R.id.niuniu_bei_2);
		niuniu_bei_3 = (ImageView) findViewById(R.id.niuniu_bei_3);
		niuniu_bei_4 = (ImageView) findViewById(R.id.niuniu_bei_4);
		
		card_0_card1 = (RelativeLayout) findViewById(R.id.card_0_card1);
		card_0_card2 = (RelativeLayout) findViewById(R.id.card_0_card2);
		card_0_card3 = (RelativeLayout) findViewById(R.id.card_0_card3);
		card_0_card4 = (RelativeLayout) findViewById(R.id.card_0_card4);
		card_0_card5 = (RelativeLayout) findViewById(R.id.card_0_card5);

		card_1_card1 = (RelativeLayout) findViewById(R.id.card_1_card1);
		card_1_card2 = (RelativeLayout) findViewById(R.id.card_1_card2);
		card_1_card3 = (RelativeLayout) findViewById(R.id.card_1_card3);
		card_1_card4 = (RelativeLayout) findViewById(R.id.card_1_card4);
		card_1_card5 = (RelativeLayout) findViewById(R.id.card_1_card5);
		
		card_2_card1 = (RelativeLayout) findViewById(R.id.card_2_card1);
		card_2_card2 = (RelativeLayout) findViewById(R.id.card_2_card2);
		card_2_card3 = (RelativeLayout) findViewById(R.id.card_2_card3);
		card_2_card4 = (RelativeLayout) findViewById(R.id.card_2_card4);
		card_2_card5 = (RelativeLayout) findViewById(R.id.card_2_card5);
		
		card_3_card1 = (RelativeLayout) findViewById(R.id.card_3_card1);
		card_3_card2 = (RelativeLayout) findViewById(R.id.card_3_card2);
		card_3_card3 = (RelativeLayout) findViewById(R.id.card_3_card3);
		card_3_card4 = (RelativeLayout) findViewById(R.id.card_3_card4);
		card_3_card5 = (RelativeLayout) findViewById(R.id.card_3_card5);
		
		card_4_card1 = (RelativeLayout) findViewById(R.id.card_4_card1);
		card_4_card2 = (RelativeLayout) findViewById(R.id.card_4_card2);
		card_4_card3 = (RelativeLayout) findViewById(R.id.card_4_card3);
		card_4_card4 = (RelativeLayout) findViewById(R.id.card_4_card4);
		card_4_card5 = (RelativeLayout) findViewById(R.id.card_4_card5);

		// 花色
		color_0_card_1 = (ImageView) findViewById(R.id.color_0_card_1);
		color_0_card_2 = (ImageView) findViewById(R.id.color_0_card_2);
		color_0_card_3 = (ImageView) findViewById(R.id.color_0_card_3);
		color_0_card_4 = (ImageView) findViewById(R.id.color_0_card_4);
		color_0_card_5 = (ImageView) findViewById(R.id.color_0_card_5);
		
		color_1_card_1 = (ImageView) findViewById(R.id.color_1_card_1);
		color_1_card_2 = (ImageView) findViewById(R.id.color_1_card_2);
		color_1_card_3 = (ImageView) findViewById(R.id.color_1_card_3);
		color_1_card_4 = (ImageView) findViewById(R.id.color_1_card_4);
		color_1_card_5 = (ImageView) findViewById(R.id.color_1_card_5);

		color_2_card_1 = (ImageView) findViewById(R.id.color_2_card_1);
		color_2_card_2 = (ImageView) findViewById(R.id.color_2_card_2);
		color_2_card_3 = (ImageView) findViewById(R.id.color_2_card_3);
		color_2_card_4 = (ImageView) findViewById(R.id.color_2_card_4);
		color_2_card_5 = (ImageView) findViewById(R.id.color_2_card_5);
		
		color_3_card_1 = (ImageView) findViewById(R.id.color_3_card_1);
		color_3_card_2 = (ImageView) findViewById(R.id.color_3_card_2);
		color_3_card_3 = (ImageView) findViewById(R.id.color_3_card_3);
		color_3_card_4 = (ImageView) findViewById(R.id.color_3_card_4);
		color_3_card_5 = (ImageView) findViewById(R.id.color_3_card_5);
		
		color_4_card_1 = (ImageView) findViewById(R.id.color_4_card_1);
		color_4_card_2 = (ImageView) findViewById(R.id.color_4_card_2);
		color_4_card_3 = (ImageView) findViewById(R.id.color_4_card_3);
		color_4_card_4 = (ImageView) findViewById(R.id.color_4_card_4);
		color_4_card_5 = (ImageView) findViewById(R.id.color_4_card_5);

		// 大花色
		color_0_card_1_L = (ImageView) findViewById(R.id.color_0_card_1_L);
		color_0_card_2_L = (ImageView) findViewById(R.id.color_0_card_2_L);
		color_0_card_3_L = (ImageView) findViewById(R.id.color_0_card_3_L);
		color_0_card_4_L = (ImageView) findViewById(R.id.color_0_card_4_L);
		color_0_card_5_L = (ImageView) findViewById(R.id.color_0_card_5_L);
		
		color_1_card_1_L = (ImageView) findViewById(R.id.color_1_card_1_L);
		color_1_card_2_L = (ImageView) findViewById(R.id.color_1_card_2_L);
		color_1_card_3_L = (ImageView) findViewById(R.id.color_1_card_3_L);
		color_1_card_4_L = (ImageView) findViewById(R.id.color_1_card_4_L);
		color_1_card_5_L = (ImageView) findViewById(R.id.color_1_card_5_L);
		
		color_2_card_1_L = (ImageView) findViewById(R.id.color_2_card_1_L);
		color_2_card_2_L = (ImageView) findViewById(R.id.color_2_card_2_L);
		color_2_card_3_L = (ImageView) findViewById(R.id.color_2_card_3_L);
		color_2_card_4_L = (ImageView) findViewById(R.id.color_2_card_4_L);
		color_2_card_5_L = (ImageView) findViewById(R.id.color_2_card_5_L);
		
		color_3_card_1_L = (ImageView) findViewById(R.id.color_3_card_1_L);
		color_3_card_2_L = (ImageView) findViewById(R.id.color_3_card_2_L);
		color_3_card_3_L = (ImageView) findViewById(R.id.color_3_card_3_L);
		color_3_card_4_L = (ImageView) findViewById(R.id.color_3_card_4_L);
		color_3_card_5_L = (ImageView) findViewById(R.id.color_3_card_5_L);
		
		color_4_card_1_L = (ImageView) findViewById(R.id.color_4_card_1_L);
		color_4_card_2_L = (ImageView) findViewById(R.id.color_4_card_2_L);
		color_4_card_3_L = (ImageView) findViewById(R.id.color_4_card_3_L);
		color_4_card_4_L = (ImageView) findViewById(R.id.color_4_card_4_L);
		color_4_card_5_L = (ImageView) findViewById(R.id.color_4_card_5_L);

		// 牌数字
		num_0_card_num_1 = (ImageView) findViewById(R.id.num_0_card_num_1);
		num_0_card_num_2 = (ImageView) findViewById(R.id.num_0_card_num_2);
		num_0_card_num_3 = (ImageView) findViewById(R.id.num_0_card_num_3);
		num_0_card_num_4 = (ImageView) findViewById(R.id.num_0_card_num_4);
		num_0_card_num_5 = (ImageView) findViewById(R.id.num_0_card_num_5);
		
		num_1_card_num_1 = (ImageView) findViewById(R.id.num_1_card_num_1);
		num_1_card_num_2 = (ImageView) findViewById(R.id.num_1_card_num_2);
		num_1_card_num_3 = (ImageView) findViewById(R.id.num_1_card_num_3);
		num_1_card_num_4 = (ImageView) findViewById(R.id.num_1_card_num_4);
		num_1_card_num_5 = (ImageView) findViewById(R.id.num_1_card_num_5);

		num_2_card_num_1 = (ImageView) findViewById(R.id.num_2_card_num_1);
		num_2_card_num_2 = (ImageView) findViewById(R.id.num_2_card_num_2);
		num_2_card_num_3 = (ImageView) findViewById(R.id.num_2_card_num_3);
		num_2_card_num_4 = (ImageView) findViewById(R.id.num_2_card_num_4);
		num_2_card_num_5 = (ImageView) findViewById(R.id.num_2_card_num_5);
		
		num_3_card_num_1 = (ImageView) findViewById(R.id.num_3_card_num_1);
		num_3_card_num_2 = (ImageView) findViewById(R.id.num_3_card_num_2);
		num_3_card_num_3 = (ImageView) findViewById(R.id.num_3_card_num_3);
		num_3_card_num_4 = (ImageView) findViewById(R.id.num_3_card_num_4);
		num_3_card_num_5 = (ImageView) findViewById(R.id.num_3_card_num_5);
		
		num_4_card_num_1 = (ImageView) findViewById(R.id.num_4_card_num_1);
		num_4_card_num_2 = (ImageView) findViewById(R.id.num_4_card_num_2);
		num_4_card_num_3 = (ImageView) findViewById(R.id.num_4_card_num_3);
		num_4_card_num_4 = (ImageView) findViewById(R.id.num_4_card_num_4);
		num_4_card_num_5 = (ImageView) findViewById(R.id.num_4_card_num_5);


		dn_tv_seat1 = (TextView) findViewById(R.id.dn_tv_seat1);
		dn_tv_seat2 = (TextView) findViewById(R.id.dn_tv_seat2);
		dn_tv_seat3 = (TextView) findViewById(R.id.dn_tv_seat3);
		dn_tv_seat4 = (TextView) findViewById(R.id.dn_tv_seat4);

		// Placeholders and avatars are routed to onClick. The seat 0 placeholder has no case
		// there, so tapping it does nothing.
		dn_null_view_0.setOnClickListener(this);
		dn_null_view_1.setOnClickListener(this);
		dn_null_view_2.setOnClickListener(this);
		dn_null_view_3.setOnClickListener(this);
		dn_null_view_4.setOnClickListener(this);
		
		face_gambler0.setOnClickListener(this);
		face_gambler1.setOnClickListener(this);
		face_gambler2.setOnClickListener(this);
		face_gambler3.setOnClickListener(this);
		face_gambler4.setOnClickListener(this);
	}
	
	//初始化隐藏掉所有控件
	private void HideAllView(){
		// Sets the starting state: result badges, crowns, card areas and bottom bars GONE, every
		// empty-seat placeholder visible, and the seat frames on the plain background.
		HideView(niuniu_0);
		HideView(niuniu_1);
		HideView(niuniu_2);
		HideView(niuniu_3);
		HideView(niuniu_4);
		
		HideView(winner_crown_0);
		HideView(winner_crown_1);
		HideView(winner_crown_2);
		HideView(winner_crown_3);
		HideView(winner_crown_4);
		
		HideView(dn_all_cards_0);//初始化隐藏掉所有牌
		HideView(dn_all_cards_1);
		HideView(dn_all_cards_2);
		HideView(dn_all_cards_3);
		HideView(dn_all_cards_4);
		
		HideView(dn_seat_bottom_0);//初始化隐藏掉所有下方框
		HideView(dn_seat_bottom_1);
		HideView(dn_seat_bottom_2);
		HideView(dn_seat_bottom_3);
		HideView(dn_seat_bottom_4);
		
		HideView(niuniu_bei_0);
		HideView(niuniu_bei_1);
		HideView(niuniu_bei_2);
		HideView(niuniu_bei_3);
		HideView(niuniu_bei_4);
		
		ShowView(dn_null_view_0);
		ShowView(dn_null_view_1);
		ShowView(dn_null_view_2);
		ShowView(dn_null_view_3);
		ShowView(dn_null_view_4);
		
		setBackground(dn_seat_view_0, R.drawable.dn_seat_view_bg);
		setBackground(dn_seat_view_1, R.drawable.dn_seat_view_bg);
		setBackground(dn_seat_view_2, R.drawable.dn_seat_view_bg);
		setBackground(dn_seat_view_3, R.drawable.dn_seat_view_bg);
		setBackground(dn_seat_view_4, R.drawable.dn_seat_view_bg);
		
		//初始化隐藏掉所有牌
		HideCard(card_0_card1);
		HideCard(card_0_card2);
		HideCard(card_0_card3);
		HideCard(card_0_card4);
		HideCard(card_0_card5);

		HideCard(card_1_card1);
		HideCard(card_1_card2);
		HideCard(card_1_card3);
		HideCard(card_1_card4);
		HideCard(card_1_card5);
		
		HideCard(card_2_card1);
		HideCard(card_2_card2);
		HideCard(card_2_card3);
		HideCard(card_2_card4);
		HideCard(card_2_card5);
		
		HideCard(card_3_card1);
		HideCard(card_3_card2);
		HideCard(card_3_card3);
		HideCard(card_3_card4);
		HideCard(card_3_card5);
		
		HideCard(card_4_card1);
		HideCard(card_4_card2);
		HideCard(card_4_card3);
		HideCard(card_4_card4);
		HideCard(card_4_card5);
	}
	
	/**
	 * 入座，显示座位和牌区
	 * @param i 0为庄家
	 */
	private void gamblerSeating(int i) {
		// Swaps the seat's empty placeholder for its frame, card area and bottom bar. It draws the
		// avatar border in the face color and starts the stake text in the loser color until a
		// result recolors it. Indexes outside 0 to 4 change nothing.
		switch (i) {
		case 0:
			HideView(dn_null_view_0);
			ShowView(dn_all_cards_0);
			ShowView(dn_seat_view_0);
			ShowView(dn_seat_bottom_0);
			setBackground(dn_seat_bottom_0, R.drawable.dn_seat_view_bg);
			face_gambler0.setBorderColor(getResources().getColor(R.color.dn_face_color));//大头照边框
			dn_text_bet_0.setTextColor(getResources().getColor(dn_loser_color));
			break;
		case 1:
			HideView(dn_null_view_1);
			ShowView(dn_all_cards_1);
			ShowView(dn_seat_view_1);
			ShowView(dn_seat_bottom_1);
			setBackground(dn_seat_bottom_1,R.drawable.dn_seat_view_bg);
			face_gambler1.setBorderColor(getResources().getColor(R.color.dn_face_color));//大头照边框
			dn_text_bet_1.setTextColor(getResources().getColor(dn_loser_color));
			break;
		case 2:
			HideView(dn_null_view_2);
			ShowView(dn_all_cards_2);
			ShowView(dn_seat_view_2);
			ShowView(dn_seat_bottom_2);
			setBackground(dn_seat_bottom_2,R.drawable.dn_seat_view_bg);
			face_gambler2.setBorderColor(getResources().getColor(R.color.dn_face_color));//大头照边框
			dn_text_bet_2.setTextColor(getResources().getColor(dn_loser_color));
			break;
		case 3:
			HideView(dn_null_view_3);
			ShowView(dn_all_cards_3);
			ShowView(dn_seat_view_3);
			ShowView(dn_seat_bottom_3);
			setBackground(dn_seat_bottom_3, R.drawable.dn_seat_view_bg);
			face_gambler3.setBorderColor(getResources().getColor(R.color.dn_face_color));//大头照边框
			dn_text_bet_3.setTextColor(getResources().getColor(dn_loser_color));
			break;
		case 4:
			HideView(dn_null_view_4);
			ShowView(dn_all_cards_4);
			ShowView(dn_seat_view_4);
			ShowView(dn_seat_bottom_4);
			setBackground(dn_seat_bottom_4, R.drawable.dn_seat_view_bg);
			face_gambler4.setBorderColor(getResources().getColor(R.color.dn_face_color));//大头照边框
			dn_text_bet_4.setTextColor(getResources().getColor(dn_loser_color));
			break;
		}
	}

	//延迟time后播放一张牌的发牌动画
	public void sendCardsAnimation(final RelativeLayout rl_card,final TranslateAnimation cardAnimation,long time) {
		// Replacing the reference leaves runnables posted earlier still queued; only the newest
		// one is reachable through cardRunnable.
		if (cardRunnable != null) {
			cardRunnable = null;
		}
		cardRunnable = new Runnable() {
			public void run() {
				// The card has been INVISIBLE since HideAllView and is made visible as its slide
				// starts.
				rl_card.startAnimation(cardAnimation);	//牌的位置
				ShowView(rl_card);
				// Sound_Switch is off for rounds that were over on entry, and isSoundPlay is off
				// once the screen is stopped or destroyed; both must be true to play.
				if (Sound_Switch && isSoundPlay) {
					soundPlay.play(ID_SOUND_FAPAI, 0);
				}
			}
		};
		// time is the delay from now, so callers pass 1 to 5 times sendCardTime to space out the
		// cards of one seat.
		sendCardHandler.postDelayed(cardRunnable, time); //一定时间后执行runnable操作
	}
	
	//发牌动画
	private void gamblerSendCards(int i, boolean isMe) {
		// For the user's own seat, cards 2 to 4 are turned face up before dealing so they land
		// already showing. Card 5 waits for the flip at opening.
		if (isMe) {
			flipCard3(i, isMe); //亮出自己的牌
		}
		switch (i) {
		case 0:
			// With the 200 ms step, seat 0's cards start sliding at 200, 400, 600, 800 and 1000
			// ms.
			sendCardsAnimation(card_0_card1, translateAnimation1, 1 * sendCardTime);
			sendCardsAnimation(card_0_card2, translateAnimation2, 2 * sendCardTime);
			sendCardsAnimation(card_0_card3, translateAnimation3, 3 * sendCardTime);
			sendCardsAnimation(card_0_card4, translateAnimation4, 4 * sendCardTime);
			sendCardsAnimation(card_0_card5, translateAnimation5, 5 * sendCardTime);
			break;
		case 1:
			sendCardsAnimation(card_1_card1, translateAnimation1_1, 1 * sendCardTime);
			sendCardsAnimation(card_1_card2, translateAnimation1_2, 2 * sendCardTime);
			sendCardsAnimation(card_1_card3, translateAnimation1_3, 3 * sendCardTime);
			sendCardsAnimation(card_1_card4, translateAnimation1_4, 4 * sendCardTime);
			sendCardsAnimation(card_1_card5, translateAnimation1_5, 5 * sendCardTime);
			break;
		case 2:
			sendCardsAnimation(card_2_card1, translateAnimation2_1, 1 * sendCardTime);
			sendCardsAnimation(card_2_card2, translateAnimation2_2, 2 * sendCardTime);
			sendCardsAnimation(card_2_card3, translateAnimation2_3, 3 * sendCardTime);
			sendCardsAnimation(card_2_card4, translateAnimation2_4, 4 * sendCardTime);
			sendCardsAnimation(card_2_card5, translateAnimation2_5, 5 * sendCardTime);
			break;
		case 3:
			sendCardsAnimation(card_3_card1, translateAnimation3_1, 1 * sendCardTime);
			sendCardsAnimation(card_3_card2, translateAnimation3_2, 2 * sendCardTime);
			sendCardsAnimation(card_3_card3, translateAnimation3_3, 3 * sendCardTime);
			sendCardsAnimation(card_3_card4, translateAnimation3_4, 4 * sendCardTime);
			sendCardsAnimation(card_3_card5, translateAnimation3_5, 5 * sendCardTime);
			break;
		case 4:
			sendCardsAnimation(card_4_card1, translateAnimation4_1, 1 * sendCardTime);
			sendCardsAnimation(card_4_card2, translateAnimation4_2, 2 * sendCardTime);
			sendCardsAnimation(card_4_card3, translateAnimation4_3, 3 * sendCardTime);
			sendCardsAnimation(card_4_card4, translateAnimation4_4, 4 * sendCardTime);
			sendCardsAnimation(card_4_card5, translateAnimation4_5, 5 * sendCardTime);
			break;
		}
	}
	
	//不带动画直接显示牌
	private void gamblerSendCards2(int i) {
		// Shows all five cards of the seat at once, with no delay, sound or animation. The
		// own-seat test here compares with seatnumber directly instead of taking a flag.
		if (seatnumber == i) {
			flipCard3(i, true);
		}
		switch (i) {
		case 0:
			ShowView(card_0_card1);
			ShowView(card_0_card2);
			ShowView(card_0_card3);
			ShowView(card_0_card4);
			ShowView(card_0_card5);
			break;
		case 1:
			ShowView(card_1_card1);
			ShowView(card_1_card2);
			ShowView(card_1_card3);
			ShowView(card_1_card4);
			ShowView(card_1_card5);
			break;
		case 2:
			ShowView(card_2_card1);
			ShowView(card_2_card2);
			ShowView(card_2_card3);
			ShowView(card_2_card4);
			ShowView(card_2_card5);
			break;
		case 3:
			ShowView(card_3_card1);
			ShowView(card_3_card2);
			ShowView(card_3_card3);
			ShowView(card_3_card4);
			ShowView(card_3_card5);
			break;
		case 4:
			ShowView(card_4_card1);
			ShowView(card_4_card2);
			ShowView(card_4_card3);
			ShowView(card_4_card4);
			ShowView(card_4_card5);
			break;
		}
	}
	
	/**
	 * 开牌时的翻牌动画
	 * @param i
	 *            1-4位是玩家座位，0是庄家
	 * @param isMe
	 *            是否是自己
	 */
	private void flipCard(int i, boolean isMe) {
		// For other seats, slots 2 to 5 shrink with the seat's back_scale animation. When it ends,
		// they get the front background and their number and suit views, then grow back with
		// front_scale. For the user's own seat only slot 5 is flipped, because slots 2 to 4 were
		// turned when dealing.
		switch (i) {
		case 0:
			if (!isMe) {
				// One listener on the seat's shared animation instance handles all four cards and
				// turns slots 5 down to 2 in one callback.
				FlipCardanimation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					// Each front_scale is loaded fresh rather than shared, so every card grows
					// back with its own animation object.
					public void onAnimationEnd(Animation animation) {
						card_0_card5.setBackgroundResource(front_card);
						ShowView(num_0_card_num_5);
						ShowView(color_0_card_5);
						ShowView(color_0_card_5_L);
						
						card_0_card4.setBackgroundResource(front_card);
						ShowView(num_0_card_num_4);
						ShowView(color_0_card_4);
						ShowView(color_0_card_4_L);

						card_0_card3.setBackgroundResource(front_card);
						ShowView(num_0_card_num_3);
						ShowView(color_0_card_3);
						ShowView(color_0_card_3_L);

						card_0_card2.setBackgroundResource(front_card);
						ShowView(num_0_card_num_2);
						ShowView(color_0_card_2);
						ShowView(color_0_card_2_L);

						card_0_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_0_card4.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_0_card3.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_0_card2.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});

				card_0_card5.startAnimation(FlipCardanimation);
				card_0_card4.startAnimation(FlipCardanimation);
				card_0_card3.startAnimation(FlipCardanimation);
				card_0_card2.startAnimation(FlipCardanimation);
			} else {
				// Own seat: only slot 5 goes through the flip, because flipCard3 already showed
				// slots 2 to 4 at deal time.
				FlipCardanimation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_0_card5.setBackgroundResource(front_card);
						ShowView(num_0_card_num_5);
						ShowView(color_0_card_5);
						ShowView(color_0_card_5_L);
						card_0_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});
				card_0_card5.startAnimation(FlipCardanimation);
			}
			break;
		case 1:
			if (!isMe) {
				FlipCardanimation1.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_1_card5.setBackgroundResource(front_card);
						ShowView(num_1_card_num_5);
						ShowView(color_1_card_5);
						ShowView(color_1_card_5_L);
						
						card_1_card4.setBackgroundResource(front_card);
						ShowView(num_1_card_num_4);
						ShowView(color_1_card_4);
						ShowView(color_1_card_4_L);

						card_1_card3.setBackgroundResource(front_card);
						ShowView(num_1_card_num_3);
						ShowView(color_1_card_3);
						ShowView(color_1_card_3_L);

						card_1_card2.setBackgroundResource(front_card);
						ShowView(num_1_card_num_2);
						ShowView(color_1_card_2);
						ShowView(color_1_card_2_L);

						card_1_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_1_card4.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_1_card3.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_1_card2.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});

				card_1_card5.startAnimation(FlipCardanimation1);
				card_1_card4.startAnimation(FlipCardanimation1);
				card_1_card3.startAnimation(FlipCardanimation1);
				card_1_card2.startAnimation(FlipCardanimation1);
			} else {
				FlipCardanimation1.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_1_card5.setBackgroundResource(front_card);
						ShowView(num_1_card_num_5);
						ShowView(color_1_card_5);
						ShowView(color_1_card_5_L);
						card_1_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});
				card_1_card5.startAnimation(FlipCardanimation1);
			}

			break;
		case 2:

			if (!isMe) {
				FlipCardanimation2.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_2_card5.setBackgroundResource(front_card);
						ShowView(num_2_card_num_5);
						ShowView(color_2_card_5);
						ShowView(color_2_card_5_L);
						
						card_2_card4.setBackgroundResource(front_card);
						ShowView(num_2_card_num_4);
						ShowView(color_2_card_4);
						ShowView(color_2_card_4_L);

						card_2_card3.setBackgroundResource(front_card);
						ShowView(num_2_card_num_3);
						ShowView(color_2_card_3);
						ShowView(color_2_card_3_L);

						card_2_card2.setBackgroundResource(front_card);
						ShowView(num_2_card_num_2);
						ShowView(color_2_card_2);
						ShowView(color_2_card_2_L);

						card_2_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_2_card4.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_2_card3.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_2_card2.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});

				card_2_card5.startAnimation(FlipCardanimation2);
				card_2_card4.startAnimation(FlipCardanimation2);
				card_2_card3.startAnimation(FlipCardanimation2);
				card_2_card2.startAnimation(FlipCardanimation2);
			} else {
				FlipCardanimation2.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_2_card5.setBackgroundResource(front_card);
						ShowView(num_2_card_num_5);
						ShowView(color_2_card_5);
						ShowView(color_2_card_5_L);
						card_2_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});
				card_2_card5.startAnimation(FlipCardanimation2);
			}

			break;
		case 3:
			if (!isMe) {
				FlipCardanimation3.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_3_card5.setBackgroundResource(front_card);
						ShowView(num_3_card_num_5);
						ShowView(color_3_card_5);
						ShowView(color_3_card_5_L);
						
						card_3_card4.setBackgroundResource(front_card);
						ShowView(num_3_card_num_4);
						ShowView(color_3_card_4);
						ShowView(color_3_card_4_L);

						card_3_card3.setBackgroundResource(front_card);
						ShowView(num_3_card_num_3);
						ShowView(color_3_card_3);
						ShowView(color_3_card_3_L);

						card_3_card2.setBackgroundResource(front_card);
						ShowView(num_3_card_num_2);
						ShowView(color_3_card_2);
						ShowView(color_3_card_2_L);

						card_3_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_3_card4.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_3_card3.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_3_card2.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});

				card_3_card5.startAnimation(FlipCardanimation3);
				card_3_card4.startAnimation(FlipCardanimation3);
				card_3_card3.startAnimation(FlipCardanimation3);
				card_3_card2.startAnimation(FlipCardanimation3);
			} else {
				FlipCardanimation3.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_3_card5.setBackgroundResource(front_card);
						ShowView(num_3_card_num_5);
						ShowView(color_3_card_5);
						ShowView(color_3_card_5_L);
						card_3_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});
				card_3_card5.startAnimation(FlipCardanimation3);
			}

			break;
		case 4:
			if (!isMe) {
				FlipCardanimation4.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_4_card5.setBackgroundResource(front_card);
						ShowView(num_4_card_num_5);
						ShowView(color_4_card_5);
						ShowView(color_4_card_5_L);
						
						card_4_card4.setBackgroundResource(front_card);
						ShowView(num_4_card_num_4);
						ShowView(color_4_card_4);
						ShowView(color_4_card_4_L);

						card_4_card3.setBackgroundResource(front_card);
						ShowView(num_4_card_num_3);
						ShowView(color_4_card_3);
						ShowView(color_4_card_3_L);

						card_4_card2.setBackgroundResource(front_card);
						ShowView(num_4_card_num_2);
						ShowView(color_4_card_2);
						ShowView(color_4_card_2_L);

						card_4_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_4_card4.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_4_card3.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
						card_4_card2.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});

				card_4_card5.startAnimation(FlipCardanimation4);
				card_4_card4.startAnimation(FlipCardanimation4);
				card_4_card3.startAnimation(FlipCardanimation4);
				card_4_card2.startAnimation(FlipCardanimation4);
			} else {
				FlipCardanimation4.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						card_4_card5.setBackgroundResource(front_card);
						ShowView(num_4_card_num_5);
						ShowView(color_4_card_5);
						ShowView(color_4_card_5_L);
						card_4_card5.startAnimation(AnimationUtils.loadAnimation(BullfightActivity.this, R.anim.front_scale));
					}
				});
				card_4_card5.startAnimation(FlipCardanimation4);
			}

			break;
		}
	}
	/**
	 * Reaches the same end state as flipCard without animation. Slot 5 always turns face up, and
	 * slots 2 to 4 turn only for seats that are not the user's, since both dealing paths reveal
	 * those on the user's own seat. openCards(CardWrap) uses it when lookDnResult is set.
	 */
	private void flipCard2(int i, boolean isMe) {
		switch (i) {
		case 0:
			card_0_card5.setBackgroundResource(front_card);
			ShowView(num_0_card_num_5);
			ShowView(color_0_card_5);
			ShowView(color_0_card_5_L);
			
			if (!isMe) {
				card_0_card4.setBackgroundResource(front_card);
				ShowView(num_0_card_num_4);
				ShowView(color_0_card_4);
				ShowView(color_0_card_4_L);

				card_0_card3.setBackgroundResource(front_card);
				ShowView(num_0_card_num_3);
				ShowView(color_0_card_3);
				ShowView(color_0_card_3_L);

				card_0_card2.setBackgroundResource(front_card);
				ShowView(num_0_card_num_2);
				ShowView(color_0_card_2);
				ShowView(color_0_card_2_L);
			}
			break;
		case 1:
			card_1_card5.setBackgroundResource(front_card);
			ShowView(num_1_card_num_5);
			ShowView(color_1_card_5);
			ShowView(color_1_card_5_L);
			
			if (!isMe) {
				card_1_card4.setBackgroundResource(front_card);
				ShowView(num_1_card_num_4);
				ShowView(color_1_card_4);
				ShowView(color_1_card_4_L);

				card_1_card3.setBackgroundResource(front_card);
				ShowView(num_1_card_num_3);
				ShowView(color_1_card_3);
				ShowView(color_1_card_3_L);

				card_1_card2.setBackgroundResource(front_card);
				ShowView(num_1_card_num_2);
				ShowView(color_1_card_2);
				ShowView(color_1_card_2_L);
			}
			break;

		case 2:

			card_2_card5.setBackgroundResource(front_card);
			ShowView(num_2_card_num_5);
			ShowView(color_2_card_5);
			ShowView(color_2_card_5_L);
			
			if (!isMe) {
				card_2_card4.setBackgroundResource(front_card);
				ShowView(num_2_card_num_4);
				ShowView(color_2_card_4);
				ShowView(color_2_card_4_L);

				card_2_card3.setBackgroundResource(front_card);
				ShowView(num_2_card_num_3);
				ShowView(color_2_card_3);
				ShowView(color_2_card_3_L);

				card_2_card2.setBackgroundResource(front_card);
				ShowView(num_2_card_num_2);
				ShowView(color_2_card_2);
				ShowView(color_2_card_2_L);
			}
			break;
		case 3:
			card_3_card5.setBackgroundResource(front_card);
			ShowView(num_3_card_num_5);
			ShowView(color_3_card_5);
			ShowView(color_3_card_5_L);
			
			if (!isMe) {
				card_3_card4.setBackgroundResource(front_card);
				ShowView(num_3_card_num_4);
				ShowView(color_3_card_4);
				ShowView(color_3_card_4_L);

				card_3_card3.setBackgroundResource(front_card);
				ShowView(num_3_card_num_3);
				ShowView(color_3_card_3);
				ShowView(color_3_card_3_L);

				card_3_card2.setBackgroundResource(front_card);
				ShowView(num_3_card_num_2);
				ShowView(color_3_card_2);
				ShowView(color_3_card_2_L);
			}
			break;
		case 4:
			card_4_card5.setBackgroundResource(front_card);
			ShowView(num_4_card_num_5);
			ShowView(color_4_card_5);
			ShowView(color_4_card_5_L);
			if (!isMe) {
				card_4_card4.setBackgroundResource(front_card);
				ShowView(num_4_card_num_4);
				ShowView(color_4_card_4);
				ShowView(color_4_card_4_L);

				card_4_card3.setBackgroundResource(front_card);
				ShowView(num_4_card_num_3);
				ShowView(color_4_card_3);
				ShowView(color_4_card_3_L);

				card_4_card2.setBackgroundResource(front_card);
				ShowView(num_4_card_num_2);
				ShowView(color_4_card_2);
				ShowView(color_4_card_2_L);
			}
			break;
		}
	}
	
	/**
	 * Turns slots 2 to 4 of one seat face up with no animation. Both dealing methods call it for
	 * the user's own seat; isMe is not read.
	 */
	private void flipCard3(int i, boolean isMe) {
		switch (i) {
		case 0:
			card_0_card4.setBackgroundResource(front_card);
			ShowView(num_0_card_num_4);
			ShowView(color_0_card_4);
			ShowView(color_0_card_4_L);

			card_0_card3.setBackgroundResource(front_card);
			ShowView(num_0_card_num_3);
			ShowView(color_0_card_3);
			ShowView(color_0_card_3_L);

			card_0_card2.setBackgroundResource(front_card);
			ShowView(num_0_card_num_2);
			ShowView(color_0_card_2);
			ShowView(color_0_card_2_L);
			break;
		case 1:
			card_1_card4.setBackgroundResource(front_card);
			ShowView(num_1_card_num_4);
			ShowView(color_1_card_4);
			ShowView(color_1_card_4_L);

			card_1_card3.setBackgroundResource(front_card);
			ShowView(num_1_card_num_3);
			ShowView(color_1_card_3);
			ShowView(color_1_card_3_L);

			card_1_card2.setBackgroundResource(front_card);
			ShowView(num_1_card_num_2);
			ShowView(color_1_card_2);
			ShowView(color_1_card_2_L);
			break;
		case 2:
			card_2_card4.setBackgroundResource(front_card);
			ShowView(num_2_card_num_4);
			ShowView(color_2_card_4);
			ShowView(color_2_card_4_L);

			card_2_card3.setBackgroundResource(front_card);
			ShowView(num_2_card_num_3);
			ShowView(color_2_card_3);
			ShowView(color_2_card_3_L);

			card_2_card2.setBackgroundResource(front_card);
			ShowView(num_2_card_num_2);
			ShowView(color_2_card_2);
			ShowView(color_2_card_2_L);
			break;
		case 3:
			card_3_card4.setBackgroundResource(front_card);
			ShowView(num_3_card_num_4);
			ShowView(color_3_card_4);
			ShowView(color_3_card_4_L);

			card_3_card3.setBackgroundResource(front_card);
			ShowView(num_3_card_num_3);
			ShowView(color_3_card_3);
			ShowView(color_3_card_3_L);

			card_3_card2.setBackgroundResource(front_card);
			ShowView(num_3_card_num_2);
			ShowView(color_3_card_2);
			ShowView(color_3_card_2_L);
			break;
		case 4:
			card_4_card4.setBackgroundResource(front_card);
			ShowView(num_4_card_num_4);
			ShowView(color_4_card_4);
			ShowView(color_4_card_4_L);

			card_4_card3.setBackgroundResource(front_card);
			ShowView(num_4_card_num_3);
			ShowView(color_4_card_3);
			ShowView(color_4_card_3_L);

			card_4_card2.setBackgroundResource(front_card);
			ShowView(num_4_card_num_2);
			ShowView(color_4_card_2);
			ShowView(color_4_card_2_L);
			break;
		}
	}
	//设置不可见状态
	private void HideView(View view) {
		// GONE also frees the view's layout space, which suits whole areas such as card areas and
		// placeholders.
		view.setVisibility(View.GONE);
	}
	
	private void HideCard(View view) {
		// INVISIBLE keeps the card's space, so a hidden card does not shift the other cards of its
		// seat.
		view.setVisibility(View.INVISIBLE);
	}
	
	//设置可见状态
	private void ShowView(View view) {
		view.setVisibility(View.VISIBLE);
	}
	
	//设置背景图
	private void setBackground(View view, int drawableID) {
		view.setBackgroundResource(drawableID);
	}

	/**
	 * Calls getMyWealth each time the screen returns to the front, for example after the recharge
	 * screen started with request code 104.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMyWealth(this);
	}
	
	private void bitmapRelease(){
		// Recycles only the three bitmaps these fields hold at that moment and nulls them, so a
		// second call does nothing.
		if (bitmap_num != null) {
			bitmap_num.recycle();
			bitmap_num = null;
		}
		if (bitmap_color != null) {
			bitmap_color.recycle();
			bitmap_color = null;
		}
		if (bitmap_color_L != null) {
			bitmap_color_L.recycle();
			bitmap_color_L = null;
		}
	}
	
	//退出游戏房间时的资源回收
	@Override
	protected void onDestroy() {
		// isSoundPlay goes false before soundPlay is released and nulled, so a deal runnable that
		// still fires checks the flag and skips playing.
		super.onDestroy();
		isSoundPlay = false ;
		// Cancelling the countdown stops onTick from sending refresh requests and onFinish from
		// requesting the result once the screen is gone.
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		if (soundPlay != null) {
			soundPlay.release();
			soundPlay = null ;
		}
		if (cardRunnable != null) {
			sendCardHandler.removeCallbacks(cardRunnable);
		}
		// Passing null removes every pending callback and message on mHandler, including the
		// two-second result dialog.
		mHandler.removeCallbacksAndMessages(null);
		bitmapRelease();
		stopAnimation();
	}
	
	@Override
	public void receiveMessage(Object msg) {

	}
	
	// 即刻入座并发牌
	public void gamblerGetRoom(int seat, boolean gamblerSetDown) { // 0庄家，1-4玩家
		// Seat 0 is the dealer and 1 to 4 are players. For 1 to 4 it shows the current user's face
		// and marks the seat occupied; when called from timingRefresh, the next step there
		// replaces that face with the group's own.
		switch (seat) {
		case 1:
			initFace(face_gambler1, F.user.getFace()); //更新头像
			isGetRoom1 = true;
			break;
		case 2:
			initFace(face_gambler2, F.user.getFace());
			isGetRoom2 = true;
			break;
		case 3:
			initFace(face_gambler3, F.user.getFace());
			isGetRoom3 = true;
			break;
		case 4:
			initFace(face_gambler4, F.user.getFace());
			isGetRoom4 = true;
			break;
		}
		gamblerSeating(seat);

		// Cards are dealt with animation only in a live round not entered halfway. gamblerSetDown
		// true reveals cards 2 to 4 as the user's own; otherwise they are revealed only when the
		// seat equals seatnumber.
		if (!lookDnResult && !HalfwayComeIn) { 									
			if (gamblerSetDown) {
				gamblerSendCards(seat, true);									// 带动画发牌并亮出底牌
			} else {															// 其他人进入座位时的发牌
				gamblerSendCards(seat, seat == seatnumber ? true : false);
			}
		} else {																// 直接显示牌
			gamblerSendCards2(seat);
		}
	}
	
	//判断自己是否已入座
	private void isgamblerGetRoom() {
		// Checks all five groups including the dealer's, so the dealer also counts as seated and
		// the seat click handlers do nothing for them.
		if (cardWrap.getCardGroups().get(0).getUid() == F.user.getUid()
				|| cardWrap.getCardGroups().get(1).getUid() == F.user.getUid()
				|| cardWrap.getCardGroups().get(2).getUid() == F.user.getUid()
				|| cardWrap.getCardGroups().get(3).getUid() == F.user.getUid()
				|| cardWrap.getCardGroups().get(4).getUid() == F.user.getUid()) {
			isSetDown = true;
		}
	}
	
	//更新我的牌局并保存状态
	@SuppressLint("UseSparseArrays")
	public void refreshCardWrap(CardGroupDo mCardGroupDo) {
		// Adopts the given group as the user's own, together with its stake; seatnumber and
		// raiseBet are not touched here.
		MyCardGroups = mCardGroupDo;
		bet = MyCardGroups.getBet();
		// 将信息保存
		List<CardMyRound> myRound = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.BullfightFieldState, ""), CardMyRound.class);
		CardMyRound cardMyRound = new CardMyRound();
		cardMyRound.setRoundId(MyCardGroups.getRoundId());
		cardMyRound.setState(MyCardGroups.getState());
		if (myRound == null) {
			myRound = new ArrayList<CardMyRound>();
		}
		// Each call appends one entry even when its round id is already in the list, and the whole
		// list is then written back as JSON.
		myRound.add(cardMyRound);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.BullfightFieldState, JsonUtil.Object2Json(myRound));
	}


	@Override
	public void onClick(View v) {
		Intent go_Intent;
		// Recharge opens RechargeActivity with request code 104, an avatar opens the profile for
		// that group's uid, and an empty seat tap tries to seat the user.
		switch (v.getId()) {
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "斗牛游戏", null);
			go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent,104);
			break;
		case R.id.face_gambler0://个人信息
			goUserInfo(cardWrap.getCardGroups().get(0).getUid());
			break;
		case R.id.dn_null_view_1:
			// isSetDown is recomputed from the latest cardWrap first, so a user whom the last
			// refresh already found in a group is not seated twice.
			isgamblerGetRoom();
			if (!isSetDown) {
				// A seat needs three times the base bet in total wealth. With a base of 1000 the
				// bar is 3000: a total of 2500 opens the recharge dialog, while silver of 5000
				// seats directly. If the total is enough but silver alone is below 3000, the user
				// must confirm before gold is used.
				if (myMoney() < cardWrap.getBet() * 3) {//判断身上的钱是否能够去坐位
					showRechargeDialog();
				} else {
					if (isGonnaUseGold(cardWrap.getBet() * 3)) {
						showGetSeatUseGoldDialog(1);
					} else {
						getSeat(1);
					}
				}
			}
			break;
		case R.id.face_gambler1://个人信息
			goUserInfo(cardWrap.getCardGroups().get(1).getUid());
			break;
		case R.id.dn_null_view_2:
			isgamblerGetRoom();
			if (!isSetDown) {
				if (myMoney() < cardWrap.getBet() * 3) {//判断身上的钱是否能够去坐位
					showRechargeDialog();
				} else {
					if (isGonnaUseGold(cardWrap.getBet() * 3)) {
						showGetSeatUseGoldDialog(2);
					} else {
						getSeat(2);
					}
				}
			}
			break;
		case R.id.face_gambler2://个人信息
			goUserInfo(cardWrap.getCardGroups().get(2).getUid());
			break;
		case R.id.dn_null_view_3:
			isgamblerGetRoom();
			if (!isSetDown) {
				if (myMoney() < cardWrap.getBet() * 3) {//判断身上的钱是否能够去坐位
					showRechargeDialog();
				} else {
					if (isGonnaUseGold(cardWrap.getBet() * 3)) {
						showGetSeatUseGoldDialog(3);
					} else {
						getSeat(3);
					}
				}
			}
			break;
		case R.id.face_gambler3://个人信息
			goUserInfo(cardWrap.getCardGroups().get(3).getUid());
			break;
		case R.id.dn_null_view_4:
			isgamblerGetRoom();
			if (!isSetDown) {
				if (myMoney() < cardWrap.getBet() * 3) {//判断身上的钱是否能够去坐位
					showRechargeDialog();
				} else {
					if (isGonnaUseGold(cardWrap.getBet() * 3)) {
						showGetSeatUseGoldDialog(4);
					} else {
						getSeat(4);
					}
				}
			}
			break;
		case R.id.face_gambler4://个人信息
			goUserInfo(cardWrap.getCardGroups().get(4).getUid());
			break;
		}
	}
	
	//个人信息
	public void goUserInfo(int uid) {
		// A uid below 100000 is the same empty-seat threshold used elsewhere, so tapping an empty
		// seat's avatar opens nothing.
		Intent go_Intent;
		//uid小于100000时不跳转
		if (uid >= 100000) {
			// The user's own uid opens the own-profile screen. Any other uid opens the
			// other-profile screen with From 106 and the uid put in both Uid and Fuid.
			if (uid == F.user.getUid()) {
				go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
			} else {
				go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", uid);
				go_Intent.putExtra("Fuid", uid);
			}
			startActivity(go_Intent);
		}
	}
	
	//拿到我的总资产
	private long myMoney() {
		// Fetches userDao again, then multiplies gold by F.Div and adds silver. The seat and raise
		// checks compare this total with multiples of the base bet.
		userDao = UserDao.getInstance(this);
		long myMoney = (userDao.getUser().getGold() * F.Div)+ userDao.getUser().getSilver();
		return myMoney;
	}
	
	//财产不足时，后面系统推荐的充值
	private void showRechargeDialog() {
		// unPayDo is only ever assigned, so once an offer was found it keeps being shown. Without
		// one, the message is the plain insufficient-balance text, the second setMsg argument is
		// false and the negative button uses the "later" wording.
		if (sellWrap != null && sellWrap.getUnPay() != null) {
			unPayDo = sellWrap.getUnPay();
		}
		new NormalDialog(mBaseContext).builder()
				.setMsgCenter()
				.setMsg(unPayDo == null ? "余额不足" : "余额不足，" + unPayDo.getContent(),
						unPayDo == null ? false : true)
				.setPositiveButton("我要充值", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Logs the same TCAgent event name as the title-bar button with a
						// different label, then opens recharge with the same request code 104.
						TCAgent.onEvent(mBaseContext, "进入充值界面", "斗牛游戏(余额不足)", null);
						Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
						startActivityForResult(go_Intent,104);
					}
				})
				.setNegativeButton(unPayDo == null ? "下次再说" : "取消",
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
	}
	
	//头像初始化并设置加载方式
	private void initFace(CircularImage view,String face) {
		// A null face leaves the view as it was. Otherwise the image is loaded with the girl icon
		// as its placeholder.
		if (face != null) {
			ImageUtil.setImageFast(face, view, R.drawable.icon_head_girl);
		}
	}
	
	//头像设置并选择男女中的icon
	private void initFace(CircularImage view,CardGroupDo userDo) {
		// Sex 1 picks the boy icon as placeholder and any other value the girl icon. A null face
		// leaves the view unchanged.
		if (userDo.getFace() != null) {
			ImageUtil.setImageFast(userDo.getFace(), view, userDo.getSex()==1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
		}
	}
	
	//初始化设置银币     	万银币/银币
	private void initBetText(TextView view,long bet) {
		// Integer division in the larger unit: 9999 shows as 9999, 10000 as 1 and 15000 also as 1
		// with the ten-thousand suffix.
		view.setText(bet < 10000 ? bet + "银" : bet / 10000 + "万银");
	}
	
	// 刷新座位
	public void timingRefresh(CardWrap json2t) {
		// Seats 1 to 4 that now report a uid of 100000 or more but are not yet marked occupied get
		// seated and dealt, then get the group's face. The old flags decide who is new, which is
		// why cardWrap and the flags are updated only at the end.
		if (json2t.getCardGroups().get(1).getUid() >= 100000) {
			if (!isGetRoom1) { 														// 若此位子无人,获取到的uid有人了，就直接显示座位即刻入座
				gamblerGetRoom(1, false);
				initFace(face_gambler1,json2t.getCardGroups().get(1));
			}
		}
		if (json2t.getCardGroups().get(2).getUid() >= 100000) {
			if (!isGetRoom2) {
				gamblerGetRoom(2, false);
				initFace(face_gambler2,json2t.getCardGroups().get(2));
			}
		}
		if (json2t.getCardGroups().get(3).getUid() >= 100000) {
			if (!isGetRoom3) {
				gamblerGetRoom(3, false);
				initFace(face_gambler3,json2t.getCardGroups().get(3));
			}
		}
		if (json2t.getCardGroups().get(4).getUid() >= 100000) {
			if (!isGetRoom4) {
				gamblerGetRoom(4, false);
				initFace(face_gambler4,json2t.getCardGroups().get(4));
			}
		}
		// Bets of all four seats are redrawn on every refresh, including empty seats.
		initBetText(dn_text_bet_1,json2t.getCardGroups().get(1).getBet());
		initBetText(dn_text_bet_2,json2t.getCardGroups().get(2).getBet());
		initBetText(dn_text_bet_3,json2t.getCardGroups().get(3).getBet());
		initBetText(dn_text_bet_4,json2t.getCardGroups().get(4).getBet());
		// From here on, profile taps, seat requests and raise checks read this snapshot.
		cardWrap = json2t;
		initFreePerson();
		isgamblerGetRoom();
	}
	
	//开牌第一步，请求牌局结果
	public void openCards() {
		// Sets the shared room handler's data and the runnable's round id before executing on
		// ThreadUtil. Because both are shared singletons, the data has to be in place before the
		// runnable runs.
		HandlerManager.getEnterCardRoomHandler().setData2(this, true, true);
		RunnableManager.getEnterCardRoomRunnable().setData(roundId, HandlerManager.getEnterCardRoomHandler());
		ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
	}

	/**开牌*/
	public void openCards(CardWrap wrap) {
		// Plays the flip sound, adopts wrap as cardWrap, refreshes the user's seat, then reloads
		// every card face from the result before flipping.
		if (Sound_Switch && isSoundPlay) {
			soundPlay.play(ID_SOUND_FANPAI, 0);
		}
		
		cardWrap = wrap;
		// Finding the group again picks up seatnumber for a user who took a seat after entering,
		// since the flips below compare seat indexes against it.
		findMyCardGroups();
		isShowDnResult = true;
		cardInit(cardWrap.getCardGroups());
		if (lookDnResult) {
			// Each call gets true only for the user's own seat, which limits that seat to flipping
			// slot 5.
			flipCard2(0, seatnumber == 0);
			flipCard2(1, seatnumber == 1);
			flipCard2(2, seatnumber == 2);
			flipCard2(3, seatnumber == 3);
			flipCard2(4, seatnumber == 4);
		} else {
			flipCard(0, seatnumber == 0);
			flipCard(1, seatnumber == 1);
			flipCard(2, seatnumber == 2);
			flipCard(3, seatnumber == 3);
			flipCard(4, seatnumber == 4);
		}
	
		// 庄家结果
		if (wrap.getCardGroups().get(0).getEarn() > 0) {
			setBackground(dn_seat_view_0, R.drawable.dn_whole_bg_winner);
			setBackground(dn_seat_bottom_0, R.drawable.dn_bottom_bg_winner);
			niuniu_0.setBackgroundResource(R.drawable.dn_winner_bg);
			
			int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(0).getBlue()).id;
			if (blue < 0) {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			} else {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			}
			
			// Ids 7, 8 and 9 show the dn_beishu2 badge, 10 shows dn_beishu3, and any other id
			// hides the badge.
			switch (blue) {
			case 7:
			case 8:
			case 9:
				niuniu_bei_0.setImageResource(R.drawable.dn_beishu2);
				ShowView(niuniu_bei_0);
				break;
			case 10:
				niuniu_bei_0.setImageResource(R.drawable.dn_beishu3);
				ShowView(niuniu_bei_0);
				break;
			default:
				HideView(niuniu_bei_0);
				break;
			}
			ShowView(winner_crown_0);		//皇冠
			face_gambler0.setBorderColor(getResources().getColor(dn_winner_color));//大头照边框
			dn_text_bet_0.setText("赢+" + wrap.getCardGroups().get(0).getEarn() + "银");
			dn_text_bet_0.setTextColor(getResources().getColor(dn_winner_color)); 
			ShowView(niuniu_0);
		} else if(wrap.getCardGroups().get(0).getEarn() == 0){
			niuniu_0.setBackgroundResource(R.drawable.dn_winner_bg);
			int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(0).getBlue()).id;
			if (blue < 0) {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			} else {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			}
			HideView(niuniu_bei_0);
			HideView(winner_crown_0);
			dn_text_bet_0.setText("本局没输没赢");
			ShowView(niuniu_0);
		} else {
			niuniu_0.setBackgroundResource(R.drawable.dn_loser_bg);
			int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(0).getBlue()).id;
			if (blue < 0) {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0_loser.png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			} else {
				niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+"_loser.png");
				niuniu_0.setImageBitmap(niuniu_Bitmap);
			}
			ShowView(niuniu_0);
			HideView(winner_crown_0);
			dn_text_bet_0.setText("输" + wrap.getCardGroups().get(0).getEarn() + "银");
		}
		// Seats 1 to 4 are drawn only when occupied. Unlike the dealer, a zero earn counts as a
		// win here, with crown, badge and winner text.
		if (isGetRoom1) {
			if (wrap.getCardGroups().get(1).getEarn() >= 0) {
				setBackground(dn_seat_view_1, R.drawable.dn_whole_bg_winner);
				setBackground(dn_seat_bottom_1, R.drawable.dn_bottom_bg_winner);
				niuniu_1.setBackgroundResource(R.drawable.dn_winner_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(1).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
					niuniu_1.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
					niuniu_1.setImageBitmap(niuniu_Bitmap);
				}
				
				switch (blue) {
				case 7:
				case 8:
				case 9:
					niuniu_bei_1.setImageResource(R.drawable.dn_beishu2);
					ShowView(niuniu_bei_1);
					break;
				case 10:
					niuniu_bei_1.setImageResource(R.drawable.dn_beishu3);
					ShowView(niuniu_bei_1);
					break;
				default:
					HideView(niuniu_bei_1);
					break;
				}
				ShowView(niuniu_1);
				ShowView(winner_crown_1);
				face_gambler1.setBorderColor(getResources().getColor(dn_winner_color));//大头照边框
				dn_text_bet_1.setText("赢+" + wrap.getCardGroups().get(1).getEarn() + "银");
				dn_text_bet_1.setTextColor(getResources().getColor(dn_winner_color)); 
			} else {
				niuniu_1.setBackgroundResource(R.drawable.dn_loser_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(1).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0_loser.png");
					niuniu_1.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+"_loser.png");
					niuniu_1.setImageBitmap(niuniu_Bitmap);
				}
				ShowView(niuniu_1);
				HideView(winner_crown_1);
				dn_text_bet_1.setText("输" + wrap.getCardGroups().get(1).getEarn() + "银");
			}
		}
		if (isGetRoom2) {
			if (wrap.getCardGroups().get(2).getEarn() >= 0) {
				setBackground(dn_seat_view_2, R.drawable.dn_whole_bg_winner);
				setBackground(dn_seat_bottom_2, R.drawable.dn_bottom_bg_winner);
				niuniu_2.setBackgroundResource(R.drawable.dn_winner_bg);
				
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(2).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
					niuniu_2.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
					niuniu_2.setImageBitmap(niuniu_Bitmap);
				}
				
				switch (blue) {
				case 7:
				case 8:
				case 9:
					niuniu_bei_2.setImageResource(R.drawable.dn_beishu2);
					ShowView(niuniu_bei_2);
					break;
				case 10:
					niuniu_bei_2.setImageResource(R.drawable.dn_beishu3);
					ShowView(niuniu_bei_2);
					break;
				default:
					HideView(niuniu_bei_2);
					break;
				}
				ShowView(niuniu_2);
				ShowView(winner_crown_2);
				face_gambler2.setBorderColor(getResources().getColor(dn_winner_color));//大头照边框
				dn_text_bet_2.setText("赢+" + wrap.getCardGroups().get(2).getEarn() + "银");
				dn_text_bet_2.setTextColor(getResources().getColor(dn_winner_color)); 
			} else {
				niuniu_2.setBackgroundResource(R.drawable.dn_loser_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(2).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0_loser.png");
					niuniu_2.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+"_loser.png");
					niuniu_2.setImageBitmap(niuniu_Bitmap);
				}
				ShowView(niuniu_2);
				HideView(winner_crown_2);
				dn_text_bet_2.setText("输" + wrap.getCardGroups().get(2).getEarn() + "银");
			}
		}
		if (isGetRoom3) {
			if (wrap.getCardGroups().get(3).getEarn() >= 0) {
				setBackground(dn_seat_view_3, R.drawable.dn_whole_bg_winner);
				setBackground(dn_seat_bottom_3, R.drawable.dn_bottom_bg_winner);
				niuniu_3.setBackgroundResource(R.drawable.dn_winner_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(3).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
					niuniu_3.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
					niuniu_3.setImageBitmap(niuniu_Bitmap);
				}
				
				switch (blue) {
				case 7:
				case 8:
				case 9:
					niuniu_bei_3.setImageResource(R.drawable.dn_beishu2);
					ShowView(niuniu_bei_3);
					break;
				case 10:
					niuniu_bei_3.setImageResource(R.drawable.dn_beishu3);
					ShowView(niuniu_bei_3);
					break;
				default:
					HideView(niuniu_bei_3);
					break;
				}
				ShowView(niuniu_3);
				ShowView(winner_crown_3);
				face_gambler3.setBorderColor(getResources().getColor(dn_winner_color));//大头照边框
				dn_text_bet_3.setText("赢+" + wrap.getCardGroups().get(3).getEarn() + "银");
				dn_text_bet_3.setTextColor(getResources().getColor(dn_winner_color)); 
			} else {
				niuniu_3.setBackgroundResource(R.drawable.dn_loser_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(3).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0_loser.png");
					niuniu_3.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+"_loser.png");
					niuniu_3.setImageBitmap(niuniu_Bitmap);
				}
				ShowView(niuniu_3);
				HideView(winner_crown_3);
				dn_text_bet_3.setText("输" + wrap.getCardGroups().get(3).getEarn() + "银");
			}
		}
		if (isGetRoom4) {
			if (wrap.getCardGroups().get(4).getEarn() >= 0) {
				setBackground(dn_seat_view_4, R.drawable.dn_whole_bg_winner);
				setBackground(dn_seat_bottom_4, R.drawable.dn_bottom_bg_winner);
				niuniu_4.setBackgroundResource(R.drawable.dn_winner_bg);
				
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(4).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0.png");
					niuniu_4.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+".png");
					niuniu_4.setImageBitmap(niuniu_Bitmap);
				}
				
				switch (blue) {
				case 7:
				case 8:
				case 9:
					niuniu_bei_4.setImageResource(R.drawable.dn_beishu2);
					ShowView(niuniu_bei_4);
					break;
				case 10:
					niuniu_bei_4.setImageResource(R.drawable.dn_beishu3);
					ShowView(niuniu_bei_4);
					break;
				default:
					HideView(niuniu_bei_4);
					break;
				}
				ShowView(niuniu_4);
				ShowView(winner_crown_4);
				face_gambler4.setBorderColor(getResources().getColor(dn_winner_color));//大头照边框
				dn_text_bet_4.setText("赢+" + wrap.getCardGroups().get(4).getEarn() + "银");
				dn_text_bet_4.setTextColor(getResources().getColor(dn_winner_color)); 
			} else {
				niuniu_4.setBackgroundResource(R.drawable.dn_loser_bg);
				int blue = CardBlueEnum.getCardBlueEnumById(wrap.getCardGroups().get(4).getBlue()).id;
				if (blue < 0) {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_0_loser.png");
					niuniu_4.setImageBitmap(niuniu_Bitmap);
				} else {
					niuniu_Bitmap = ImageUtil.readBitMap(this, "cards/dn_n_"+blue+"_loser.png");
					niuniu_4.setImageBitmap(niuniu_Bitmap);
				}
				ShowView(niuniu_4);
				HideView(winner_crown_4);
				dn_text_bet_4.setText("输" + wrap.getCardGroups().get(4).getEarn() + "银");
			}
		}
		// NoOneJoin is only ever set to true here, never cleared.
		if (!isGetRoom1 && !isGetRoom2 && !isGetRoom3 && !isGetRoom4) {
			NoOneJoin = true;
		}
		// The dialog and win sound run 2000 ms later on mHandler, which onDestroy clears. They are
		// skipped when viewing a finished round or when the user holds no group.
		if (!lookDnResult && MyCardGroups != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					bullfightWinDialog = new BullfightWinDialog(BullfightActivity.this, MyCardGroups,NoOneJoin);
					bullfightWinDialog.showDialog();
					if (Sound_Switch && !NoOneJoin) {
						DnResultMusic();
					}
				}
			}, 2000);
		}
	}
	
	/**
	 * Plays nothing on a loss. A raw blue of 7 to 10 gives the special win sound and any other
	 * value the ordinary win sound; this reads the raw blue value, not the CardBlueEnum id used
	 * for images.
	 */
	private void DnResultMusic(){
		if (isSoundPlay && MyCardGroups.getEarn()>=0) { // 是否赢了,播放声音
			switch (MyCardGroups.getBlue()) {
			case 7:
			case 8:
			case 9:
			case 10:
				soundPlay.play(ID_SOUND_WIN_NIU, 0);
				break;
			default:
				soundPlay.play(ID_SOUND_WIN, 0);
				break;
			}
		}
	}
	
	//显示追注选项
	public void gamblerShowAddMoney(){
		// Labels the first three buttons with one, two and three times the base bet, so a base of
		// 500 gives 500, 1000 and 1500; the fourth button's text is not set here.
		dn_in_tip.setVisibility(View.GONE);					//提示去掉
		addMoney1.setText("追注：" + cardWrap.getBet() + "银");
		addMoney2.setText("追注：" + cardWrap.getBet() * 2 + "银");
		addMoney3.setText("追注：" + cardWrap.getBet() * 3 + "银");
	}
	
	//加注成功后更新界面
	public void AddMoneySuccess(long newBet, boolean isHalfwayComeIn){
		// When called from initData, the flag keeps the value the server sent. A live raise marks
		// it 1 so the buttons refuse a second raise.
		if (!isHalfwayComeIn) {										// 非中途进入时标记已加注
			raiseBet = 1;
		}
		bet = newBet;
		// newBet is the new total, base plus raise, so button n is highlighted when the total is n
		// + 1 times the base. With base 500, a total of 1500 highlights the second button, and an
		// unraised total of 500 highlights none.
		if (bet == cardWrap.getBet() * 2) {
			addMoney1.setBackgroundColor(Color.parseColor("#b5d377"));
		}
		if (bet == cardWrap.getBet() * 3) {
			addMoney2.setBackgroundColor(Color.parseColor("#b5d377"));
		}
		if (bet == cardWrap.getBet() * 4) {
			addMoney3.setBackgroundColor(Color.parseColor("#b5d377"));
		}
		if(isSoundPlay){
			soundPlay.play(ID_SOUND_XIAZHU,0);
		}
		// Only seats 1 to 4 have a stake text to update; a seatnumber of 0 or -1 changes nothing.
		switch (seatnumber) {
		case 1:
			initBetText(dn_text_bet_1,bet);
			break;
		case 2:
			initBetText(dn_text_bet_2,bet);
			break;
		case 3:
			initBetText(dn_text_bet_3,bet);
			break;
		case 4:
			initBetText(dn_text_bet_4,bet);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		// Re-enables sound when the screen becomes visible again; the flag is static, so it is
		// shared with any other instance.
		super.onStart();
		isSoundPlay = true ;
	}
	
	@Override
	protected void onStop() {
		// Silences every guarded sound call while the screen is hidden.
		super.onStop();
		isSoundPlay = false ;
	}
	
	// 下注、发牌、翻牌、胜利等音效
	public void initSound(Context context) {
		// Creates a new player on every call and registers each raw resource under its ID
		// constant, the same ids the play calls pass.
		soundPlay = new SoundPlay();
		soundPlay.initSounds(this);
		soundPlay.loadSfx(context, R.raw.dn_xiazhu, ID_SOUND_XIAZHU); // 下注
		soundPlay.loadSfx(context, R.raw.dn_fapai, ID_SOUND_FAPAI);
		soundPlay.loadSfx(context, R.raw.dn_fanpai, ID_SOUND_FANPAI);
		soundPlay.loadSfx(context, R.raw.dn_win, ID_SOUND_WIN);
		soundPlay.loadSfx(context, R.raw.dn_win_niu, ID_SOUND_WIN_NIU);
	}

	//银币不足时是否需要使用金币
	public boolean isGonnaUseGold(long bet_num) {
		// True when silver alone cannot cover the amount, for example 3000 needed with silver
		// 2000. It relies on userDao having been set by setMoney or myMoney.
		return bet_num > userDao.getUser().getSilver();
	}

	public void getSeat(int index){
		// Shows progress and tells the shared seat handler which index and activity to report to.
		// It then runs the seat request with that seat group's round id and group id on
		// ThreadUtil. The handler data must be set before execute, since the runnable is given
		// that shared handler.
		showProgressDialog(mBaseContext);
		HandlerManager.getGetCardSeatHandler().setData(index, this);
		RunnableManager.getGetCardSeatRunnable().setData(cardWrap.getCardGroups().get(index).getRoundId(),cardWrap.getCardGroups().get(index).getId(), HandlerManager.getGetCardSeatHandler());
		ThreadUtil.execute(RunnableManager.getGetCardSeatRunnable());
	}
	
	//申请入座弹出显示
	private void showGetSeatUseGoldDialog(final int index) {
		new NormalDialog(mBaseContext).builder()
				.setMsg("银币余额不足，您的金币将会自动转换为银币，确定要这么做吗？", false).setMsgCenter()
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Confirming seats the user at the same index through getSeat; cancelling
						// only closes the dialog.
						getSeat(index);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).show();
	}
	
	View.OnClickListener addMoneyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each of the three buttons first refuses a second raise, then requires total wealth
			// of at least one, two or three times the base bet, and otherwise offers recharge.
			switch (v.getId()) {
			case R.id.addMoney1:
				if (raiseBet > 0) {
					Toast.makeText(BullfightActivity.this, "你是不能多次加注喔~", Toast.LENGTH_SHORT).show();
				} else {
					if (myMoney() < cardWrap.getBet()) {//判断身上的钱是否够加注
						showRechargeDialog();
					} else {
						addMoney(addMoney1,1);						
					}
				}
			break;
			case R.id.addMoney2:
				if (raiseBet > 0) {
					Toast.makeText(BullfightActivity.this, "你是不能多次加注喔~", Toast.LENGTH_SHORT).show();
				} else {
					if (myMoney() < cardWrap.getBet() * 2) {//判断身上的钱是否够加注
						showRechargeDialog();
					} else {
						addMoney(addMoney2,2);					
					}
				}
			break;
			case R.id.addMoney3:
				if (raiseBet > 0) {
					Toast.makeText(BullfightActivity.this, "你是不能多次加注喔~", Toast.LENGTH_SHORT).show();
				} else {
					if (myMoney() < cardWrap.getBet() * 3) {//判断身上的钱是否够加注
						showRechargeDialog();
					} else {
						addMoney(addMoney3,3);					
					}
				}
			break;
			}
		}
	};
	
	public void addMoney(TextView addMoney,int times){
		showProgressDialog(this);
		// The request carries the raise amount, base × times, while the handler is given the
		// expected new total, base × (times + 1). With base 500 and times 2, 1000 is sent and 1500
		// becomes the total. It reads MyCardGroups.getId(), so the user's group must already be
		// known.
		HandlerManager.getDnRaiseBetHandler().setData(addMoney, cardWrap.getBet() * (times+1), this);
		RunnableManager.getDnRaiseBetRunnable().setData(roundId, MyCardGroups.getId(), cardWrap.getBet() * times, HandlerManager.getDnRaiseBetHandler());
		ThreadUtil.execute(RunnableManager.getDnRaiseBetRunnable());
	}
	
	//开牌倒计时
	class MyCount extends CountDownTimer{
		/**
		 * Built in initBanker with lessTime and a 1000 ms step.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Requests the result through the shared room runnable; the labels below change
			// without waiting for it.
			openCards();
			text_dn_time.setText("本轮已结束");
			dn_in_tip.setVisibility(View.GONE);
			// Cancels the timer and drops the reference, so onDestroy finds nothing to cancel.
			mc.cancel();
			mc = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds minus the five-second margin: at 34500 ms it shows 29. In the last
			// five seconds this would reach 0 or below, so that text is replaced further down.
			text_dn_time.setText((millisUntilFinished/1000-5)+"秒");
			sendTime++;
			openCardTimes--;
			// With the 1000 ms step this fires on every fifth tick, about every five seconds. It
			// reuses the shared room runnable after setData1, where openCards() uses setData2.
			if (sendTime>4) { // 每5秒刷新一次，当在页面的时候
				sendTime = 0;
				HandlerManager.getEnterCardRoomHandler().setData1(BullfightActivity.this, true);
				RunnableManager.getEnterCardRoomRunnable().setData(roundId, HandlerManager.getEnterCardRoomHandler());
				ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
			}
			// Below 5000 ms the countdown text switches to the in-progress message, and the tip
			// stays hidden until onFinish.
			if (millisUntilFinished < 5*1000) {
				text_dn_time.setText("正在厮杀中");
				dn_in_tip.setVisibility(View.GONE);
			}
		}
	};
}
