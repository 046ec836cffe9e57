/*
 * Part of the backend stand-in (see BackendServer): what a private chat rests on. /im/chat/perm answers whether the
 * receiver blacklisted me (/sns/black), whether we have a link (I gave them a gift) and the gift
 * their threshold "sill" asks for (/user/edit); /im/chat/read keeps how far a user has read a conversation.
 * The threshold gifts are bought through GiftArea's /mall/gift/buy, which pushes the gift chat.
 * MainArea's /im/chat/post asks mayPost before it stores a chat.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.GiftEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatArea {

    /** Chat type of a gift (ChatGiftDo). */
    static final int TYPE_GIFT = 6;

    /** uid → the uids that user blacklisted, with the time of each. */
    private final Map<Integer, Map<Integer, Long>> blacks = new ConcurrentHashMap<Integer, Map<Integer, Long>>();
    /** "uid:fuid" → the ctime up to which uid has read fuid's chats. */
    private final Map<String, Long> reads = new ConcurrentHashMap<String, Long>();

    private final BackendServer s;

    private ChatArea(BackendServer s) {
        this.s = s;
    }

    static ChatArea register(BackendServer s) {
        ChatArea area = new ChatArea(s);
        s.on("/im/chat/perm", req -> {
            Account to = s.account((int) req.num("tuid", 0));
            if (to == null) {
                throw new Failure("用户不存在");
            }
            JSONObject perm = new JSONObject();
            perm.put("blacked", area.blacked(req.me, to));
            perm.put("hasLink", area.hasLink(req.me, to));
            perm.put("gift", sillGift(to));
            perm.put("user", to.user);
            return perm;
        });
        s.on("/im/chat/read", req -> {
            area.reads.merge(req.me.uid() + ":" + req.num("fuid", 0), req.num("ctime", 0), Math::max);
            return null;
        });
        s.on("/sns/black", req -> {
            if (s.account((int) req.num("tuid", 0)) == null) {
                throw new Failure("用户不存在");
            }
            area.blacks(req.me.uid()).putIfAbsent((int) req.num("tuid", 0), s.nextCtime());
            return null;
        });
        s.on("/user/edit", req -> {
            // the threshold only; the profile's fields are ProfileArea's
            if (!req.str("sill").isEmpty()) {
                long sill = req.num("sill", -1);
                if (sill != 0 && GiftEnum.getTypeBySill(sill) == null) {
                    throw new Failure("门槛错误");
                }
                req.me.user.put("sill", (int) sill);
            }
            return null;
        });
        return area;
    }

    /** Refuses a chat from me to the receiver who blacklisted me, or whose threshold I have not met. */
    void mayPost(Account me, Account to) throws Failure {
        if (blacked(me, to)) {
            throw new Failure("对方已将你拉黑，消息发送失败");
        }
        if (!hasLink(me, to) && sillGift(to) != null) {
            throw new Failure("对方设置了聊天门槛，请先赠送礼物");
        }
    }

    /** How far uid has read fuid's chats (a /im/chat/read), 0 when never. */
    public long readUpTo(int uid, int fuid) {
        return reads.getOrDefault(uid + ":" + fuid, 0L);
    }

    private boolean blacked(Account me, Account to) {
        return blacks(to.uid()).containsKey(me.uid());
    }

    /** The uids the user blacklisted, with the time of each (SocialArea lists and removes them). */
    Map<Integer, Long> blacks(int uid) {
        return blacks.computeIfAbsent(uid, k -> new ConcurrentHashMap<Integer, Long>());
    }

    /** A link: I gave the receiver a gift, which meets any threshold they set. */
    private boolean hasLink(Account me, Account to) {
        for (JSONObject chat : s.chats) {
            if (chat.getIntValue("fuid") == me.uid() && chat.getIntValue("tuid") == to.uid()
                    && chat.getIntValue("type") == TYPE_GIFT) {
                return true;
            }
        }
        return false;
    }

    /** The gift (GiftDo) the receiver's threshold asks for, priced in gold; null without a threshold. */
    private static JSONObject sillGift(Account to) {
        GiftEnum e = GiftEnum.getTypeBySill(to.user.getLongValue("sill"));
        if (e == null) {
            return null;
        }
        JSONObject gift = new JSONObject();
        gift.put("id", e.id);
        gift.put("name", e.name);
        gift.put("imageurl", e.path);
        gift.put("charm", e.charm);
        gift.put("gold", e.charm);
        return gift;
    }
}
