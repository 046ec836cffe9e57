/*
 * Part of the backend stand-in (see BackendServer): profiles. /user/edit changes the signed-in user's profile (a blank
 * or 0 field is left as it is, as the edit screen sends only what it changed), /user/photo/add and /user/photo/del
 * keep the album, /user/infov2 (UserArea's answer) is given the album and the relation to the viewer, /sns/disfollow
 * ends a follow (GroupArea keeps them, from /sns/follow), /user/auth answers the follow check, /user/daily the day's chat partners, and
 * /user/idcard/post and /user/idcard/check keep the photo verification (SfzState), which stays under review until a
 * test decides it (decideIdCard). A voice intro, a fifth album photo and a passed verification are bounty tasks
 * (TaskArea).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Endpoint;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.enums.SfzState;
import com.selrono.pp.dao.domain.enums.TaskEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ProfileArea {

    private final BackendServer s;
    /** Each user's album, newest first (UserPhotoDo shapes). */
    private final Map<Integer, JSONArray> photos = new ConcurrentHashMap<Integer, JSONArray>();
    private final AtomicInteger nextPhoto = new AtomicInteger(1);
    /** Each user's verification (SfzVerifyDo shapes). */
    private final Map<Integer, JSONObject> idCards = new ConcurrentHashMap<Integer, JSONObject>();

    private ProfileArea(BackendServer s) {
        this.s = s;
    }

    static ProfileArea register(BackendServer s) {
        ProfileArea area = new ProfileArea(s);
        Endpoint edit = s.endpoints.get("/user/edit");
        s.on("/user/edit", req -> {
            JSONObject u = req.me.user;
            if (!req.str("nick").trim().isEmpty()) {
                u.put("nick", req.str("nick"));
            }
            for (String key : new String[] {"face", "voice", "summary"}) {
                if (!req.str(key).isEmpty()) {
                    u.put(key, req.str(key));
                }
            }
            if (req.num("province", 0) != 0) {
                u.put("province", (int) req.num("province", 0));
                u.put("city", (int) req.num("city", 0));
                u.put("district", (int) req.num("district", 0));
            }
            if (req.num("birth", 0) != 0) {
                u.put("birth", req.num("birth", 0));
            }
            if (!req.str("voice").isEmpty()) {
                s.tasks.done(req.me, TaskEnum.N_VOICE);
            }
            // the chat threshold "sill" is checked and kept where private chat reads it (ChatArea)
            return edit == null ? null : edit.handle(req);
        });
        s.on("/user/photo/add", req -> {
            if (req.str("photo").isEmpty()) {
                throw new Failure("请选择图片");
            }
            JSONObject photo = new JSONObject();
            photo.put("id", area.nextPhoto.getAndIncrement());
            photo.put("uid", req.me.uid());
            photo.put("photo", req.str("photo"));
            photo.put("w", (int) req.num("w", 0));
            photo.put("h", (int) req.num("h", 0));
            JSONArray album = area.album(req.me.uid());
            synchronized (album) {
                album.add(0, photo);
            }
            if (album.size() >= 5) {
                s.tasks.done(req.me, TaskEnum.N_PHOTO);
            }
            return photo.getIntValue("id");
        });
        s.on("/user/photo/del", req -> {
            JSONArray album = area.album(req.me.uid());
            synchronized (album) {
                if (!album.removeIf(p -> ((JSONObject) p).getIntValue("id") == req.num("id", 0))) {
                    throw new Failure("照片不存在");
                }
            }
            return null;
        });
        Endpoint info = s.endpoints.get("/user/infov2");
        s.on("/user/infov2", req -> {
            JSONObject wrap = (JSONObject) info.handle(req);
            int tuid = (int) req.num("tuid", 0);
            JSONArray album = area.album(tuid);
            synchronized (album) {
                wrap.put("photos", album.clone());
            }
            JSONObject relation = new JSONObject();
            relation.put("fuid", req.me.uid());
            relation.put("tuid", tuid);
            relation.put("follow", s.groups.follows(req.me.uid(), tuid) != null);
            relation.put("followed", s.groups.follows(tuid, req.me.uid()) != null);
            wrap.put("relation", relation);
            JSONObject user = (JSONObject) wrap.getJSONObject("user").clone();
            user.put("follows", area.fans(tuid));
            wrap.put("user", user);
            return wrap;
        });
        // /sns/follow keeps the follow in GroupArea, where the mutual friends are read
        s.on("/sns/disfollow", req -> {
            Account t = area.other(req);
            s.groups.unfollow(req.me.uid(), t.uid());
            return null;
        });
        // the follow check (关注人数门槛): the app names no limit for it
        Endpoint auth = s.endpoints.get("/user/auth");
        s.on("/user/auth", req -> {
            if (req.num("type", 0) != PrivilegeLimiteEnum.ATTEN.type) {
                if (auth == null) {
                    throw new Failure("未知接口 " + req.path);
                }
                return auth.handle(req);
            }
            JSONObject result = new JSONObject();
            result.put("ok", true);
            return result;
        });
        // the day's figures others' profiles read before a private chat: whom the user wrote to today;
        // the app's own limits (tls) are none here. An area of the chats that serves it already is kept.
        if (s.endpoints.get("/user/daily") == null) {
            s.on("/user/daily", req -> {
                long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()
                        .toEpochMilli();
                JSONArray tuids = new JSONArray();
                for (JSONObject chat : s.chats) {
                    if (chat.getIntValue("fuid") == req.me.uid() && chat.getLongValue("ctime") >= today
                            && !tuids.contains(chat.getIntValue("tuid"))) {
                        tuids.add(chat.getIntValue("tuid"));
                    }
                }
                JSONObject daily = new JSONObject();
                daily.put("uid", req.me.uid());
                daily.put("tuids", tuids);
                daily.put("dtime", today);
                JSONObject wrap = new JSONObject();
                wrap.put("daily", daily);
                wrap.put("tls", new JSONArray());
                return wrap;
            });
        }
        s.on("/user/idcard/post", req -> {
            if (req.str("url").isEmpty()) {
                throw new Failure("请选择图片");
            }
            JSONObject card = new JSONObject();
            card.put("idCard", req.str("url"));
            card.put("state", (int) SfzState.UN_VERIFY.value);
            area.idCards.put(req.me.uid(), card);
            return null;
        });
        s.on("/user/idcard/check", req -> area.idCards.get(req.me.uid()));
        return area;
    }

    JSONArray album(int uid) {
        return photos.computeIfAbsent(uid, k -> new JSONArray());
    }

    private int fans(int uid) {
        int n = 0;
        for (Account a : s.accounts.values()) {
            if (s.groups.follows(a.uid(), uid) != null) {
                n++;
            }
        }
        return n;
    }

    private Account other(BackendServer.Request req) throws Failure {
        Account t = s.account((int) req.num("tuid", 0));
        if (t == null || t == req.me) {
            throw new Failure("用户不存在");
        }
        return t;
    }

    /** Decides a verification under review: passed or failed; false when the user has none under review. */
    boolean decideIdCard(int uid, boolean passed) {
        JSONObject card = idCards.get(uid);
        if (card == null || card.getIntValue("state") != SfzState.UN_VERIFY.value) {
            return false;
        }
        card.put("state", (int) (passed ? SfzState.PASS.value : SfzState.FAIL.value));
        if (passed) {
            s.tasks.done(s.account(uid), TaskEnum.N_SFZ);
        }
        return true;
    }
}
