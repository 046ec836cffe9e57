package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.adapter.MessageAdapter;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.util.AsyncJob;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.swipemenulistview.SwipeMenu;
import com.selrono.pp.view.swipemenulistview.SwipeMenuCreator;
import com.selrono.pp.view.swipemenulistview.SwipeMenuItem;
import com.selrono.pp.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 消息
 */
public class TMMsgActivity extends BaseActivity {
    MessageAdapter adapter;
    SwipeMenuListView list;
    List<ChatFo> userChats = new ArrayList<ChatFo>();
    // what refreshData loaded, off the UI thread; refreshView hands it to the list's adapter
    private final AtomicReference<List<ChatFo>> loaded = new AtomicReference<List<ChatFo>>();
    private List<ChatDo> chatDos = new ArrayList<ChatDo>();
    ChatDao chatDao;
    GroupChatDao groupChatDao;
    int iUserNews = 0; //未读消息数量
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_msg);
        initView();
        initData();
    }

    private void initView() {
        list = (SwipeMenuListView) findViewById(R.id.list);
    }

    private void initData() {
        chatDao = ChatDao.getInstance(this);
        groupChatDao = GroupChatDao.getInstance(this);
        adapter = new MessageAdapter(this, userChats,false);
        handler = new Handler(Looper.myLooper());
        chatDos = chatDao.getChatsByCtime(F.user.getUid(), SystemUid.MESSAGE.uid,Long.MAX_VALUE, 20);
        for (int i=0 ; i<chatDos.size() ; i++){
            if(chatDos.get(i).getType() == 1){
                chatDao.removeChat(chatDos.get(i).get_id());
            }
        }

        list.setAdapter(adapter);
        list.setAlwaysDrawnWithCacheEnabled(true);
        list.setDrawingCacheEnabled(true);


        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#ff4141")));
                // set item width
                openItem.setWidth(ScreenUtil.dip2px(mBaseContext,90));
                //设置图标
                openItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        list.setMenuCreator(creator);

        // step 2. listener item click event
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                userChats.size();
                ChatFo item = userChats.get(position);
                switch (index) {
                    case 0:
                        // delete
                        if(NumericUtil.isNullOr0(userChats.get(position).getGid())){
                            if(!NumericUtil.isNullOr0(item.getFuid()) && -1 == item.getFuid()){
                                PropertiesUtil.getInstance().setString(F.user.getUid()+"_TA","");
                                PropertiesUtil.getInstance().setString(F.user.getUid()+"_Mine","");
                                ChatAnonymousDao.getInstance(TMMsgActivity.this).clear();
                                PropertiesUtil.getInstance().setString(F.user.getUid()+"ANONY_LIKE_MY","");
                                PropertiesUtil.getInstance().setString(F.user.getUid()+"ANONY_LIKE_TA","");
                                MessageManager.getInstance().readAnonyMessage();
                            }else{
                                if(item.getType() == Protocol.RECOMMENT){
                                    Toast.makeText(mBaseContext, "删除了它，就没有爱了", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                ChatDao.getInstance(TMMsgActivity.this).removeChats(Integer.valueOf(F.user.getUid()),item.getFuid());
                                MessageManager.getInstance().readMessage(item.getFuid(),System.currentTimeMillis());
                            }
                        }else{
                            groupChatDao.removeChats(item.getGid());
                        }
                        userChats.remove(position);
                        adapter.notifyDataSetChanged();
                        BaseActivity.getActivity(MainActivity.class).showMessageNew();
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isScrolling = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Glide.with(TMMsgActivity.this).resumeRequests();
                    isScrolling = true;
                } else if (isScrolling) {
                    Glide.with(TMMsgActivity.this).pauseRequests();
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TMMsgActivity.isMSGTop = false;
                ChatFo item = userChats.get(position);
                if(NumericUtil.isNotNullOr0(item.getGid())){
                    Intent sm = new Intent(mBaseContext, ChatGroupActivity.class);
                    GroupDo group = new GroupDo();
                    group.setUid(item.getUid());
                    group.setId(item.getGid());
                    group.setGnick(item.getFnick());
                    group.setGface(item.getFface());
                    sm.putExtra("kg",group);
                    startActivityForResult(sm,109);
                }else{
                    if(Protocol.isSysMessage(item.getFuid())){
                        //系统消息
                        if(SystemUid.LOOK_ME.uid == item.getFuid()){
                            Intent go_Intent = new Intent(mBaseContext,LookMeActivity.class);
                            startActivity(go_Intent);
                        }else if(SystemUid.DEFAULT.uid == item.getFuid()){
                            //官方消息
                            Intent sm = new Intent(mBaseContext, ChatActivity.class);
                            UserDo user = new UserDo();
                            user.setUid(item.getFuid());
                            sm.putExtra("kf",user);
                            startActivity(sm);
                        }else if(SystemUid.FAMILY.uid == item.getFuid()){
                            //家族消息
                            Intent fm = new Intent(mBaseContext,ChatActivity.class);
                            UserDo user = new UserDo();
                            user.setUid(item.getFuid());
                            fm.putExtra("kf",user);
                            startActivity(fm);
                        }else if(SystemUid.RADIO.uid == item.getFuid()){
                            //小电台
                            Intent sm = new Intent(mBaseContext, ChatActivity.class);
                            UserDo user = new UserDo();
                            user.setUid(item.getFuid());
                            sm.putExtra("kf",user);
                            startActivity(sm);
                        }else if(SystemUid.MESSAGE.uid == item.getFuid()){
                            //动态消息
                            Intent dt = new Intent(mBaseContext, TRDynamicActivity.class);
                            startActivity(dt);
                        }else if(SystemUid.GROUP.uid == item.getFuid()){

                        }else if(-1 == item.getFuid()){
                            Intent dt = new Intent(mBaseContext, TMAnonyMsgActivity.class);
                            startActivity(dt);
                        }
                    }else{
                        Intent sm = new Intent(mBaseContext, ChatActivity.class);
                        UserDo user = UserDao.getInstance(TMMsgActivity.this).getUser(item.getFuid());
                        if(user == null){
                            user = new UserDo();
                            user.setUid(item.getFuid());
                            user.setNick(item.getFnick());
                            user.setFace(item.getFface());
                            user.setSex(item.getFsex());
                            user.setSfz(item.getSfz() == null?false:item.getSfz());
                        }
                        sm.putExtra("kf",user);
                        startActivityForResult(sm,109);
                    }
                }

            }
        });

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refreshView();
        }
    };

    public void receiveMessage(){
        if(TMMsgActivity.isMSGTop){
            refresh();
        }
    }

    @Override
    public void receiveMessage(Object message) {

    }

    public void refresh(){
        new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        refreshData();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(final Boolean result) {
                        handler.post(runnable);
                    }
                })
                .create().start();
    }

    public void refreshView(){
        dismissProgressDialog();
        List<ChatFo> fresh = loaded.getAndSet(null);
        if (fresh != null) {
            userChats.clear();
            userChats.addAll(fresh);
        }
        if(iUserNews > 0){
            if(iUserNews < 100){
                BaseActivity.getActivity(MainActivity.class).newMsg.setText(""+ iUserNews);
                BaseActivity.getActivity(MainActivity.class).newMsg.setBackgroundResource(R.drawable.tab_unread_bg);
            }else{
                BaseActivity.getActivity(MainActivity.class).newMsg.setText("");
                BaseActivity.getActivity(MainActivity.class).newMsg.setBackgroundResource(R.drawable.message_99);
            }
            BaseActivity.getActivity(MainActivity.class).newMsg.setVisibility(View.VISIBLE);
            if(getActivity(TabMessageActivity.class).index != 0){
                getActivity(TabMessageActivity.class).setMsgRedPoint(true);
            }else{
                getActivity(TabMessageActivity.class).setMsgRedPoint(false);
            }
        }else{
            BaseActivity.getActivity(MainActivity.class).newMsg.setVisibility(View.GONE);
            getActivity(TabMessageActivity.class).setMsgRedPoint(false);
        }
        adapter.notifyDataSetChanged();
    }

    boolean isFirst = true;

    // one load at a time: a load that read the chats first must not hand its list over last
    public synchronized void refreshData(){
        //数量置0
        iUserNews = 0;
        List<ChatFo> fos = new ArrayList<ChatFo>();
        List<ChatFo> chatFos = chatDao.getChatFos(F.user.getUid());
        List<ChatFo> groupChatFos = groupChatDao.getChatFos();
        if (chatFos != null) {
            fos.addAll(chatFos);
        }
        if (groupChatFos != null) {
            fos.addAll(groupChatFos);
        }

        if(fos == null || fos.size() == 0){
            return;
        }

        sortListChatFo(fos);

        List<ChatFo> uc = new ArrayList<ChatFo>();

        List<ChatFo> lookme = new ArrayList<ChatFo>();
        List<ChatFo> temp = new ArrayList<ChatFo>();

        for(ChatFo fo:fos){
            if(NumericUtil.isNullOr0(fo.getGid())){

                if (fo.getFuid() == SystemUid.MESSAGE.uid) {
                    uc.add(fo);
                } else if(fo.getFuid() == SystemUid.LOOK_ME.uid){
                    lookme.add(fo);
                } else {
                    temp.add(fo);
                }
                if(fo.getFuid()!=SystemUid.LOOK_ME.uid){
                    iUserNews += fo.getNews();
                }
            }else{
                boolean isTop = false;
                for (int i = 0 ; i < F.gids_Top.size() ; i++){
                    if (F.gids_Top.get(i) == fo.getGid()){
                        isTop = true;
                    }
                }
                if(isTop){
                    uc.add(fo);
                }else {
                    temp.add(fo);
                }
                iUserNews += fo.getNews();
            }
        }

        if(lookme.size()>0){
            uc.addAll(lookme);
        }
        uc.addAll(temp);

        loaded.set(uc);
    }

    public void setMessageReaded(){
        if(userChats != null){
            for(int i=0;i<userChats.size();i++){
                if(NumericUtil.isNullOr0(userChats.get(i).getGid())){
                    MessageManager.getInstance().readMessage(userChats.get(i).getFuid(), System.currentTimeMillis());
                }else{
                    MessageManager.getInstance().readGroupMessage(userChats.get(i).getGid());
                }
            }
            refreshData();
            refreshView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst){
            showProgressDialog(mBaseContext);
            isFirst = false;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                isMSGTop = true;
                List<ChatDo> chatDos = chatDao.getChatsByCtime(F.user.getUid(), SystemUid.MESSAGE.uid,Long.MAX_VALUE, 20);
                if (chatDos.size() == 0) {
                    // 第一次添加动态消息
                    ChatMessageDo txt = new ChatMessageDo();
                    txt.setCid(0);
                    txt.setLikes(0);
                    txt.setMid(1);
                    txt.setNick("好友");
                    ChatDo chat = new ChatDo();
                    chat.setContent(JsonUtil.Object2Json(txt));
                    chat.setCtime(System.currentTimeMillis());
                    chat.setFuid(SystemUid.MESSAGE.uid);
                    chat.setFsex(0);

                    chat.setReceive(false);
                    chat.setState(true);
                    chat.setRead(true);
                    chat.setUid(F.user.getUid());
                    chat.setType(102);
                    chatDao.addChat(chat);
                }
                refreshData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        isMSGTop = false;
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

    //list排序：按时间倒序
    public void sortListChatFo(List<ChatFo> userChats) {
        Collections.sort(userChats, new Comparator<ChatFo>() {
            @Override
            public int compare(ChatFo gf1, ChatFo gf2) {
                return Long.compare(gf2.getCtime(), gf1.getCtime());
            }
        });
    }

    public static boolean isMSGTop = false;


    private long mExitTime;

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                super.onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
