/*
 * Grid adapter for the radio gift panel: each row shows a gift's picture, name and gold or silver
 * price, and taps send that gift to the user held by giftPropView. A plain gift is checked against
 * the local balance, animated, sent once through RadioSendGiftTask and deducted locally. A series
 * gift starts a combo instead: longClickHandler counts presses on the row's combo button, and a
 * LongClick_Show or LongClick_End message sends the counted total in one request. The combo state
 * (giftID, giftNumber, unit prices, button) lives in adapter fields, so only one combo runs at a
 * time across all rows.
 */
package com.selrono.pp.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.RadioGiftPropView;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.RadioGiftTipDo;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.net.task.RadioSendGiftTask;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.List;

/***
 * 简要描述:礼物列表
 *
 */
public class RadioGiftGVAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "FaceGVAdapter";
    List<GiftDo> mGiftDos;
    private TabRadioActivity mContext;
    RadioSendGiftTask radio_gift_Task;
    private RadioGiftPropView giftPropView;
    private UnPayDo unPayDo;
    private SellWrap sellWrap;
    /**
     * Idle time in ms, after a first tap or a button release, before the pending combo is sent.
     */
    private final long delaytime = 2000;//连击结束前的等待时间(毫秒)
    /**
     * Unit prices of the gift in the running combo; both go back to 0 when the combo is sent or
     * dropped.
     */
    private long lianjiGiftGold = 0;
    private long lianjiGiftSilver = 0;
    /**
     * Combo button of the row whose gift is in the running combo; the handler shows and hides it.
     */
    private ImageView lianjiePIC;
    /**
     * Flip flag choosing which of two images the combo button shows on the next count.
     */
    private boolean lianji;
    boolean mIsLongPressed = false;
    /**
     * Handler message codes: Show sends after a single tap the button never followed, Begin adds
     * one to the count and repeats, End sends the count and resets.
     */
    public static final int LongClick_Show = 1004;
    public static final int LongClick_Begin = 1005;
    public static final int LongClick_End = 1006;

    public RadioGiftGVAdapter(List<GiftDo> mGiftDos, TabRadioActivity context,
                              RadioGiftPropView giftPropView) {
        // Parsed from the stored NewPrice JSON; only its unpay entry is read, to extend the
        // recharge dialog text.
        sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        this.giftPropView = giftPropView;
        this.mGiftDos = mGiftDos;
        this.mContext = context;
        // One task instance serves every send from this adapter.
        radio_gift_Task = new RadioSendGiftTask(context);
    }

    public void clear() {
        mContext = null;
    }

    @Override
    public int getCount() {
        return mGiftDos.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftDos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row once and caches its views in a ViewHodler tag, so a recycled row skips
        // findViewById.
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.prop_radio_item, null);
            hodler.prop_view = (ImageView) convertView
                    .findViewById(R.id.prop_picture);
            hodler.radio_longclick = (ImageView) convertView
                    .findViewById(R.id.radio_longclick);
            hodler.btn_gift_longclick = (ImageView) convertView
                    .findViewById(R.id.btn_gift_longclick);
            hodler.prop_name = (TextView) convertView
                    .findViewById(R.id.prop_name);
            hodler.prop_price = (TextView) convertView
                    .findViewById(R.id.prop_price);
            hodler.number = (TextView) convertView.findViewById(R.id.number);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // The listeners below capture this gift and holder, so a recycled row gets fresh listeners
        // on each bind.
        final GiftDo gift = mGiftDos.get(position);
        ImageUtil.setImageFast(gift.getImageurl(), hodler.prop_view,
                ImageUtil.PhotoType.SMALL);
        hodler.prop_name.setText(gift.getName());
        // A gold price of 0 means the gift is priced in silver; isEnoughMoney and wealthRefresh
        // pick the currency by the same rule.
        if (0 == gift.getGold()) {
            hodler.prop_price.setText(gift.getSilver() + "银");
            hodler.prop_price.setTextColor(mContext.getResources().getColor(
                    R.color.radio_yin_color));
        } else {
            hodler.prop_price.setText(gift.getGold() + "金");
            hodler.prop_price.setTextColor(mContext.getResources().getColor(
                    R.color.radio_jin_color));
        }
        // Marks series gifts, which take the combo path instead of a single send.
        if (gift.isSeries()) {
            hodler.radio_longclick.setVisibility(View.VISIBLE);
        } else {
            hodler.radio_longclick.setVisibility(View.GONE);
        }
        hodler.prop_name.setOnClickListener(this);
        hodler.prop_price.setOnClickListener(this);
        // Final copy so the anonymous listeners can reach this row's views and downTime.
        final ViewHodler hodler1 = hodler;
        hodler.btn_gift_longclick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event", event.getAction() + "");
                switch (event.getAction()) {
                    // Press on the combo button. While a count is running, a press within 300 ms
                    // of this row's previous press restarts counting at once. Otherwise, with no
                    // combo running, the combo is set up and the tip animation starts with count 0
                    // before the first Begin.
                    case MotionEvent.ACTION_DOWN:
                        if (giftID == 0) {
                            giftID = gift.getId();
                        }
                        if (gift.isSeries()) {//是多个赠送

                            // Cancels the delayed send posted by the first tap, so the combo now
                            // waits on the button instead.
                            if (giftNumber == 0 || giftNumber == 1) {
                                longClickHandler.removeMessages(LongClick_Show);
                            }

                            if (giftNumber != 0 && System.currentTimeMillis() - hodler1.downTime < 300) {
                                longClickHandler.removeMessages(LongClick_End);
                                longClickHandler.removeMessages(LongClick_Show);
                                Message message = new Message();
                                message.what = LongClick_Begin;
                                longClickHandler.sendMessage(message);
                                hodler1.downTime = System.currentTimeMillis();
                                break;
                            }
                            hodler1.downTime = System.currentTimeMillis();
                            if (giftNumber == 0) {
                                lianji = true;
                                lianjiGiftGold = gift.getGold();
                                lianjiGiftSilver = gift.getSilver();
                                lianjiePIC = hodler1.btn_gift_longclick;
                                RadioGiftTipDo tipDos = new RadioGiftTipDo();
                                tipDos.setFuid(F.user.getUid());
                                tipDos.setFnick(F.user.getNick());
                                tipDos.setFface(F.user.getFace());
                                tipDos.setFsex(F.user.getSex());
                                tipDos.setFexp(gift.getTcharm());
                                tipDos.setFpoint(gift.getPoint());
                                tipDos.setTuid(giftPropView.giftUserDo.getUid());
                                tipDos.setTnick(giftPropView.giftUserDo.getNick());
                                tipDos.setTface(giftPropView.giftUserDo.getFace());
                                tipDos.setTsex(giftPropView.giftUserDo.getSex());
                                // giftNumber is still 0 here; Begin raises it and pushes the new
                                // number to the tip.
                                tipDos.setCount(giftNumber);
                                tipDos.setText("送出了" + gift.getName() + "给" + giftPropView.giftUserDo.getNick());
                                tipDos.setGface(gift.getImageurl());
                                mContext.generateUserAnimTip(tipDos);
                            }
                            Message message = new Message();
                            message.what = LongClick_Begin;
                            longClickHandler.sendMessage(message);
                        }
                        break;
                    // Release stops counting and schedules End after delaytime; another press
                    // within that time removes End and continues the same combo. E.g. hold for
                    // about 900 ms, release, then wait 2 s: End sends the counted total.
                    case MotionEvent.ACTION_UP:
                        if (gift.isSeries()) {//是多个赠送
                            longClickHandler.removeMessages(LongClick_Begin);
                            Message message = new Message();
                            message.what = LongClick_End;
                            longClickHandler.sendMessageDelayed(message, delaytime);
                        }
                        break;
                    // Cancel drops every pending message and sends End at once, so whatever was
                    // counted so far is sent now.
                    case MotionEvent.ACTION_CANCEL: {
                        longClickHandler.removeMessages(LongClick_Begin);
                        longClickHandler.removeMessages(LongClick_End);
                        longClickHandler.removeMessages(LongClick_Show);
                        Message message = new Message();
                        message.what = LongClick_End;
                        longClickHandler.sendMessage(message);
                        break;
                    }
                }
                // Consumes every event, so the button never receives a normal click.
                return true;
            }
        });
        hodler.prop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a series gift while a combo runs: a different gift ends the current
                // combo at once, and the same gift is ignored.
                if (gift.isSeries()) {//是多个赠送
                    if (giftNumber != 0) {
                        if (giftID != gift.getId()) {
                            longClickHandler.removeMessages(LongClick_Begin);
                            longClickHandler.removeMessages(LongClick_End);
                            longClickHandler.removeMessages(LongClick_Show);
                            Message message = new Message();
                            message.what = LongClick_End;
                            longClickHandler.sendMessage(message);
                        }
                        return;
                    }
                    // First tap of a combo: the cost of one is checked, the combo button is shown
                    // and LongClick_Show is posted. If the button isn't pressed within delaytime,
                    // a count of 1 is sent.
                    if (isEnoughMoney(gift.getGold(), gift.getSilver(), 1)) {
                        lianjiGiftGold = gift.getGold();
                        lianjiGiftSilver = gift.getSilver();
                        giftID = gift.getId();

                        lianjiePIC = hodler1.btn_gift_longclick;
                        lianji = true;
                        hodler1.btn_gift_longclick.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = LongClick_Show;
                        longClickHandler.sendMessageDelayed(message, delaytime);
                        hodler1.downTime = System.currentTimeMillis();
                        if (giftNumber == 0) {
                            giftNumber = 1;
                            RadioGiftTipDo tipDos = new RadioGiftTipDo();
                            tipDos.setFuid(F.user.getUid());
                            tipDos.setFnick(F.user.getNick());
                            tipDos.setFface(F.user.getFace());
                            tipDos.setFsex(F.user.getSex());
                            tipDos.setFexp(gift.getTcharm());
                            tipDos.setFpoint(gift.getPoint());
                            tipDos.setTuid(giftPropView.giftUserDo.getUid());
                            tipDos.setTnick(giftPropView.giftUserDo.getNick());
                            tipDos.setTface(giftPropView.giftUserDo.getFace());
                            tipDos.setTsex(giftPropView.giftUserDo.getSex());
                            tipDos.setCount(giftNumber);
                            tipDos.setText("送出了[" + gift.getName() + "]给" + giftPropView.giftUserDo.getNick());
                            tipDos.setGface(gift.getImageurl());
                            mContext.generateUserAnimTip(tipDos);
                        }
                    }
                } else {
                    // Plain gift: animate from the tapped picture's screen position, send one,
                    // then clear giftID so it can't carry into a later combo's ACTION_DOWN check.
                    if (isEnoughMoney(gift.getGold(), gift.getSilver(), 1)) {
                        giftID = gift.getId();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        hodler1.prop_view.setDrawingCacheEnabled(true);
                        Drawable iconDrawable = hodler1.prop_view.getDrawable();
                        int viewWidth = hodler1.prop_view.getMeasuredWidth();
                        mContext.showOneAnimTips(location[0], location[1], iconDrawable, viewWidth);
                        hodler1.prop_view.setDrawingCacheEnabled(false);
                        radio_gift_Task.request(giftID, giftPropView.giftUserDo.getUid(), 1);
                        giftID = 0;
                        // Deducts the price locally right after the request is issued.
                        wealthRefresh(gift.getGold(), gift.getSilver(), 1);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * True when the pointer moved at most 10 px on each axis and at least longPressTime ms passed.
     * E.g. offsets of 4 and 6 after 600 ms, checked against 500, give true; an 11 px move gives
     * false.
     */
    static boolean isLongPressed(float lastX, float lastY, float thisX,
                                 float thisY, long lastDownTime, long thisEventTime,
                                 long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    /**
     * Runs through ThreadUtil: subtracts price times count from gold if the gold price is
     * non-zero, else from silver, then saves the user through UserDao. E.g. gold 10 and count 3
     * remove 30 gold.
     */
    private void wealthRefresh(final long gold, final long silver, final int count) {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                if (gold != 0) {
                    F.user.setGold(F.user.getGold() - gold * count);
                } else {
                    F.user.setSilver(F.user.getSilver() - silver * count);
                }
                UserDao.getInstance(mContext).updateUser(F.user);
            }
        });
    }

    /**
     * 赠送礼物、道具时，判断余额是否足够
     *
     * @param gold   礼物等的金币价格
     * @param silver 礼物等的银币价格
     * @param number 赠送数量
     */
    private boolean isEnoughMoney(long gold, long silver, int number) {
        // Compares number times the unit price, in the gift's currency, with the cached balance in
        // F.user, and shows the recharge dialog when the balance is short. E.g. gold 5, number 4,
        // balance 18: 20 > 18, so the result is false.
        boolean isDial = true;
        if (gold != 0) {
            if (number * gold > F.user.getGold()) {
                showRechargeDialog();
                isDial = false;
            }
        } else {
            if (number * silver > F.user.getSilver()) {
                showRechargeDialog();
                isDial = false;
            }
        }
        return isDial;
    }

    /**
     * unPayDo is kept once found, so later dialogs reuse it. When it is present, its content is
     * added to the message and the negative button label changes.
     */
    private void showRechargeDialog() {
        if (sellWrap != null) {
            if (sellWrap.getUnPay() != null) {
                unPayDo = sellWrap.getUnPay();
            }
        }
        new NormalDialog(mContext)
                .builder()
                .setMsgCenter()
                .setMsg(unPayDo == null ? "余额不足" : ("余额不足，" + unPayDo.getContent()),
                        unPayDo != null)
                .setPositiveButton("我要充值", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent go_Intent = new Intent(mContext, RechargeActivity.class);
                        // Request code 104 lets the activity recognise the return from recharging.
                        mContext.startActivityForResult(go_Intent, 104);
                    }
                }).setNegativeButton( unPayDo == null ?
                "下次再说":"取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        }).show();
    }

    class ViewHodler {
        ImageView prop_view;
        ImageView btn_gift_longclick;
        //radio_longclick是系列道具的显示
        ImageView radio_longclick;
        TextView prop_name;
        TextView prop_price;
        TextView number;
        /**
         * Time of the last combo-button press on this row, checked against 300 ms to detect quick
         * repeat presses.
         */
        long downTime;
    }

    /**
     * Gift and count of the running combo; a giftNumber of 0 means no combo is running.
     */
    private int giftID = 0;
    private int giftNumber = 0;

    /**
     * The default constructor binds to the Looper of the thread creating the adapter, so messages
     * run there one at a time, in order.
     */
    private Handler longClickHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LongClick_Show:
                    try {
                        lianjiePIC.setVisibility(View.GONE);
                    } catch (NullPointerException nullPointerException) {
                    }
                    // Both balances are rechecked for the whole count; a silver-priced gift has
                    // lianjiGiftGold 0, so its gold test always passes.
                    if (F.user.getSilver() >= lianjiGiftSilver * giftNumber &&
                            F.user.getGold() >= lianjiGiftGold * giftNumber) {
                        radio_gift_Task.request(giftID, giftPropView.giftUserDo.getUid(), giftNumber);
                        wealthRefresh(lianjiGiftGold, lianjiGiftSilver, giftNumber);
                        mContext.generateUserAnimTipEnd(true);
                    } else {
                        showRechargeDialog();
                        mContext.generateUserAnimTipEnd(false);
                    }
                    Log.i("giftNumber", giftNumber + "个");
                    // Resets all combo state so the next tap starts a new combo.
                    giftNumber = 0;
                    giftID = 0;
                    lianji = false;
                    this.removeMessages(LongClick_Show);
                    lianjiGiftSilver = 0;
                    lianjiGiftGold = 0;

                    break;
                case LongClick_Begin:
                    // On the first count the combo button is made visible, which covers a combo
                    // started by a button press with no prior tap.
                    if (giftNumber == 0) {
                        lianjiePIC.setVisibility(View.VISIBLE);
                    }
                    // Checks the cost of one more. If the balance is short, the dialog shows and
                    // End sends what was already counted. E.g. silver 10 each, balance 35, count
                    // 3: 4 × 10 > 35, so the combo ends at 3.
                    if (!isEnoughMoney(lianjiGiftGold, lianjiGiftSilver, giftNumber + 1)) {
                        longClickHandler.removeMessages(LongClick_Begin);
                        longClickHandler.removeMessages(LongClick_Show);
                        longClickHandler.removeMessages(LongClick_End);
                        Message message = new Message();
                        message.what = LongClick_End;
                        sendMessage(message);
                        return;
                    }
                    giftNumber++;
                    // 连击时交替切换按钮图片
                    if (lianji) {
                        lianji = false;
                        lianjiePIC.setImageResource(R.drawable.gift_longclick_p);

                    } else {
                        lianji = true;
                        lianjiePIC.setImageResource(R.drawable.gift_longclick_n);
                    }
                    // Keeps the on-screen tip in step with the count.
                    mContext.generateUserAnimTipChangeNumber(giftNumber);
                    Message message = new Message();
                    message.what = LongClick_Begin;
                    // Repeats every 300 ms while the button is held; ACTION_UP or End removes the
                    // pending Begin.
                    sendMessageDelayed(message, 300);

                    break;
                case LongClick_End:
                    // Stops any pending count first, so the total can't change after it is sent.
                    removeMessages(LongClick_Begin);
                    lianjiePIC.setVisibility(View.GONE);
                    // Same send-and-reset as LongClick_Show, reached after a release timeout, a
                    // cancel, a switch to another gift or a failed balance check.
                    if (F.user.getSilver() >= lianjiGiftSilver * giftNumber &&
                            F.user.getGold() >= lianjiGiftGold * giftNumber) {
                        radio_gift_Task.request(giftID, giftPropView.giftUserDo.getUid(), giftNumber);
                        wealthRefresh(lianjiGiftGold, lianjiGiftSilver, giftNumber);
                        mContext.generateUserAnimTipEnd(true);
                    } else {
                        showRechargeDialog();
                        mContext.generateUserAnimTipEnd(false);
                    }
                    Log.i("giftNumber", giftNumber + "个");
                    giftNumber = 0;
                    giftID = 0;
                    lianji = false;
                    lianjiGiftSilver = 0;
                    lianjiGiftGold = 0;
                    break;
            }
        }
    };

    /**
     * Row name and price views are routed here, and taps on them do nothing.
     */
    @Override
    public void onClick(View v) {

    }

}
