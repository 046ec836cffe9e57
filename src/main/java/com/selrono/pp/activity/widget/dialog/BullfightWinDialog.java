/*
 * Shows a result dialog for one round of a card game. It fills a result image and two texts from
 * the sign of the round's earnings, and draws up to five cards from image files read by path
 * through ImageUtil. showDialog drives the flow: initView binds the views, initData fills them,
 * then a TxDialog is sized and shown. The card bitmaps are kept in fields shared with
 * bitmapRecycle, which releases them when the layout is tapped or dismiss is called. A
 * no-one-joined flag replaces the earnings texts with a refund message.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.dao.domain.card.CardGroupDo;
import com.selrono.pp.dao.domain.card.enums.CardEnum;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ScreenUtil;

public class BullfightWinDialog {
    private Activity activity;
    private TxDialog dialog;
    /**
     * Copied from cardGroupDo in initData; its sign selects the win, break-even or lose branch.
     */
    private long earn;
    /**
     * When true, the last step of initData overwrites the earnings texts with a refund message.
     */
    private boolean NoOneJoin;
    private TextView dn_dialog_tv1, dn_dialog_tv2;
    private ImageView dn_finish_result, num_0_card_num_1, num_0_card_num_2, num_0_card_num_3, num_0_card_num_4,
            num_0_card_num_5;
    private ImageView color_0_card_1, color_0_card_2, color_0_card_3, color_0_card_4, color_0_card_5;
    private ImageView color_0_card_1_L, color_0_card_2_L, color_0_card_3_L, color_0_card_4_L, color_0_card_5_L;
    private CardGroupDo cardGroupDo;
    /**
     * Screen width read once in the constructor; showDialog uses it for the dialog width.
     */
    private int size;

    /**
     * Held as fields so bitmapRecycle can release them; each card in the loop overwrites them, so
     * afterwards they hold the last card's three bitmaps.
     */
    private Bitmap bitmap_num = null;
    private Bitmap bitmap_color = null;
    private Bitmap bitmap_color_L = null;
    private String color = null;

    public BullfightWinDialog(BullfightActivity activity, CardGroupDo cardGroupDo, boolean NoOneJoin) {
        this.activity = activity;
        this.NoOneJoin = NoOneJoin;
        this.cardGroupDo = cardGroupDo;
        size = ScreenUtil.getScreenWidth(activity);
    }

    /**
     * Nothing happens while the activity is finishing. Any earlier dialog is cancelled and a fresh
     * layout is inflated each time. initView must run before initData, because initData writes
     * into the views that initView looks up.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_bullfight_win,
                    null);
            initView(layout);
            initData();
            // A tap anywhere on the content runs Onclick, which recycles the bitmaps and closes
            // the dialog.
            layout.setOnClickListener(Onclick);
            dialog = new TxDialog(activity, R.style.dialog);
            // Width is 92% of the screen width, truncated, and height equals the full screen
            // width; for example, a 1080 px screen gives 993 by 1080.
            dialog.setDialogSize((int) (size * 0.92), ScreenUtil.getScreenWidth(activity));
            dialog.setMyContentView(layout);
            dialog.show();
        }
    }

    private void initData() {
        earn = cardGroupDo.getEarn();
        if (earn > 0) {
            dn_finish_result.setImageResource(R.drawable.dn_finish_win);
            dn_dialog_tv1.setText("获得胜利");
            // Only the win text gets an explicit plus sign; in the lose branch the number carries
            // its own minus, so -200 prints as -200 followed by the suffix.
            dn_dialog_tv2.setText("+" + earn + "银");
            dn_dialog_tv2.setTextColor(Color.parseColor("#ffe400"));
        } else if (earn == 0) {
            // INVISIBLE keeps the result image's space in the layout, while GONE removes the
            // amount text entirely.
            dn_finish_result.setVisibility(View.INVISIBLE);
            dn_dialog_tv2.setVisibility(View.GONE);
            dn_dialog_tv1.setText("额~本局盈亏为零，没输没赢");
        } else {
            dn_finish_result.setImageResource(R.drawable.dn_finish_lose);
            dn_dialog_tv1.setText("很遗憾输了");
            dn_dialog_tv2.setText(earn + "银");
            dn_dialog_tv2.setTextColor(Color.parseColor("#ffffff"));
        }

        // Each entry is a card id narrowed to byte for the CardEnum lookup. Its value and suit
        // build three asset paths: value 7 with suit 2 gives cards/dn_card_num_black_7.png,
        // cards/dn_card_color_2.png and cards/dn_card_color_2_b.png.
        for (int i = 0; i < cardGroupDo.getData().size(); i++) {
            int cardMum = CardEnum.getCardEnumById((byte) cardGroupDo.getData().get(i).intValue()).cardValue;
            int cardcolor = CardEnum.getCardEnumById((byte) cardGroupDo.getData().get(i).intValue()).color;
            // suits 2 and 4 use the black number images, all others the red ones
            if (cardcolor == 2 || cardcolor == 4) {
                color = "black_";
            } else {
                color = "red_";
            }

            bitmap_num = ImageUtil.readBitMap(activity, "cards/dn_card_num_" + color + cardMum + ".png");
            bitmap_color = ImageUtil.readBitMap(activity, "cards/dn_card_color_" + cardcolor + ".png");
            bitmap_color_L = ImageUtil.readBitMap(activity, "cards/dn_card_color_" + cardcolor + "_b.png");

            // The index picks one of five card slots; entries past index 4 match no case and are
            // not displayed.
            switch (i) {
                case 0:
                    num_0_card_num_1.setImageBitmap(bitmap_num);
                    color_0_card_1.setImageBitmap(bitmap_color);
                    color_0_card_1_L.setImageBitmap(bitmap_color_L);
                    break;
                case 1:
                    num_0_card_num_2.setImageBitmap(bitmap_num);
                    color_0_card_2.setImageBitmap(bitmap_color);
                    color_0_card_2_L.setImageBitmap(bitmap_color_L);
                    break;
                case 2:
                    num_0_card_num_3.setImageBitmap(bitmap_num);
                    color_0_card_3.setImageBitmap(bitmap_color);
                    color_0_card_3_L.setImageBitmap(bitmap_color_L);
                    break;
                case 3:
                    num_0_card_num_4.setImageBitmap(bitmap_num);
                    color_0_card_4.setImageBitmap(bitmap_color);
                    color_0_card_4_L.setImageBitmap(bitmap_color_L);
                    break;
                case 4:
                    num_0_card_num_5.setImageBitmap(bitmap_num);
                    color_0_card_5.setImageBitmap(bitmap_color);
                    color_0_card_5_L.setImageBitmap(bitmap_color_L);
                    break;
            }
        }

        // Checked last, so it overrides whatever the earnings branch set. The refund is the bet
        // times 48 with a long literal, so the product is computed as long; a bet of 100 gives
        // 4800.
        if (NoOneJoin) {
            dn_finish_result.setVisibility(View.INVISIBLE);
            dn_dialog_tv2.setVisibility(View.GONE);
            dn_dialog_tv1.setText("本局无人参加，本金" + cardGroupDo.getBet() * 48L + "银已返还");
        }
    }

    private void initView(LinearLayout layout) {
        dn_dialog_tv1 = (TextView) layout.findViewById(R.id.dn_dialog_tv1);
        dn_dialog_tv2 = (TextView) layout.findViewById(R.id.dn_dialog_tv2);
        dn_finish_result = (ImageView) layout.findViewById(R.id.dn_finish_result);
        num_0_card_num_1 = (ImageView) layout.findViewById(R.id.num_0_card_num_1);
        num_0_card_num_2 = (ImageView) layout.findViewById(R.id.num_0_card_num_2);
        num_0_card_num_3 = (ImageView) layout.findViewById(R.id.num_0_card_num_3);
        num_0_card_num_4 = (ImageView) layout.findViewById(R.id.num_0_card_num_4);
        num_0_card_num_5 = (ImageView) layout.findViewById(R.id.num_0_card_num_5);
        color_0_card_1 = (ImageView) layout.findViewById(R.id.color_0_card_1);
        color_0_card_2 = (ImageView) layout.findViewById(R.id.color_0_card_2);
        color_0_card_3 = (ImageView) layout.findViewById(R.id.color_0_card_3);
        color_0_card_4 = (ImageView) layout.findViewById(R.id.color_0_card_4);
        color_0_card_5 = (ImageView) layout.findViewById(R.id.color_0_card_5);
        color_0_card_1_L = (ImageView) layout.findViewById(R.id.color_0_card_1_L);
        color_0_card_2_L = (ImageView) layout.findViewById(R.id.color_0_card_2_L);
        color_0_card_3_L = (ImageView) layout.findViewById(R.id.color_0_card_3_L);
        color_0_card_4_L = (ImageView) layout.findViewById(R.id.color_0_card_4_L);
        color_0_card_5_L = (ImageView) layout.findViewById(R.id.color_0_card_5_L);
    }

    /**
     * Recycles before cancelling and then clears dialog, so a later dismiss call finds null and
     * does nothing.
     */
    private View.OnClickListener Onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                bitmapRecycle();
                dialog.cancel();
                dialog = null;
            }
        }
    };

    /**
     * Unlike Onclick, this keeps the dialog reference, so showDialog cancels it again before
     * building a new one.
     */
    public void dismiss() {
        if (dialog != null) {
            bitmapRecycle();
            dialog.dismiss();
        }
    }

    /**
     * Each bitmap is recycled once and its field nulled, so repeated calls skip what was already
     * released.
     */
    private void bitmapRecycle() {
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

}
