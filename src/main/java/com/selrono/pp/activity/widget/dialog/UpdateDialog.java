/*
 * Shows an update prompt for an UpdateDo and, on confirm, downloads its APK into F.USER_APK_LOCAL
 * and offers to install it. showDialog builds the prompt, and its confirm button calls
 * downLoadApkFile, which creates the folder and lets progress open a ProgressDialog and start an
 * UpdateThread. The thread streams the file and sends percentages to handler, which moves the bar.
 * On success haveDownLoad posts an install prompt through the handler given to the constructor.
 * pBar is shared by the UI code, the key listener, handler and the thread, and is assigned before
 * the thread starts.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.UpdateDo;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDialog {
    
    private BaseActivity activity;
    private Button buttonOk;
    private Button buttonNo;
    private UpdateDo update;
    private TextView tip;
    private TextView content;
    /**
     * Screen width read once at construction; initView sizes the prompt from it.
     */
    private int size;
    private TxDialog txDialog;
    private PropertiesUtil prop;
    
    private ProgressDialog  pBar;                   
    UpdateThread thread = null;
    /**
     * Handler supplied by the caller; haveDownLoad builds the install prompt on its thread rather
     * than on the download thread.
     */
    private Handler haveDownHandler;

    /**
     * 监听Dialog中按键事件
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        // pBar is made non-cancelable in progress, so the back key would not close it; on back
        // key-down this dismisses it, and returning false leaves the event to the dialog's normal
        // handling.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                pBar.dismiss();
            }
            return false;
        }
    };
    
    /**
     * Built with the no-argument constructor in a field initializer, so it runs on the looper of
     * the thread that constructs UpdateDialog. msg.what carries a percentage: at 100 or more the
     * bar is cancelled, and the value is still set after that.
     */
    @SuppressWarnings("deprecation")
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what>=100){
                pBar.cancel();
            }
            pBar.setProgress(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * @param activity
     * @param handler
     * @param update
     */
    public UpdateDialog(BaseActivity activity, Handler handler, UpdateDo update) {

        // Only stores the inputs; no view is built until showDialog.
        this.activity = activity;
        this.update = update;
        this.haveDownHandler = handler;
        this.size = ScreenUtil.getScreenWidth(activity);

    }

    /**
     * Inflates confirm_dialog with no parent and hands its root to initView, so each call builds a
     * fresh layout and dialog.
     */
    public void showDialog() {

        LinearLayout buyLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.confirm_dialog,
                null);
        initView(buyLayout);

    }

    /**
     * @param vipLayout
     */
    private void initView(LinearLayout vipLayout) {
        // Cancels any prompt left from an earlier showDialog call so two prompts never stack.
        if (txDialog!=null){
            txDialog.cancel ();
            txDialog = null;
        }
        tip = (TextView)vipLayout.findViewById (R.id.tip);
        buttonOk = (Button) vipLayout.findViewById(R.id.ok);
        content = (TextView) vipLayout.findViewById(R.id.content);
        buttonNo = (Button) vipLayout.findViewById(R.id.cancle);
        tip.setText (update.getTitle ());
        content.setText(update.getTip ());
        buttonOk.setText ("更新");
        buttonOk.setOnClickListener (new OnClickListener () {
            
            @Override
            public void onClick(View view) {

                downLoadApkFile(update.getUrl(),update.getTitle ());
            }
        });
        //如果是强制更新则隐藏取消
        if(update.isForce ()){
            buttonNo.setVisibility (View.GONE);
            buttonOk.setBackgroundResource (R.drawable.btn_default_dark_rectangle_selector);
        }
        buttonNo.setText ("以后再说");
        buttonNo.setOnClickListener(buttonNoOnclick);

        txDialog =new TxDialog(activity, R.style.dialog);
        // Width is 92% of the cached screen width, e.g. 1080 px gives (int) 993.6 = 993; the
        // second argument is the screen width read again.
        txDialog.setDialogSize((int) (size * 0.92),
                ScreenUtil.getScreenWidth(activity));
        txDialog.setMyContentView(vipLayout);
        // A forced update makes the prompt non-cancelable, so back cannot close it and, with the
        // cancel button hidden, only the update button remains.
        if(update.isForce ()){
            txDialog.setCancelable (!update.isForce ());
        }
        txDialog.show();
    }

    /**
     * FileOutputStream fails when the parent folder is missing, so the folder is created before
     * any download starts.
     */
    private void downLoadApkFile(String url, String fileName) {
        
        File dirFile = new File(F.USER_APK_LOCAL);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        progress("正在下载", "请稍等", url,fileName);
        
    }

    /**
     * Names the file qinqin_<title>.apk, e.g. title 2.0 gives qinqin_2.0.apk, and removes any
     * earlier copy. pBar must be assigned before thread.start, because the thread, handler and key
     * listener all read that field; the bar runs from 0 to 100 to match the percentages the thread
     * sends.
     */
    private void progress(String titleid,String message,String url,String title){
        String fileName = "qinqin_"+title+".apk";
        final File downLoadApk = new File(F.USER_APK_LOCAL,fileName);
        if(downLoadApk.exists()){
            downLoadApk.delete();
        }
        
        pBar = new ProgressDialog(activity);
        thread = new UpdateThread(url, fileName);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setMessage(message);
        pBar.setTitle(titleid);
        pBar.setProgress(0);
        pBar.setMax(100);
        pBar.setCancelable(false);
        pBar.setOnKeyListener(onKeyListener);        // 设置Dialog按键监听事件
        pBar.show();
        thread.start();
    }
    

    
    
    
    /**
     * Runs the HTTP GET off the UI thread; url and fileName are fixed when the thread is created.
     */
    class UpdateThread extends Thread{
        private String url;
        private String fileName;
        public UpdateThread(String url,String fileName){
            this.url = url;
            this.fileName  = fileName;
        }
        public void run() {
            
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Only status 200 writes a file; 404 shows a toast, and any other status takes no
                // further action.
                if(statusCode == 200){
                    
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    long fileSize = httpEntity.getContentLength();
                    if (is == null) {
                        throw new RuntimeException("isStream is null");
                    }
                    final File file = new File(F.USER_APK_LOCAL,fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int i = 0;
                    //下载一个写一个
                    while((ch = is.read(buf))>0){
                        i += ch;
                        fos.write(buf, 0, ch);
                        handler.sendEmptyMessage((int)(i*100/fileSize));
                    }
                    is.close();
                    fos.close();
                    // Called only after both streams are closed, so the file is complete before
                    // the install prompt can open it.
                    haveDownLoad(fileName);
                }else{
                    if(statusCode ==404){
                        // A Toast needs a Looper on the calling thread, so this worker prepares
                        // one; loop() then keeps the thread running its queue so the toast can be
                        // shown.
                        Looper.prepare();
                        Toast toast = Toast.makeText (activity, "未找到对应的Apk文件！", Toast.LENGTH_LONG);
                        pBar.cancel();
                        toast.show ();
                        Looper.loop();
                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the partial file is removed, and the bar and toast are
                    // handled on the handler's thread.
                    new File(F.USER_APK_LOCAL,fileName).delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pBar.cancel();
                            Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    });
            }
        }

    }
    

    
    /**
     * 下载完毕
     * @param fileName
     */
    protected void haveDownLoad(final String fileName) {

        pBar.cancel();
        // The prompt is not cancelable, so the user must choose install or cancel; cancel deletes
        // the downloaded APK.
        haveDownHandler.post(new Runnable (){

            @Override
            public void run() {

                Dialog installDialog = new AlertDialog.Builder(activity)
                .setTitle("下载完成")
                .setMessage("是否安装新的应用")
                .setPositiveButton("安装",new DialogInterface.OnClickListener() {
                
                        @Override
                        public void onClick(DialogInterface dialog ,int which) {
                            installNewApk(fileName);
                        }

                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
 
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    //删除下载的 apk 包
                                    File downLoadApk = new File(F.USER_APK_LOCAL,fileName);
                                    if(downLoadApk.exists()){
                                        downLoadApk.delete();
                                    }
                                    
                                }
                            }).create();// 创建
                installDialog.setCancelable(false);
                installDialog.show();
            }
            
        });

    }
    

    
/**
 * 安装新的应用
 * @param fileName
 */
    private void installNewApk(String fileName) {

        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
        // NEW_TASK starts it as a separate task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(F.USER_APK_LOCAL,fileName)),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
    
    

    /**
     * 取消
     */
    private OnClickListener buttonNoOnclick = new OnClickListener() {
        // Cancels the prompt and clears txDialog, so the next initView has nothing to cancel.
        @Override
        public void onClick(View v) {

            if (txDialog != null) {
                txDialog.cancel();
                txDialog = null;
            }
        }
    };

    /**
     * Returns the url from its last '/' on, keeping the slash: a/b/c.apk gives /c.apk. A url that
     * StringUtil.isNotBlank rejects gives test.apk.
     */
    public static String getApkName(String url){
        if(StringUtil.isNotBlank (url)){
            return url.substring (url.lastIndexOf ("/"),url.length ());
        }else{
            return "test.apk";
        }
    }
    
}
