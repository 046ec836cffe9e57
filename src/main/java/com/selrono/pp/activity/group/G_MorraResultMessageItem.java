/*
 * Renders a group-chat message that shows the outcome of a morra round between two users, an F
 * side and a T side. onInitViews inflates the layout and caches its views, which onFillMessage
 * then fills. onFillMessage parses the message content into a ChatMotifyDo and keeps it in
 * chatMotifyDo. It sets both avatars and hand images, colours the stake, and hands the uids and
 * types to setMorraImage. setMorraImage chooses the result text and image by whether the uid from
 * F.user is one of the two players. The text builders and finalMoney read chatMotifyDo, so they
 * only work after a successful parse.
 */
package com.selrono.pp.activity.group;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.chat.ChatMotifyDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;

public class G_MorraResultMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {

    CircularImage face_TA, face_ME;
    ImageView image_TA, image_ME;
    TextView text_result;
    RelativeLayout layout1;
    ImageView image_result;
    TextView text_amount;
    Activity context;
    /**
     * Scratch span reused by the three text builders; each nickname overwrites it before it is
     * appended.
     */
    SpannableString spanText = null;
    /**
     * Assigned only when parsing succeeds, and stays null otherwise; setMorraImage, finalMoney and
     * the text builders all dereference it.
     */
    ChatMotifyDo chatMotifyDo;

