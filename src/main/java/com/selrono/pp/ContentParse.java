/*
 * Turns text that carries bracket tags into data or styled Android text. The tags are
 * [AT=id]name[/AT], [url=address]text[/url], [ourl=address]text[/ourl], [jump=id]text[/jump],
 * [red=id]text[/red] and [FA=id]text[/FA]. Each tag kind has one precompiled pattern, used by a
 * has-match test, by getters that collect every match into a map keyed by id or by shown text, and
 * by "whole" getters that map to the full tag. getSimpleText and getRichText strip each tag down
 * to its inner text, either coloring it or attaching a ClickableSpan from the click factories that
 * start activities from the passed BaseActivity when tapped. The class holds no mutable state,
 * only static final patterns.
 */
package com.selrono.pp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.FamilyInfoActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MessageSettingActivity;
import com.selrono.pp.activity.MissionActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.NewUserFamilyActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.PostMorraActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.activity.ShopPointActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.UserInfoEditActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.dao.domain.enums.JumpEnum;
import com.selrono.pp.service.BaseService;
import com.selrono.pp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理自定义的文本内容
 */
public class ContentParse {

    /**
     * Group 1 is the digit id and group 2 the shown text. The lazy .*? stops at the first closing
     * tag, and since . does not match a line break, a tag split across lines is not found. The
     * other five patterns share this layout.
     */
    private static final String radioContentAtRegex = "\\[AT=(\\d+?)\\](.*?)\\[/AT]";//@格式
    private static final Pattern radioContentAtPattern = Pattern.compile(radioContentAtRegex);

    /**
     * Group 1 is any text up to the first ], so a ] inside the address ends it early; group 2 is
     * the link text.
     */
    private static final String InsideURLRegex = "\\[url=(.*?)\\](.*?)\\[/url]";
    private static final Pattern insideURLPattern = Pattern.compile(InsideURLRegex);

    /**
     * Same layout as the inside URL pattern, but the address is opened outside the app by
     * outsideClick.
     */
    private static final String OutsideURLRegex = "\\[ourl=(.*?)\\](.*?)\\[/ourl]";
    private static final Pattern outsideURLPattern = Pattern.compile(OutsideURLRegex);

    /**
     * Group 1 is a numeric id that jumpClick compares against JumpEnum ids.
     */
    private static final String JumpRegex = "\\[jump=(\\d+?)\\](.*?)\\[/jump]";
    private static final Pattern jumpPattern = Pattern.compile(JumpRegex);

    /**
     * Group 1 is the id that RedbagClick sends as "Rid".
     */
    private static final String RedbagRegex = "\\[red=(\\d+?)\\](.*?)\\[/red]";
    private static final Pattern RedbagPattern = Pattern.compile(RedbagRegex);

    /**
     * Group 1 is the id that FamilyClick sends as "familyId".
     */
    private static final String FamilyRegex = "\\[FA=(\\d+?)\\](.*?)\\[/FA]";
    private static final Pattern FamilyPattern = Pattern.compile(FamilyRegex);

    /**
     * 获得文本中包含的@的用户id
     *
     * @param content 文本内容
     * @return id的list
     */
    public static List<Integer> getRadioContentAtUids(String content) {
        // Blank input gives null, while text with no tags gives an empty list, so callers must
        // handle both.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = radioContentAtPattern.matcher(content);
        List<Integer> list = new ArrayList<Integer>();
        // Ids are collected in the order they appear and duplicates are kept, so
        // "[AT=3]a[/AT][AT=3]b[/AT]" yields [3, 3]. An id too large for an int makes
        // Integer.parseInt throw NumberFormatException.
        while (m.find()) {
            String g1 = m.group(1);
            list.add(Integer.parseInt(g1));
        }
        return list;
    }

