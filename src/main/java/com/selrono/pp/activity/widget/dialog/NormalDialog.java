/*
 * Builds a text-only alert dialog through chained calls. builder inflates the layout, hides every
 * optional view and creates the Dialog. setMsg and the button setters fill views and raise flags.
 * show lets setLayout pick which buttons appear from those flags, then shows the dialog. builder
 * must be called first, because every other method uses the views and the Dialog it creates, and
 * each button runs its listener and then dismisses.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.util.StringUtil;

/**
 * 这个Dialog，只展示纯文本，有一个文本内容和两个选择按钮，点击按钮后默认dismiss()掉整个dialog
 */
public class NormalDialog {
    private Context context;
    private Dialog dialog;
    /**
     * 特殊背景
     */
    private ImageView image_special_bg;
    /**
     * 特殊内容
     */
    private TextView txt_special_content;
    private TextView btn_neg, btn_pos;
    /**
     * Default display captured at construction; builder reads its width to size the background.
     */
    private Display display;
    private RelativeLayout lLayout_bg;
    /**
     * Raised by setMsg and the button setters and never cleared; setLayout reads them on each
     * show.
     */
    private boolean showMsg = false, showPosBtn = false, showNegBtn = false;

    public NormalDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a new view and Dialog and replaces the fields, so any settings made
     * before it are lost. It returns this so the setters can be chained.
     */
    public NormalDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_normal_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        image_special_bg = (ImageView) view.findViewById(R.id.image_special_bg);
        // Every optional view starts GONE; setMsg and setLayout turn on the ones in use.
        image_special_bg.setVisibility(View.GONE);
        txt_special_content = (TextView) view.findViewById(R.id.txt_special_content);
        txt_special_content.setVisibility(View.GONE);
        // Lets a long message scroll inside the text view.
        txt_special_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background is sized to 85% of the display width with
        // wrapped height; a 1080 px display gives 918.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置自定义提示内容
     *
     * @param isSpecial true:特殊状态 false:普通状态
     */
    public NormalDialog setMsg(String msg, boolean isSpecial) {
        showMsg = true;
        txt_special_content.setVisibility(View.VISIBLE);
        // A message that StringUtil.isBlank judges blank is replaced by a placeholder text.
        if (StringUtil.isBlank(msg)) {
            txt_special_content.setText("内容");
        } else {
            txt_special_content.setText(msg);
        }
        // Special mode shows the background image with white text; normal mode hides the image and
        // uses dark text, so a second setMsg call switches between the two.
        if (isSpecial) {
            image_special_bg.setVisibility(View.VISIBLE);
            txt_special_content.setTextColor(Color.WHITE);
        } else {
            image_special_bg.setVisibility(View.GONE);
            txt_special_content.setTextColor(Color.parseColor("#1c1c1c"));
        }

        return this;
    }

    /**
     * 设置提示内容居中
     */
    public NormalDialog setMsgCenter() {
        txt_special_content.setGravity(Gravity.CENTER);

        return this;
    }

    /**
     * 设置dialog是否可以取消
     *
     * @param cancel false:不可以
     */
    public NormalDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置positive按钮的文字和监听
     */
    public NormalDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Only the exact empty string gets the default label; any other value, including spaces
        // only, is shown as given.
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is dismissed only after it
                // returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置negative按钮的文字和监听
     */
    public NormalDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button: listener first, then dismiss.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Turns the flags into visible buttons and backgrounds. Of the four flag combinations, exactly
     * one block below applies.
     */
    private void setLayout() {
        if (showMsg) {
            txt_special_content.setVisibility(View.VISIBLE);
        }

        // With no button configured, a lone default positive button is shown that only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Both buttons configured: each is shown with its own background; a single configured
        // button is shown alone in the blocks after this.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.btn_default_rectangle_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.btn_recharge_cancel);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.btn_default_rectangle_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.btn_recharge_cancel);
        }
    }

    /**
     * setLayout runs here, after all setters, because it reads the flags they raise.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

}
