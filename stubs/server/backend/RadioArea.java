/*
 * Part of the backend stand-in (see BackendServer): /radio/* , the square's broadcast wall. /radio/post charges the
 * level's price from the price list (SellWrap.radios: gold, or silver where each missing silver is paid with gold at
 * the exchange rate, as TRPostRadioView counts it), keeps the broadcast and pushes it to everyone as a TransRadioSo.
 * /radio/list answers all broadcasts (suid 0) or one user's (suid), newest first; /radio/newtop the pinned ones.
 * /user/auth lets every signed-in user post at each level (the app names no threshold for it).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Endpoint;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.radio.RadioType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class RadioArea {

    private final BackendServer s;
    private final long rate = CommonArea.sellWrap().getLongValue("div");
    private final List<JSONObject> radios = new CopyOnWriteArrayList<JSONObject>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private RadioArea(BackendServer s) {
        this.s = s;
    }

    static RadioArea register(BackendServer s) {
        RadioArea area = new RadioArea(s);
        s.on("/radio/post", area::post);
        s.on("/radio/list", area::list);
        s.on("/radio/newtop", area::newtop);
        // the broadcast checks (发布广播门槛 and the levels'): the app names no limit for them
        Endpoint auth = s.endpoints.get("/user/auth");
        s.on("/user/auth", req -> {
            int type = (int) req.num("type", 0);
            if (type != PrivilegeLimiteEnum.RADIO.type && type != PrivilegeLimiteEnum.RADIO_TOP.type
                    && type != PrivilegeLimiteEnum.RADIO_SUPER.type && type != PrivilegeLimiteEnum.RADIO_DANMU.type) {
                return auth.handle(req);
            }
            JSONObject result = new JSONObject();
            result.put("ok", true);
            return result;
        });
        return area;
    }

    /** /radio/post: charges the level's price, keeps the broadcast and pushes it; answers its id. */
    private Object post(Request req) throws Failure {
        RadioLevelEnum level = RadioLevelEnum.getType((int) req.num("level", -1));
        int type = (int) req.num("type", 0);
        if (level == null || (type != RadioType.TEXT.type && type != RadioType.RADIO.type)) {
            throw new Failure("未知类型");
        }
        JSONObject content = JSONObject.parseObject(req.str("content"));
        String body = content == null ? null : content.getString(type == RadioType.TEXT.type ? "text" : "voice");
        if (body == null || body.trim().isEmpty()) {
            throw new Failure("内容不能为空！");
        }
        JSONObject price = null;
        for (Object o : CommonArea.sellWrap().getJSONArray("radios")) {
            if (((JSONObject) o).getIntValue("level") == level.level) {
                price = (JSONObject) o;
            }
        }
        take(req.me, price.getLongValue("gold"), price.getLongValue("silver"));
        JSONObject radio = new JSONObject();
        radio.put("id", nextId.getAndIncrement());
        radio.put("uid", req.me.uid());
        radio.put("type", type);
        radio.put("level", level.level);
        radio.put("content", content.toJSONString());
        radio.put("ctime", s.nextCtime());
        radios.add(radio);
        JSONObject frame = new JSONObject();
        frame.put("transType", MorraArea.PUSH_RADIO);
        frame.put("data", wrap(radio).toJSONString());
        for (int uid : s.accounts.keySet()) {
            s.push.send(uid, frame.toJSONString());
        }
        return radio.getIntValue("id");
    }

    /** /radio/list: all broadcasts (suid 0) or suid's, older than ctime, newest first (RadioWrap). */
    private Object list(Request req) {
        int suid = (int) req.num("suid", 0);
        long before = req.num("ctime", Long.MAX_VALUE);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            if ((suid == 0 || radio.getIntValue("uid") == suid) && radio.getLongValue("ctime") < before) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 30));
    }

    /** /radio/newtop: the newest pinned broadcasts (top and super levels). */
    private Object newtop(Request req) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            if (radio.getIntValue("level") == RadioLevelEnum.STICK.level
                    || radio.getIntValue("level") == RadioLevelEnum.DECREE.level) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 3));
    }

    private JSONArray page(List<JSONObject> rows, long size) {
        rows.sort((x, y) -> Long.compare(y.getLongValue("ctime"), x.getLongValue("ctime")));
        JSONArray page = new JSONArray();
        for (JSONObject radio : rows.subList(0, (int) Math.min(rows.size(), size))) {
            page.add(wrap(radio));
        }
        return page;
    }

    /** RadioWrap{radio, user}. */
    private JSONObject wrap(JSONObject radio) {
        JSONObject row = new JSONObject();
        row.put("radio", radio);
        row.put("user", s.account(radio.getIntValue("uid")).user);
        return row;
    }

    /** Takes a price: gold, or silver with the missing part paid in gold at the exchange rate. */
    private void take(Account a, long gold, long silver) throws Failure {
        synchronized (a) {
            long extra = silver > a.silver ? (silver - a.silver + rate - 1) / rate : 0;
            if (gold + extra > a.gold) {
                throw new Failure("余额不足");
            }
            a.gold -= gold + extra;
            a.silver += extra * rate - silver;
        }
    }
}
