/*
 * First registration step: the user enters a phone number, a verification code and a password.
 * "Get code" checks that the number is numeric and sends RequestValidRunnable to a worker thread.
 * Its handler calls reqSuccess, which starts a 60-second countdown on the button. "Submit" checks
 * the inputs, then sends MobileVerifyRunnable, whose result goes to MobileHandler. Each input
 * field keeps its cursor hidden and clears its hint on touch, and the hint comes back when the
 * field loses focus while empty.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.handler.MobileHandler;
import com.selrono.pp.handler.RequsetVailHandler;
import com.selrono.pp.runnable.MobileVerifyRunnable;
import com.selrono.pp.runnable.RequestValidRunnable;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MobileActivity extends BaseActivity implements View.OnClickListener {
    Handler reqHandler ;
    Handler moHandler ;
    EditText phone;
    EditText vaild;
    TextView back;
    TextView title_name;
    EditText password;
    Button getVerifi;
    Button post;
    Timer timer;
    /**
     * Seconds left in the countdown; the timer thread decrements it and the handler resets it to
     * 60 when it reaches 0.
     */
    int secondCount = 60;
    CheckBox check_user_protocol;
    TextView text_user_protocol;//用户协议
    /**
     * Created during construction on the main thread, so it runs countdown updates there. While
     * seconds remain, message 0 sets the label, e.g. "59秒"; at 0 it re-enables the button, stops
     * the timer and resets the count.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                if(secondCount > 0){
                    getVerifi.setText(String.format("%d秒", secondCount));
                }else{
                    getVerifi.setTextColor(getResources().getColor(R.color.title_bg_color));
                    getVerifi.setBackgroundResource(R.drawable.btn_default_dark_rectangle_selector);
                    getVerifi.setEnabled(true);
                    getVerifi.setText("重新获取");
                    timer.cancel();
                    timer.purge();
                    secondCount = 60;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_mobile);
        initView();
        PPApplication.getInstance().addActivity(this);

    }
    private void initView(){
        this.phone = (EditText) this.findViewById(R.id.phone);
        this.vaild = (EditText) this.findViewById(R.id.vaild);
        this.password = (EditText) this.findViewById(R.id.password);
        this.getVerifi = (Button) this.findViewById(R.id.getVerifi);
        this.post = (Button) this.findViewById(R.id.post);
        check_user_protocol=(CheckBox) this.findViewById(R.id.check_user_protocol);
        text_user_protocol = (TextView) this.findViewById(R.id.text_user_protocol);
        back = (TextView) this.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText("注册1/2");

        // Both handlers use the creating thread's Looper, so worker-thread results are handled on
        // the UI thread.
        reqHandler = new RequsetVailHandler(Looper.myLooper(),this);
        moHandler = new MobileHandler(Looper.myLooper(),this);
        getVerifi.setOnClickListener(this);
        post.setOnClickListener(this);
        back.setOnClickListener(this);
        text_user_protocol.setOnClickListener(this);

        // Making the title focusable in touch mode lets it hold focus instead of an input field,
        // which fits the hidden cursors set below.
        title_name.setFocusable(true);
        title_name.setFocusableInTouchMode(true);
        phone.setCursorVisible(false);
        vaild.setCursorVisible(false);
        password.setCursorVisible(false);
        phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phone.setCursorVisible(true);
                    phone.setHint("");
                }
                // Returning false lets the EditText still handle the touch normally, so focus and
                // typing work.
                return false;
            }
        });
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is restored only when focus leaves and the field is still blank; if
                // text was typed, the field stays as it is.
                if(!b && StringUtil.isBlank(phone.getText().toString())){
                    phone.setHint("请输入手机号码");
                }
            }
                                            }
        );
        vaild.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vaild.setCursorVisible(true);
                    vaild.setHint("");
                }
                return false;
            }
        });
        vaild.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b && StringUtil.isBlank(vaild.getText().toString())){
                    vaild.setHint("请输入验证码");
                }
            }
        }
        );

        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    password.setCursorVisible(true);
                    password.setHint("");
                }
                return false;
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b && StringUtil.isBlank(password.getText().toString())){
                    password.setHint("请设置登录密码");
                }
            }
        }
        );
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 返回
            case R.id.back:
                finish();
                break;
            case R.id.getVerifi:
                // 获取验证码
                String mobile = phone.getText().toString().trim();
                // Only a numeric check happens here; the stricter isMobileNO check is applied only
                // on submit.
                if(!StringUtil.isNumeric(mobile)){
                    Toast.makeText(this,"手机必须为数字哦~",Toast.LENGTH_SHORT).show();
                    return ;
                }
                RequestValidRunnable runnable = new RequestValidRunnable(mobile,true,reqHandler);
                ThreadUtil.execute(runnable);

                break;
            case R.id.post:
                // 注册
                String number = phone.getText().toString().trim();
                String token = vaild.getText().toString().trim();
                String pass = password.getText().toString().trim();
                // Checks run in order (phone format, code, password, protocol box), and the first
                // failure shows its toast and stops.
                if(!StringUtil.isMobileNO(number)){
                    Toast.makeText(this,"手机号码格式错误",Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(StringUtil.isBlank(token)){
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(StringUtil.isBlank(pass)){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(!check_user_protocol.isChecked()){
                    Toast.makeText(this,"请阅读并勾选用户服务协议哦~",Toast.LENGTH_SHORT).show();
                    return ;
                }

                MobileVerifyRunnable mo = new MobileVerifyRunnable(number,token,pass,moHandler);
                ThreadUtil.execute(mo);
                break;
                //用户协议
            case R.id.text_user_protocol:
                startActivity(ProtocolActivity.class);
                break;
            default:break;
        }
    }

    /**
     * 验证码按钮点击成功后设置
     */
    public void reqSuccess() {
        // Disables the button before the timer starts, so it stays off until the handler sees the
        // count reach 0.
        getVerifi.setEnabled(false);
        timer = new Timer();
        // The first tick comes after 1 s and then every 1 s, so 60 ticks take the count from 60 to
        // 0; the 60th tick makes the handler restore the button.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondCount--;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

}
