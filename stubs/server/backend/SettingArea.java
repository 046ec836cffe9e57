/*
 * Part of the backend stand-in (see BackendServer): /common/checkUpdate from the stand-in's own version setting
 * (setVersion), the new version's APK as a file to download, and the help pages WebViewActivity opens as plain pages.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class SettingArea {

    /** The help pages' paths (under any of the app's web hosts) and their titles. */
    private static final String[][] PAGES = {{"/res/web/mm_wap/help.html", "系统帮助"},
            {"/res/web/mm_wap/help_exp.html", "经验介绍"}, {"/res/web/mm_wap/help_charm.html", "魅力介绍"},
            {"/res/web/mm_wap/help_group.html", "群数介绍"}, {"/res/web/mm_wap/help_morra.html", "猜拳帮助"},
            {"/pp_wap/help.html", "系统帮助"}, {"/res/web/newlevel", "等级"}, {"/res/web/medalPage", "勋章"},
            {"/res/web/family", "家族等级"}};

    private final BackendServer s;
    /** The newest version (as the app sends it: its versionName without the last dot), null when none is set. */
    private volatile String version;
    private volatile boolean force;

    private SettingArea(BackendServer s) {
        this.s = s;
    }

    static SettingArea register(BackendServer s) {
        SettingArea area = new SettingArea(s);
        for (String[] page : PAGES) {
            s.files.put(page[0], ("<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>"
                    + page[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // an update when the app's version is older than the stand-in's, else null (the app is current)
        s.on("/common/checkUpdate", req -> {
            String newest = area.version;
            if (newest == null || compare(req.str("version"), newest) >= 0) {
                return null;
            }
            JSONObject update = new JSONObject();
            update.put("version", newest);
            update.put("title", newest);
            update.put("tip", "新版本" + newest + (area.force ? "，请更新后使用" : "，欢迎更新"));
            update.put("url", s.baseUrl() + apk(newest));
            update.put("force", area.force);
            return update;
        });
        return area;
    }

    /** Publishes a version: its APK can be downloaded, and older apps are offered it, forced or not. */
    void setVersion(String newest, boolean forced) {
        s.files.put(apk(newest), ("stand-in apk " + newest).getBytes(StandardCharsets.UTF_8));
        force = forced;
        version = newest;
    }

    private static String apk(String version) {
        return "/apk/pp_" + version + ".apk";
    }

    /** Compares dotted version numbers part by part; a missing or blank version is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