    /**
     * 获得文本中@用户名的昵称
     *
     * @param content 文本内容
     * @return id与昵称的map
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getRadioContentAtNick(String content) {
        // Unlike the other getters, blank input returns an empty map rather than null.
        if (StringUtil.isBlank(content)) {
            return new HashMap<Integer, String>();
        }
        Matcher m = radioContentAtPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            // A repeated id keeps the last nickname, so "[AT=3]a[/AT][AT=3]b[/AT]" maps 3 to "b".
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * 文本中是否有@
     */
    public static boolean hasMatchContentAt(String content) {
        // There is no blank check here, so content must not be null. getSimpleText and getRichText
        // call this only after their own blank check.
        Matcher m = radioContentAtPattern.matcher(content);
        return m.find();
    }

    /**
     * 获得文本中整个AT
     *
     * @param content 文本内容
     * @return id与整段AT文本的map
     */
    public static HashMap<Integer, String> getWholeAt(String content) {
        // Blank input gives null; duplicate ids keep the last full tag.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = radioContentAtPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(0);
            // Group 0 is the full match, so "[AT=7]Bob[/AT]" maps 7 to the whole tag string, which
            // a caller can then find or remove in the text.
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * 获得@后面的文本内容
     */
    public static String getRadioContent(String content) {
        // content must not be null, since contains is called on it directly.
        if (content.contains("[/AT]")) {
            // 5 is the length of "[/AT]", so the cut starts right after the last closing tag:
            // "[AT=7]Bob[/AT] hi" gives " hi". Everything before that last closing tag is dropped,
            // including text between tags.
            content = content.substring(content.lastIndexOf("[/AT]") + 5);
        }
        return content;
    }

    /**
     * 获得播报文本中的URL，内部
     */
    public static HashMap<String, String> getInsideURL(String content) {
        // Blank input gives null; text with no tags gives an empty map.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = insideURLPattern.matcher(content);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            // The map is keyed by the shown text and holds the address, so two links with the same
            // text keep only the last address.
            hashMap.put(g2, g1);
        }
        return hashMap;
    }

    /**
     * Maps shown text to the full tag, so "[url=a]go[/url]" gives "go" -> "[url=a]go[/url]".
     * Returns null on blank input.
     */
    public static HashMap<String, String> getwholeInsideURL(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = insideURLPattern.matcher(content);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (m.find()) {
            String g2 = m.group(2);
            String g3 = m.group(0);
            hashMap.put(g2, g3);
        }
        return hashMap;
    }

    /**
     * 文本中是否有[url=http][/url]
     */
    public static boolean hasMatchInside(String content) {
        // As with hasMatchContentAt, content must not be null.
        Matcher m = insideURLPattern.matcher(content);
        return m.find();
    }

