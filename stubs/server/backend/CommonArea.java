/*
 * Part of the backend stand-in (see BackendServer): /common/* uploads and splash screens, /mall/prop/config and the
 * /pay/sells price configuration, the last two built from the app's own enums and domain classes; the price
 * configuration's colours give each coloured nick and radio its colour.
 */
package backend;

import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.PropConfig;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.enums.LevelEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.enums.ToastEnum;
import com.selrono.pp.dao.domain.prop.ColorEnum;

final class CommonArea {

    private CommonArea() {
    }

    static void register(BackendServer s) {
        BackendServer.Endpoint upload = req -> {
            if (req.file == null || req.file.length == 0) {
                throw new Failure("上传失败");
            }
            String name = req.fileName == null ? "" : req.fileName;
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            String path = "/res/img/picture/ap/small/" + s.nextFile.getAndIncrement() + ext;
            s.files.put(path, req.file);
            return s.baseUrl() + path;
        };
        s.on("/common/uploadPic", upload);
        s.on("/common/uploadBinary", upload);
        s.on("/common/screen/list", req -> {
            long dtime = req.num("dtime", 0);
            JSONArray list = new JSONArray();
            synchronized (s.screens) {
                for (Object o : s.screens) {
                    if (((JSONObject) o).getLongValue("dtime") > dtime) {
                        list.add(o);
                    }
                }
            }
            return list;
        });
        s.on("/mall/prop/config", req -> {
            PropConfig config = null;
            for (PropConfig p : PropConfig.values()) {
                if (p.pid == req.num("pid", -1)) {
                    config = p;
                }
            }
            if (config == null) {
                throw new Failure("道具不存在");
            }
            JSONObject json = new JSONObject();
            json.put("pid", config.pid);
            json.put("icon", config.icon);
            json.put("begin", config.begin);
            json.put("center", config.center);
            json.put("last", config.last);
            json.put("w", config.w);
            json.put("h", config.h);
            json.put("type", config.type);
            json.put("utime", config.utime);
            return json;
        });
        s.on("/pay/sells", req -> sellWrap());
    }

    /** The SellWrap price configuration: the Android price tiers, radio prices, levels and toasts. */
    static JSONObject sellWrap() {
        SellWrap defaults = new SellWrap();
        JSONObject wrap = new JSONObject();
        JSONArray sells = new JSONArray();
        for (SellEnum e : SellEnum.values()) {
            if (e.name().startsWith("AND_")) {
                JSONObject sell = new JSONObject();
                sell.put("id", e.id);
                sell.put("rmb", e.rmb);
                sell.put("gold", e.gold);
                sell.put("silver", e.silver);
                sell.put("point", e.point);
                sell.put("title", e.title);
                sell.put("desc", e.desc);
                sells.add(sell);
            }
        }
        wrap.put("sells", sells);
        JSONArray radios = new JSONArray();
        for (RadioLevelEnum e : RadioLevelEnum.values()) {
            JSONObject radio = new JSONObject();
            radio.put("level", e.level);
            radio.put("gold", e.gold);
            radio.put("silver", e.silver);
            radio.put("tip", e.tip);
            radios.add(radio);
        }
        wrap.put("radios", radios);
        wrap.put("levels", JSON.toJSON(LevelEnum.getLevels()));
        wrap.put("tos", JSON.toJSON(ToastEnum.getToasts()));
        wrap.put("div", defaults.getDiv());
        wrap.put("rlv", defaults.getRlv());
        wrap.put("bet", JSON.toJSON(new com.selrono.pp.dao.domain.BetScope()));
        // the red bags' limits: SendRadioRedbagActivity's own defaults, and at most 50 bags (its tip)
        com.selrono.pp.dao.domain.RedScope redbag = new com.selrono.pp.dao.domain.RedScope();
        redbag.setMaxNums(50);
        redbag.setMinGold(100);
        redbag.setMaxGold(100000);
        redbag.setMinSilver(100);
        redbag.setMaxSilver(100000);
        wrap.put("redbag", JSON.toJSON(redbag));
        // the colours Protocol.vipSelect and vipRadioSelect read by id: 1 the red nick, 2 and 3 the pink and blue radios
        // (the app's own ColorEnum), 4, 5 and 6 the blue, bright red and purple nicks
        JSONArray colors = new JSONArray();
        for (ColorEnum e : new ColorEnum[] {ColorEnum.NICK_RED, ColorEnum.PINK, ColorEnum.BLUE}) {
            colors.add(color(e.id, e.r, e.g, e.b));
        }
        colors.add(color(4, 0, 0, 255));
        colors.add(color(5, 255, 0, 0));
        colors.add(color(6, 128, 0, 128));
        wrap.put("colors", colors);
        wrap.put("tasks", TaskArea.prices());
        wrap.put("signs", TaskArea.signs());
        wrap.put("ctime", 1L);
        return wrap;
    }

    /** A ColorVip: the colour of an id, r, g and b 0-255. */
    private static JSONObject color(int id, int r, int g, int b) {
        JSONObject color = new JSONObject();
        color.put("id", id);
        color.put("r", r);
        color.put("g", g);
        color.put("b", b);
        return color;
    }
}
