/*
 * Singleton that marks private, anonymous and group chats as read. It reports reads to the server
 * through a background ChatService call and marks them locally through the matching DAO. When the
 * local unread count reaches zero, it asks MainActivity to update its new-message indicator. The
 * DAOs are built from F.APPLICATION when the class loads, so that must be set before first use.
 */
package com.selrono.pp.manager;

import android.os.AsyncTask;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.service.ChatService;
import com.selrono.pp.service.PPResultDo;

import java.util.List;

/**
 * 消息管理
 *
 */
public class MessageManager {
    private static MessageManager INSTANCE = new MessageManager();
    private ChatDao chatDao = new ChatDao(F.APPLICATION);
    private GroupChatDao groupChatDao = new GroupChatDao(F.APPLICATION);
    private ChatAnonymousDao chatAnonymousDao = new ChatAnonymousDao(F.APPLICATION);

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    private MessageManager() {
    }

    /**
     * Background call that reports a chat as read. params[0] is the other user's id and ctime is
     * passed through, defaulting to 0 with the no-argument constructor. It always returns null.
     */
    class ReadMsgTask extends AsyncTask<Integer, Integer, PPResultDo> {
        public long ctime = 0;

        public ReadMsgTask() {
        }

        public ReadMsgTask(long ctime) {
            this.ctime = ctime;
        }

        @Override
        protected PPResultDo doInBackground(Integer... params) {
            ChatService.getInstance().readByUid(params[0], ctime);
            return null;
        }
    }

    /**
     * 设置私信已读
     */
    public void readMessage(Integer fuid, long ctime) {
        //设置服务器消息已读
        new ReadMsgTask(ctime).execute(fuid);

        //设置本地消息已读
        chatDao.readLocalChat(fuid);
        // The server call runs asynchronously, so this count reflects only the local update just
        // made.
        int unreads = chatDao.getUnreadMessages();
        if (unreads == 0) {
            // MainActivity must be registered with BaseActivity for this call to reach it.
            BaseActivity.getActivity(MainActivity.class).showMessageNew();
        }
    }

    /**
     * 更新在线消息
     */
    public void readMessageOnline(Integer fuid, long ctime) {
        //设置服务器消息已读
        new ReadMsgTask(ctime).execute(fuid);
    }

    /**
     * 读匿名私信
     */
    public void readAnonyMessage(Integer fuid, long ctime) {
        // 设置服务器消息已读
        new ReadMsgTask(ctime).execute(fuid);

        // 设置本地消息已读
        chatAnonymousDao.readLocalChat(fuid);
        int unreads = chatAnonymousDao.getUnreadMessages();
        if (unreads == 0) {
            BaseActivity.getActivity(MainActivity.class).showMessageNew();
        }
    }

    /**
     * 全部读统计
     */
    public void readAnonyMessage() {
        // Marks every anonymous chat of the current user, stamping each server call with the
        // current time. A null list skips the loop, but the unread check below still runs.
        List<ChatFo> chatFos = chatAnonymousDao.getChatFos(F.user.getUid());
        if (chatFos != null) {
            for (ChatFo chatFo : chatFos) {
                // 设置服务器消息已读
                new ReadMsgTask(System.currentTimeMillis()).execute(chatFo.getFuid());

                // 设置本地消息已读
                chatAnonymousDao.readLocalChat(chatFo.getFuid());
            }
        }

        int unreads = chatAnonymousDao.getUnreadMessages();
        if (unreads == 0) {
            BaseActivity.getActivity(MainActivity.class).showMessageNew();
        }
    }

    /**
     * 设置群消息已读
     */
    public void readGroupMessage(Integer gid) {
        // Local only; unlike the private-chat methods, no server read is sent for groups.
        groupChatDao.readLocalChat(gid);
        int unreads = chatDao.getUnreadMessages();
        if (unreads == 0) {
            BaseActivity.getActivity(MainActivity.class).showMessageNew();
        }
    }
}