    /**
     * 获得播报文本中的URL，外部
     */
    public static HashMap<String, String> getOutsideURL(String content) {
        // Blank input gives null; text with no tags gives an empty map.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = outsideURLPattern.matcher(content);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            // Keyed by shown text like getInsideURL, so equal texts collide and the last address
            // wins.
            hashMap.put(g2, g1);
        }
        return hashMap;
    }

    /**
     * Maps shown text to the full [ourl] tag, and returns null on blank input.
     */
    public static HashMap<String, String> getWholeOutsideURL(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = outsideURLPattern.matcher(content);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (m.find()) {
            String g2 = m.group(2);
            String g3 = m.group(0);
            hashMap.put(g2, g3);
        }
        return hashMap;
    }

    /**
     * 文本中是否有[ourl=http][/ourl]
     */
    public static boolean hasMatchOutside(String content) {
        Matcher m = outsideURLPattern.matcher(content);
        return m.find();
    }

    /**
     * 获得播报文本中的跳转链接
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getJump(String content) {
        // Blank input gives null.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = jumpPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            // Keyed by the jump id, so two tags with the same id keep the last text.
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * Maps each jump id to its full tag; duplicate ids keep the last tag.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getWholeJump(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = jumpPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(0);
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * 文本中是否有跳转
     */
    public static boolean hasMatchJump(String content) {
        Matcher m = jumpPattern.matcher(content);
        return m.find();
    }

    /**
     * 获得播报文本中的红包
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getRedbag(String content) {
        // Blank input gives null. Keyed by red id, so duplicates keep the last text, and an id
        // outside int range throws NumberFormatException.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = RedbagPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * Maps each red id to its full tag.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getWholeRedbag(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = RedbagPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(0);
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * 文本中是否有红包
     */
    public static boolean hasMatchRedbag(String content) {
        Matcher m = RedbagPattern.matcher(content);
        return m.find();
    }


    /**
     * 获得播报文本中的家族
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getFamily(String content) {
        // Keyed by family id, so duplicates keep the last text.
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = FamilyPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(2);
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * Maps each family id to its full tag.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> getWholeFamily(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        Matcher m = FamilyPattern.matcher(content);
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        while (m.find()) {
            String g1 = m.group(1);
            String g2 = m.group(0);
            hashMap.put(Integer.parseInt(g1), g2);
        }
        return hashMap;
    }

    /**
     * 文本中是否有家族
     */
    public static boolean hasMatchFamily(String content) {
        // Finds the first family tag anywhere in the string, and needs a non-null string.
        Matcher m = FamilyPattern.matcher(content);
        return m.find();
    }

    /**
     * 将文本中的自定义标签替换为带颜色的文字（不带点击事件）
     *
     * @param content String
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder getSimpleText(String content) {
        // Blank input yields an empty builder, never null.
        SpannableStringBuilder builder;
        if (StringUtil.isBlank(content)) {
            builder = new SpannableStringBuilder("");
        } else {
            builder = new SpannableStringBuilder(content);
            Matcher m;
            // The has-match tests run on the original string, but the loops below search the
            // builder as it changes.
            if (ContentParse.hasMatchContentAt(content)) {
                // A new matcher is made on each pass because replace shortens the builder and
                // shifts every later index. Each pass removes one tag, so the loop ends when none
                // are left. Example: "hi [AT=12]Tom[/AT] see [red=5]gift[/red]" becomes "hi Tom
                // see [red=5]gift[/red]" here and "hi Tom see gift" in the red pass.
                while ((m = radioContentAtPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    int color = Color.parseColor("#09ce99");
                    // INCLUSIVE_EXCLUSIVE means text later inserted at the start of the name joins
                    // the span, while text inserted at its end does not.
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // replace copies the spans of str into the builder and returns the same
                    // builder, so the color stays on the inner text.
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchInside(content)) {
                while ((m = insideURLPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    int color = Color.parseColor("#09ce99");
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchOutside(content)) {
                while ((m = outsideURLPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    int color = Color.parseColor("#09ce99");
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchJump(content)) {
                while ((m = jumpPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    int color = Color.parseColor("#09ce99");
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchRedbag(content)) {
                while ((m = RedbagPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    // Red tags get a different color from the other tags, the same one RedbagClick
                    // draws.
                    int color = Color.parseColor("#ff9900");
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchFamily(content)) {
                while ((m = FamilyPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    int color = Color.parseColor("#09ce99");
                    str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
        }
        // The tag kinds are stripped in a fixed order: AT, inside URL, outside URL, jump, red,
        // then family.
        return builder;
    }

    /**
     * 将文本中的自定义标签替换为可点击的文字
     */
    public static SpannableStringBuilder getRichText(String content, final BaseActivity activity) {
        // Uses the same strip order and blank handling as getSimpleText. Each inner text gets a
        // ClickableSpan instead of a ForegroundColorSpan, and the span's updateDrawState sets its
        // color and underline. For taps to reach the spans, the TextView showing the result needs
        // a movement method such as LinkMovementMethod.
        SpannableStringBuilder builder;
        if (StringUtil.isBlank(content)) {
            builder = new SpannableStringBuilder("");
        } else {
            builder = new SpannableStringBuilder(content);
            Matcher m;
            if (ContentParse.hasMatchContentAt(content)) {
                while ((m = radioContentAtPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    // The id is read from the current match before replace, since the tag text is
                    // gone from the builder afterwards.
                    ClickableSpan atClick = atClick(Integer.parseInt(m.group(1)), activity);
                    str.setSpan(atClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchInside(content)) {
                while ((m = insideURLPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    // The address from group 1 is kept inside the span, and only the shown text
                    // stays in the builder.
                    ClickableSpan insideClick = insideClick(m.group(1), activity);
                    str.setSpan(insideClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchOutside(content)) {
                while ((m = outsideURLPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    ClickableSpan outClick = outsideClick(m.group(1), activity);
                    str.setSpan(outClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchJump(content)) {
                while ((m = jumpPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    // The jump id is parsed here, so an id outside int range throws while the text
                    // is being built, not on tap.
                    ClickableSpan jumpClick = jumpClick(Integer.parseInt(m.group(1)), activity);
                    str.setSpan(jumpClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchRedbag(content)) {
                while ((m = RedbagPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    ClickableSpan redbagClick = RedbagClick(Integer.parseInt(m.group(1)), activity);
                    str.setSpan(redbagClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
            if (ContentParse.hasMatchFamily(content)) {
                while ((m = FamilyPattern.matcher(builder)).find()) {
                    SpannableStringBuilder str = new SpannableStringBuilder(m.group(2));
                    ClickableSpan familyClick = FamilyClick(Integer.parseInt(m.group(1)), activity);
                    str.setSpan(familyClick, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder = builder.replace(m.start(), m.end(), str);
                }
            }
        }
        return builder;
    }


    /**
     * Each call returns a new span bound to one id and one activity, which it holds for as long as
     * the text lives. Tapping opens RedbagDetailsActivity with the id as "Rid" and "Receive" set
     * to true.
     */
    public static ClickableSpan RedbagClick(final int key, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // updateDrawState runs whenever the span's text is drawn, so color and underline
                // are set on every draw.
                int color = Color.parseColor("#ff9900");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
                go_Intent.putExtra("Rid", key);
                go_Intent.putExtra("Receive", true);
                activity.startActivity(go_Intent);
            }
        };
    }

    /**
     * Tapping opens FamilyInfoActivity with the family id under "familyId".
     */
    public static ClickableSpan FamilyClick(final int key, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = Color.parseColor("#09ce99");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
                go_Intent.putExtra("familyId", key);
                activity.startActivity(go_Intent);
            }
        };
    }


    /**
     * Builds a VIEW intent from the raw address so the system picks an app to open it. If no app
     * can handle the URI, startActivity throws ActivityNotFoundException.
     */
    public static ClickableSpan outsideClick(final String key, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = Color.parseColor("#09ce99");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent go_Intent = new Intent();
                go_Intent.setAction("android.intent.action.VIEW");
                Uri conUri = Uri.parse(key);
                go_Intent.setData(conUri);
                activity.startActivity(go_Intent);
            }
        };
    }

    /**
     * Opens the address in WebViewActivity under "url", with the fixed title set below.
     */
    public static ClickableSpan insideClick(final String url, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = Color.parseColor("#09ce99");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent go_Intent = new Intent(activity, WebViewActivity.class);
                // the session goes only to the app's own server; a link to another host opens as it is
                String host = Uri.parse(url).getHost();
                // uid and skey are added only when the address host equals the host of
                // BaseService.getBase(). A relative address has no host and is passed unchanged.
                // The separator is chosen so that "…/page?x=1" becomes "…/page?x=1&uid=…&skey=…"
                // and "…/page" becomes "…/page?uid=…&skey=…".
                go_Intent.putExtra("url", host == null || !host.equals(Uri.parse(BaseService.getBase()).getHost()) ? url :
                        url.contains("?") ?
                        url + "&uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() :
                        url + "?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey());
                go_Intent.putExtra("title", "活动主页");
                activity.startActivity(go_Intent);
            }
        };
    }

    /**
     * Unlike the other spans, this name is drawn without an underline.
     */
    public static ClickableSpan atClick(final int key, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = Color.parseColor("#09ce99");
                ds.setColor(color);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // When the tagged id equals F.user.getUid(), the own-profile screen opens;
                // otherwise the other-user screen opens. The same id is sent as both "Uid" and
                // "Fuid".
                Intent go_Intent = new Intent(activity, key == F.user.getUid()
                        ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
                go_Intent.putExtra("From", 106);
                go_Intent.putExtra("Uid", key);
                go_Intent.putExtra("Fuid", key);
                activity.startActivity(go_Intent);
            }
        };
    }

    /**
     * On tap, the id is compared against each JumpEnum id in turn and the first matching branch
     * runs. An id that matches none shows a toast asking the user to update the app.
     */
    public static ClickableSpan jumpClick(final int id, final BaseActivity activity) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = Color.parseColor("#09ce99");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent go_Intent = new Intent();
                // Each branch sets its target class on the same empty intent before starting it;
                // the HOME branch starts nothing.
                if (id == JumpEnum.EDIT.id) {//编辑资料
                    go_Intent.setClass(activity, UserInfoEditActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.FOCUS.id) {//充值VIP
                    go_Intent.setClass(activity, VIPActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.HELP.id) {//系统帮助
                    go_Intent.setClass(activity, WebViewActivity.class);
                    go_Intent.putExtra("url", "http://www.company.example/pp_wap/help.html");
                    go_Intent.putExtra("title", "系统帮助");
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.MALL.id) {//充值
                    go_Intent.setClass(activity, RechargeActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.POINT.id) {//积分商城
                    go_Intent.putExtra("Type", 2);
                    go_Intent.setClass(activity, ShopPointActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.PUSH.id) {//推送设置
                    go_Intent.setClass(activity, MessageSettingActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.RADIO.id) {//最新播报
                    go_Intent.setClass(activity, TabRadioActivity.class);
                    activity.startActivity(go_Intent);
                    // RADIO and SQUARE open the same TabRadioActivity with no extras. The
                    // transition call follows startActivity so that it animates that launch.
                    activity.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
                } else if (id == JumpEnum.SQUARE.id) {//用户广场
                    go_Intent.setClass(activity, TabRadioActivity.class);
                    activity.startActivity(go_Intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
                } else if (id == JumpEnum.MORRA.id) {//猜拳游戏
                    go_Intent.setClass(activity, PostMorraActivity.class);
                    go_Intent.putExtra("From", 1);
                    go_Intent.putExtra("ChatClose", true);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.TASK.id) {//任务列表
                    go_Intent.setClass(activity, MissionActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.HOME.id) {//返回首页
                    // The MainActivity tab is set to 0 only when getActivity finds one. finish
                    // then closes the current activity in either case, returning to whatever lies
                    // beneath it in the back stack.
                    if (BaseActivity.getActivity(MainActivity.class) != null)
                        BaseActivity.getActivity(MainActivity.class).setTabColor(0);
                    activity.finish();
                } else if (id == JumpEnum.DICE.id) {//骰子游戏
                    go_Intent.setClass(activity, DiceGameSimpleActivity.class);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.CARD.id){//牌牛游戏
                    go_Intent.setClass(activity,BullfightFieldActivity.class);
                    go_Intent.putExtra("bullfight_field_my", true);
                    activity.startActivity(go_Intent);
                } else if (id == JumpEnum.FAMILY_RADIO.id){//家族广播
                    go_Intent.setClass(activity, TabRadioActivity.class);
                    // FAMILY_RADIO opens the same TabRadioActivity as RADIO, but with "index" set
                    // to 1.
                    go_Intent.putExtra("index", 1);
                    activity.startActivity(go_Intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
                } else if (id == JumpEnum.FAMILY_JOIN.id){//加入家族
                    // A nonzero F.user.getFamilyId() shows a toast and starts nothing. Only zero
                    // opens NewUserFamilyActivity, with "index" set to 1 and the same slide
                    // transition.
                    if(F.user.getFamilyId() != 0)
                        Toast.makeText(activity,"你已经有家族了，别闹。",Toast.LENGTH_SHORT).show();
                    else {
                        go_Intent.setClass(activity, NewUserFamilyActivity.class);
                        go_Intent.putExtra("index", 1);
                        activity.startActivity(go_Intent);
                        activity.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
                    }
                } else
                    Toast.makeText(activity, "不支持该功能，请更新至最新版本!", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
