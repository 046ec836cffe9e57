/*
 * Part of the backend stand-in (see BackendServer): the feed ("dynamics"). /feed/post keeps a post (MessageDo, its
 * content the JSON of MessageContentDo with the uploaded photos' urls); /feed/list shows my posts and my mutual
 * friends' (the follows GroupArea keeps), /feed/feed/uid one user's; likes and comments are kept per post and told to
 * the author as a type-102 chat (ChatMessageDo) from the feed system account, uid 5; only the author deletes a post.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.TaskEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class FeedArea {

    /** The feed system account (SystemUid.MESSAGE) and the feed notice chat type (Protocol.RECOMMENT). */
    static final int FEED_UID = 5, NOTICE = 102;

    private static final class Post {
        /** MessageDo */
        final JSONObject message = new JSONObject();
        final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        /** CommentDo, oldest first */
        final List<JSONObject> comments = new CopyOnWriteArrayList<JSONObject>();
    }

    private final BackendServer s;
    private final Map<Integer, Post> posts = new ConcurrentHashMap<Integer, Post>();
    /** The feed notices sent, as private chats from the feed system account. */
    private final SystemNotices notices;
    private final AtomicInteger nextId = new AtomicInteger(1), nextComment = new AtomicInteger(1);

    private FeedArea(BackendServer s) {
        this.s = s;
        notices = new SystemNotices(s, FEED_UID, "好友动态");
    }

    static FeedArea register(BackendServer s) {
        FeedArea area = new FeedArea(s);
        s.on("/feed/post", area::post);
        s.on("/feed/list", req -> area.list(req, null));
        s.on("/feed/feed/uid", req -> area.list(req, (int) req.num("tuid", 0)));
        s.on("/feed/message", req -> area.wrap(req.me, area.visible(req)));
        s.on("/feed/newDescComments", area::comments);
        s.on("/feed/comment/add", area::comment);
        s.on("/feed/like", req -> area.like(req, true));
        s.on("/feed/unlike", req -> area.like(req, false));
        s.on("/feed/del", req -> {
            Post p = area.visible(req);
            if (p.message.getIntValue("uid") != req.me.uid()) {
                throw new Failure("只能删除自己的动态");
            }
            area.posts.remove(p.message.getIntValue("id"));
            return null;
        });
        return area;
    }

    private Object post(Request req) throws Failure {
        JSONObject content;
        try {
            content = JSON.parseObject(req.str("content"));
        } catch (RuntimeException e) {
            content = null;
        }
        if (content == null || (content.getString("textContent") == null || content.getString("textContent").trim().isEmpty())
                && (content.getJSONArray("photoDos") == null || content.getJSONArray("photoDos").isEmpty())) {
            throw new Failure("动态内容不能为空！");
        }
        Post p = new Post();
        int id = nextId.getAndIncrement();
        p.message.put("id", id);
        p.message.put("uid", req.me.uid());
        p.message.put("nick", req.me.user.getString("nick"));
        p.message.put("face", req.me.user.getString("face"));
        p.message.put("type", (int) req.num("type", 1));
        p.message.put("content", content.toJSONString());
        p.message.put("ctime", s.nextCtime());
        posts.put(id, p);
        s.tasks.done(req.me, TaskEnum.N_MESSAGE, TaskEnum.MESSAGE);
        return null;
    }

    /** Mutual follows (GroupArea's), or the same user. */
    private boolean friends(int a, int b) {
        return a == b || s.groups.follows(a, b) != null && s.groups.follows(b, a) != null;
    }

    /** My and my friends' posts (or only tuid's), newest first, before the ctime cursor. */
    private JSONArray list(Request req, Integer tuid) {
        long cursor = req.num("ctime", Long.MAX_VALUE);
        List<Post> found = new ArrayList<Post>();
        for (Post p : posts.values()) {
            int uid = p.message.getIntValue("uid");
            if ((tuid == null ? friends(req.me.uid(), uid) : uid == tuid) && p.message.getLongValue("ctime") < cursor) {
                found.add(p);
            }
        }
        found.sort((x, y) -> Long.compare(y.message.getLongValue("ctime"), x.message.getLongValue("ctime")));
        JSONArray out = new JSONArray();
        for (Post p : found.subList(0, (int) Math.min(found.size(), req.num("size", 10)))) {
            out.add(wrap(req.me, p));
        }
        return out;
    }

    /** MessageWrap{message, user, hasLike} of the post for the viewer. */
    private JSONObject wrap(Account me, Post p) {
        p.message.put("likes", p.likes.size());
        p.message.put("comments", p.comments.size());
        JSONObject wrap = new JSONObject();
        wrap.put("message", p.message);
        wrap.put("user", s.account(p.message.getIntValue("uid")).user);
        wrap.put("hasLike", p.likes.contains(me.uid()));
        return wrap;
    }

    /** The post of mid, when the caller may see it (the author's friends see it). */
    private Post visible(Request req) throws Failure {
        Post p = posts.get((int) req.num("mid", 0));
        if (p == null || !friends(req.me.uid(), p.message.getIntValue("uid"))) {
            throw new Failure("动态不存在或已删除");
        }
        return p;
    }

    /** A page of comments, newest first, as MessageWrap{comment, user}. */
    private JSONArray comments(Request req) throws Failure {
        Post p = visible(req);
        int size = (int) req.num("size", 20), from = (int) req.num("page", 0) * size;
        JSONArray out = new JSONArray();
        for (int i = p.comments.size() - 1 - from; i >= 0 && out.size() < size; i--) {
            JSONObject wrap = new JSONObject();
            wrap.put("comment", p.comments.get(i));
            wrap.put("user", s.account(p.comments.get(i).getIntValue("uid")).user);
            out.add(wrap);
        }
        return out;
    }

    private Object comment(Request req) throws Failure {
        Post p = visible(req);
        if (req.str("content").trim().isEmpty()) {
            throw new Failure("评论内容不能为空");
        }
        JSONObject comment = new JSONObject();
        int cid = nextComment.getAndIncrement();
        comment.put("id", cid);
        comment.put("uid", req.me.uid());
        comment.put("nick", req.me.user.getString("nick"));
        comment.put("face", req.me.user.getString("face"));
        Account to = s.account((int) req.num("tuid", 0));
        if (to != null && to.uid() != p.message.getIntValue("uid")) {
            // a reply to another commenter
            comment.put("tuid", to.uid());
            comment.put("tnick", to.user.getString("nick"));
        }
        comment.put("content", req.str("content"));
        comment.put("ctime", s.nextCtime());
        p.comments.add(comment);
        notice(req.me, p, cid, 0, req.str("content"));
        if (comment.containsKey("tuid")) {
            notice(req.me, p, cid, 0, req.str("content"), to.uid());
        }
        return null;
    }

    private Object like(Request req, boolean like) throws Failure {
        Post p = visible(req);
        if (like && p.likes.add(req.me.uid())) {
            notice(req.me, p, 0, 1, null);
        } else if (!like) {
            p.likes.remove(req.me.uid());
        }
        return null;
    }

    private void notice(Account from, Post p, int cid, int likes, String content) {
        notice(from, p, cid, likes, content, p.message.getIntValue("uid"));
    }

    /** A feed notice (ChatMessageDo) to uid, stored and pushed as a private chat; none for my own doings. */
    private void notice(Account from, Post p, int cid, int likes, String content, int uid) {
        if (uid == from.uid()) {
            return;
        }
        JSONObject notify = new JSONObject();
        notify.put("mid", p.message.getIntValue("id"));
        notify.put("cid", cid);
        notify.put("likes", likes);
        notify.put("nick", from.user.getString("nick"));
        notify.put("face", from.user.getString("face"));
        notify.put("content", content);
        notify.put("dynamic", p.message.getString("content"));
        notices.send(uid, NOTICE, notify);
    }

    /** A socket sync: every feed notice to the user newer than chatSync, oldest first. */
    void replay(int uid, long chatSync) {
        notices.replay(uid, chatSync);
    }
}