    public G_MorraResultMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
        this.context = context;
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_morra_result, null);
        face_TA = (CircularImage) view.findViewById(R.id.face_TA);
        face_ME = (CircularImage) view.findViewById(R.id.face_ME);
        image_TA = (ImageView) view.findViewById(R.id.image_TA);
        image_ME = (ImageView) view.findViewById(R.id.image_ME);
        image_result = (ImageView) view.findViewById(R.id.image_result);
        text_amount = (TextView) view.findViewById(R.id.text_amount);
        text_result = (TextView) view.findViewById(R.id.text_result);
        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);

        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatMotifyDo motifyDo = JsonUtil.Json2T(mMsg.getContent(),ChatMotifyDo.class);

        // On a failed parse layout1 is hidden and nothing else runs, so no long-press listener is
        // attached either.
        if (motifyDo == null) {
            layout1.setVisibility(View.GONE);
        }else {
            chatMotifyDo = motifyDo;
            ImageUtil.setImageFast(motifyDo.getFface(), this.face_TA, R.drawable.photo_default);
            ImageUtil.setImageFast(motifyDo.getTface(), this.face_ME, R.drawable.photo_default);
            this.image_TA.setImageResource(getLeftMorraImage(motifyDo.getFtype()));
            this.image_ME.setImageResource(getRightMorraImage(motifyDo.getTtype()));
            // Uses the same test as finalMoney: a nonzero gold selects the gold colour, otherwise
            // silver. For example, gold 0 and silver 50 give the silver colour and the text
            // "50银币".
            this.text_amount.setTextColor(NumericUtil.isNotNullOr0(Long.valueOf(motifyDo.getGold())) ? this.mContext.getResources().getColor(
                    R.color.gold) : this.mContext.getResources().getColor(R.color.silver));
            this.setMorraImage(motifyDo.getFuid(), motifyDo.getFtype(), motifyDo.getTuid(), motifyDo.getTtype());
            // The tag is how onLongClick recovers the message from the view it receives.
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }

    }

    /**
     * 获取标签图
     */
    private int getLeftMorraImage(int TA) {
        // Maps the F-side type id through MorraEnum to a left-facing drawable; any other enum
        // value falls back to photo_default.
        MorraEnum morra = MorraEnum.getMorraEnumById(TA);
        int image = 0;
        switch (morra) {
            case STONE:
                image = R.drawable.morra_bao_left;
                break;
            case SCISSORS:
                image = R.drawable.morra_jian_left;
                break;
            case PAPER:
                image = R.drawable.morra_bu_left;
                break;
            default:
                image = R.drawable.photo_default;
                break;
        }
        return image;
    }

    /**
     * 获取标签图
     */
    private int getRightMorraImage(int ME) {
        // Same mapping as getLeftMorraImage, but with the right-facing "_p" drawables used for the
        // T side.
        MorraEnum morra = MorraEnum.getMorraEnumById(ME);
        int image = 0;
        switch (morra) {
            case STONE:
                image = R.drawable.morra_bao_p;
                break;
            case SCISSORS:
                image = R.drawable.morra_jian_p;
                break;
            case PAPER:
                image = R.drawable.morra_bu_p;
                break;
            default:
                image = R.drawable.photo_default;
                break;
        }
        return image;
    }

    /**
     * 根据双方出拳显示结果图和结果文字
     */
    private void setMorraImage(int FUid, int FResult, int TUId, int TResult) {
        // The outcome comes from the two types in F-then-T order; the branches below then resolve
        // it against the T uid.
        MorraRuleEnum morra = MorraRuleEnum.getResultByType(FResult, TResult);
        int lose = R.drawable.morra_lose;
        // Stays false for EQUAL. For WIN and FAIL it is true when the current user is on the
        // winning side, as computed in each case.
        boolean result = false;

        switch (morra) {
            case WIN:
                // WIN: if the current uid equals TUId, it shows the WIN text and the morra_win
                // image. For example, TUId 7 with current uid 7 gives "win", while current uid 3
                // with Fuid 3 gives the FAIL text and morra_lose.
                result = TUId == F.user.getUid();
                // Participants see a first-person result and the amount. Anyone else sees a
                // sentence naming both players, the morra_other image, and no amount.
                if(chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()){
                    this.text_amount.setVisibility(View.VISIBLE);
                    this.text_result.setText(TUId == F.user.getUid() ? MorraRuleEnum.WIN.desc : MorraRuleEnum.FAIL.desc);
                    this.image_result.setImageResource(TUId == F.user.getUid() ? R.drawable.morra_win : R.drawable.morra_lose);
                }else{
                    this.text_amount.setVisibility(View.GONE);
                    if(TUId == F.user.getUid()) {
                        getWinTxt(result);
                    }else {
                        getLoseTxt(result);
                    }
                    this.image_result.setImageResource(R.drawable.morra_other);
                }
                break;
            case FAIL:
                // FAIL mirrors WIN with the roles swapped: result is true unless the current user
                // is the T side.
                result = TUId == F.user.getUid() ? false : true;
                if(chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()){
                    this.text_amount.setVisibility(View.VISIBLE);
                    this.text_result.setText(TUId == F.user.getUid() ? MorraRuleEnum.FAIL.desc : MorraRuleEnum.WIN.desc);
                    this.image_result.setImageResource(TUId == F.user.getUid() ? lose : R.drawable.morra_win);
                }else{
                    this.text_amount.setVisibility(View.GONE);
                    // As in the WIN branch, the current uid is neither player here, so getWinTxt
                    // is the branch that runs.
                    if(TUId == F.user.getUid()) {
                        getLoseTxt(result);
                    }else {
                        getWinTxt(result);
                    }
                    this.image_result.setImageResource(R.drawable.morra_other);
                }
                break;
            case EQUAL:
                // A draw never shows the amount, for participants or anyone else.
                this.text_amount.setVisibility(View.GONE);
                if(chatMotifyDo.getFuid() == F.user.getUid() || chatMotifyDo.getTuid() == F.user.getUid()){
                    this.text_result.setText(MorraRuleEnum.EQUAL.desc);
                    this.image_result.setImageResource(R.drawable.morra_equal);
                }else{
                    getEqualTxt();
                    this.image_result.setImageResource(R.drawable.morra_other);
                }

                break;
        }
        // Runs for every outcome, so the amount text is filled even when the view is hidden.
        this.text_amount.setText(finalMoney(result));
    }

    /**
     * 结算
     */
    public String finalMoney(boolean result) {
        // A nonzero gold value wins over silver. For example, gold 20 with silver 5 gives "20金币".
        String money;
        money = NumericUtil.isNotNullOr0(Long.valueOf(chatMotifyDo.getGold()))
                ? chatMotifyDo.getGold() + "金币"
                : chatMotifyDo.getSilver() + "银币";
        return money;
    }

    /**
     * Clears the text, then appends Fnick and Tnick, each fully spanned in text_dark, around a
     * fixed phrase, and ends with the amount from finalMoney.
     */
    public void getWinTxt(boolean result) {
        text_result.setText("");
        spanText = new SpannableString(chatMotifyDo.getFnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" 猜拳赢了 ");
        spanText = new SpannableString(chatMotifyDo.getTnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" "+finalMoney(result));
    }

    /**
     * Same layout as getWinTxt, but with the losing phrase between the two nicknames.
     */
    public void getLoseTxt(boolean result) {
        text_result.setText("");
        spanText = new SpannableString(chatMotifyDo.getFnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" 猜拳输给 ");
        spanText = new SpannableString(chatMotifyDo.getTnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" "+finalMoney(result));
    }

    /**
     * Draw sentence: the two coloured nicknames are joined by fixed phrases, with no amount.
     */
    public void getEqualTxt() {
        text_result.setText("");
        spanText = new SpannableString(chatMotifyDo.getFnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getFnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" 与 ");
        spanText = new SpannableString(chatMotifyDo.getTnick());
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.text_dark)), 0, chatMotifyDo.getTnick().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text_result.append(spanText);
        text_result.append(" 战成平手");
    }

    @Override
    public boolean onLongClick(View view) {
        ((ChatGroupActivity) mContext).showChatAction(view, (GroupChatDo) view.getTag(), false);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
