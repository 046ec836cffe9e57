/*
 * Static helpers for an Android client that turn a user's wealth or charm experience into a level
 * and dress the views that show it: icon, number, title, stroke color, title color, background and
 * visibility. setLevel and setPersonLevel resolve the level with getUserWealthLevel or
 * getUserMeiLiLevel, or with LevelEnum plus a server band table cached in PropertiesUtil, and then
 * pick drawables and colors through getIconIndex, getTextIndex, getStrockColor and the title
 * methods. Other helpers cover family levels, colored text, caching prop images, closing non-main
 * screens, text length with :word: tokens, user labels and nickname colors. Several methods read
 * shared JSON settings from PropertiesUtil and the signed-in user held in F.user.
 */
package com.selrono.pp.util;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.TabRankActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.LevelDo;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.enums.LevelEnum;
import com.selrono.pp.dao.domain.family.FamilyLevelDo;
import com.selrono.pp.dao.domain.family.FamilyNumber;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.PropertiesUtil.SpKey;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no state of its own apart from the public resource tables below, which are non-final and
 * shared by every caller. All methods are static.
 */
public class PPUtil {
	/** 升级参数 */
	public static int meili_tx_color[] = { R.color.ml_tx_1_3, R.color.ml_tx_4_6, R.color.ml_tx_7_9, R.color.ml_tx_10_12, R.color.ml_tx_13_15, R.color.ml_tx_16_18, R.color.ml_tx_19_21, R.color.ml_tx_22_24, R.color.ml_tx_25_27, R.color.ml_tx_28_29, R.color.ml_tx_30 };// 魅力文字
	/**
	 * Title colors for wealth levels, indexed the same way as meili_tx_color.
	 */
	public static int caifu_tx_color[] = { R.color.cf_tx_1_3, R.color.cf_tx_4_6, R.color.cf_tx_7_9, R.color.cf_tx_10_12, R.color.cf_tx_13_15, R.color.cf_tx_16_18, R.color.cf_tx_19_21, R.color.cf_tx_22_24, R.color.cf_tx_25_27, R.color.cf_tx_28_29, R.color.cf_tx_30 };// 财富文字
	/**
	 * Badge backgrounds for level 25 and above, shared by both sexes. getIconIndex restarts at 0
	 * for 25–27 and reaches 7 for 43–45, so level 31 takes index 3.
	 */
	public static int bg_more_than_25[] = { R.drawable.level_bg_25_27, R.drawable.level_bg_28_29, R.drawable.level_bg_30, R.drawable.level_bg_31_33, R.drawable.level_bg_34_36, R.drawable.level_bg_37_39, R.drawable.level_bg_40_42, R.drawable.level_bg_43_45 };// 背景
	/**
	 * Badge backgrounds below level 25 for sex 1, in eight bands from getIconIndex 0 (levels 0–3)
	 * to 7 (levels 22–24).
	 */
	public static int bg_less_than_25_b[] = { R.drawable.level_bg_b_s_1_3, R.drawable.level_bg_b_s_4_6, R.drawable.level_bg_b_s_7_9, R.drawable.level_bg_b_s_10_12, R.drawable.level_bg_b_s_13_15, R.drawable.level_bg_b_s_16_18, R.drawable.level_bg_b_s_19_21, R.drawable.level_bg_b_s_22_24 };
	/**
	 * Badge backgrounds below level 25 for sex 2, with the same eight bands as the boy array.
	 */
	public static int bg_less_than_25_g[] = { R.drawable.level_bg_g_s_1_3, R.drawable.level_bg_g_s_4_6, R.drawable.level_bg_g_s_7_9, R.drawable.level_bg_g_s_10_12, R.drawable.level_bg_g_s_13_15, R.drawable.level_bg_g_s_16_18, R.drawable.level_bg_g_s_19_21, R.drawable.level_bg_g_s_22_24 };
	public static int bg_person_more_than_25[] = { R.drawable.level_bg_big_25_27, R.drawable.level_bg_big_28_29, R.drawable.level_bg_big_30, R.drawable.level_bg_big_31_33, R.drawable.level_bg_big_34_36, R.drawable.level_bg_big_37_39, R.drawable.level_bg_big_40_42, R.drawable.level_bg_big_43_45 };// 背景
	public static int bg_boy_level[] = { R.drawable.level_bg_b_1_3, R.drawable.level_bg_b_4_6, R.drawable.level_bg_b_7_9, R.drawable.level_bg_b_10_12, R.drawable.level_bg_b_13_15, R.drawable.level_bg_b_16_18, R.drawable.level_bg_b_19_21, R.drawable.level_bg_b_22_24 };// 背景
	public static int bg_girl_level[] = { R.drawable.level_bg_g_1_3, R.drawable.level_bg_g_4_6, R.drawable.level_bg_g_7_9, R.drawable.level_bg_g_10_12, R.drawable.level_bg_g_13_15, R.drawable.level_bg_g_16_18, R.drawable.level_bg_g_19_21, R.drawable.level_bg_g_22_24 };// 背景

	/**
	 * 等级显示(男为财富等级,女为魅力等级)
	 */
	public static void setLevel(BaseActivity activity, LinearLayout layout_level, ImageView image_level_icon,ImageView level_bg, StrokeTextView level_num, TextView level_text, int sex, long exp, boolean isAlwaysShow,boolean isBig) {
		// Resolves the level and fills the badge views in one pass. Sex 1 reads exp as wealth and
		// sex 2 reads it as charm; any other value leaves every view untouched.
		int level = 0;
		// The server level table is cached as JSON under SpKey.NewPrice. When the wrap or its
		// levels list is null, the list stays empty and the LevelEnum result becomes the final
		// level.
		SellWrap wrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
		List<LevelDo> levels = new ArrayList<LevelDo>();
		if (wrap != null && wrap.getLevels() != null) {
			levels = wrap.getLevels();
		}
		switch (sex) {
		case 1:
			level = 0;
			// Below the LevelEnum level-30 wealth ceiling the local formula decides. From there
			// up, the enum gives a starting level, and any server band with emin ≤ exp < emax
			// replaces it. The loop has no break, so if bands overlap, the last match wins.
			if (exp < LevelEnum.LEVEL_30.emax) {
				level = getUserWealthLevel(exp);
			} else {
				level = LevelEnum.getLevelByExp(exp);
				for (LevelDo levelDo : levels) {
					if (exp < levelDo.getEmax() && exp >= levelDo.getEmin()) {
						level = levelDo.getLv();
					}
				}
			}
			// isBig only switches between the large and small drawable sets; both use the same
			// level bands.
			if (isBig) {
				image_level_icon.setBackgroundResource(getLevelBigIcon(level));
			}else{
				image_level_icon.setBackgroundResource(getLevelIcon(level));
			}
			level_num.setText("" + level);
			level_text.setText(getWealthText(level));
			// Level 26 takes bg_more_than_25[0] and level 20 takes bg_less_than_25_b[6]. Both
			// arrays have eight entries, which matches the 0–7 range getIconIndex returns.
			level_bg.setBackgroundResource(level >= 25 ? bg_more_than_25[PPUtil.getIconIndex(level)] : bg_less_than_25_b[PPUtil.getIconIndex(level)]);
			level_num.setTextStrokeColor(activity.getResources().getColor(getStrockColor(level)));
			// Above 30 the badge is always shown in a fixed color. Levels 7–30 are shown with the
			// palette color. At 6 or below the badge is hidden unless isAlwaysShow is set; in that
			// case level 0 gets getTextIndex's fallback index 4 and is colored like levels 13–15.
			if (level > 30) {
				layout_level.setVisibility(View.VISIBLE);
				level_text.setTextColor(Color.parseColor("#cd590c"));
			} else {
				if (level > 6 && level <= 30 || isAlwaysShow) {
					layout_level.setVisibility(View.VISIBLE);
					level_text.setTextColor(activity.getResources().getColor(caifu_tx_color[getTextIndex(level)]));
				} else {
					layout_level.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			level = 0;
			// The charm path mirrors the wealth path, using the cmax ceiling, getLevelByCharm and
			// the cmin–cmax server bands.
			if (exp < LevelEnum.LEVEL_30.cmax) {
				level = getUserMeiLiLevel(exp);
			} else {
				level = LevelEnum.getLevelByCharm(exp);
				for (LevelDo levelDo : levels) {
					if (exp < levelDo.getCmax() && exp >= levelDo.getCmin()) {
						level = levelDo.getLv();
					}
				}
			}
			
			if (isBig) {
				image_level_icon.setBackgroundResource(getLevelBigIcon(level));
			}else{
				image_level_icon.setBackgroundResource(getLevelIcon(level));
			}
			level_num.setText("" + level);
			level_text.setText(getMeiliText(level));
			// Charm levels under 25 use the sex-2 backgrounds; from 25 up, both sexes share
			// bg_more_than_25.
			level_bg.setBackgroundResource(level >= 25 ? bg_more_than_25[PPUtil.getIconIndex(level)] : bg_less_than_25_g[PPUtil.getIconIndex(level)]);
			level_num.setTextStrokeColor(activity.getResources().getColor(getStrockColor(level)));
			if (level > 30) {
				layout_level.setVisibility(View.VISIBLE);
				level_text.setTextColor(Color.parseColor("#cd590c"));
			} else {
				if (level > 6 && level <= 30 || isAlwaysShow) {
					layout_level.setVisibility(View.VISIBLE);
					level_text.setTextColor(activity.getResources().getColor(meili_tx_color[getTextIndex(level)]));
				} else {
					layout_level.setVisibility(View.GONE);
				}
			}

			break;

		}
	}
	
	/*** 个人中心等级相关 */
	public static void setPersonLevel(BaseActivity activity,TextView text_level_num, RelativeLayout layout_person_level, RelativeLayout layout_level_bg, ImageView image_person_icon, StrokeTextView level_person_num, TextView level_person_text, int sex, long exp, boolean isAlwaysShow) {
		// Uses the same level resolution as setLevel but fills the profile-page views. The number
		// appears twice, padded with spaces in level_person_num and with the 级 suffix in
		// text_level_num, and only the small icon set is used.
		int level = 0;
		SellWrap wrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
		List<LevelDo> levels = new ArrayList<LevelDo>();
		if (wrap != null && wrap.getLevels() != null) {
			levels = wrap.getLevels();
		}
		switch (sex) {
		case 1:
			level = 0;
			if (exp < LevelEnum.LEVEL_30.emax) {
				level = getUserWealthLevel(exp);
			} else {
				level = LevelEnum.getLevelByExp(exp);
				for (LevelDo levelDo : levels) {
					if (exp < levelDo.getEmax() && exp >= levelDo.getEmin()) {
						level = levelDo.getLv();
					}
				}
			}
			level_person_num.setText(" " + level + " ");
			text_level_num.setText(" " + level + "级");
			image_person_icon.setBackgroundResource(getLevelIcon(level));
			level_person_text.setText(getWealthText(level));
			level_person_num.setTextStrokeColor(activity.getResources().getColor(getStrockColor(level)));
			// Visibility and title color follow the same rules as setLevel: a fixed color above
			// 30, the palette for 7–30, and hidden at 6 or below unless isAlwaysShow is set.
			if (level > 30) {
				layout_person_level.setVisibility(View.VISIBLE);
				level_person_text.setTextColor(Color.parseColor("#cd590c"));
			} else {
				if (level > 6 && level <= 30 || isAlwaysShow) {
					layout_person_level.setVisibility(View.VISIBLE);
					level_person_text.setTextColor(activity.getResources().getColor(caifu_tx_color[getTextIndex(level)]));
				} else {
					layout_person_level.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			level = 0;
			if (exp < LevelEnum.LEVEL_30.cmax) {
				level = getUserMeiLiLevel(exp);
			} else {
				level = LevelEnum.getLevelByCharm(exp);
				for (LevelDo levelDo : levels) {
					if (exp < levelDo.getCmax() && exp >= levelDo.getCmin()) {
						level = levelDo.getLv();
					}
				}
			}
			image_person_icon.setBackgroundResource(getLevelIcon(level));
			level_person_text.setText(getMeiliText(level));
			level_person_num.setText(" " + level + " ");
			text_level_num.setText(" " + level + "级");
			level_person_num.setTextStrokeColor(activity.getResources().getColor(getStrockColor(level)));
			if (level > 30) {
				layout_person_level.setVisibility(View.VISIBLE);
				level_person_text.setTextColor(Color.parseColor("#cd590c"));
			} else {
				if (level > 6 && level <= 30 || isAlwaysShow) {
					layout_person_level.setVisibility(View.VISIBLE);
					level_person_text.setTextColor(activity.getResources().getColor(meili_tx_color[getTextIndex(level)]));
				} else {
					layout_person_level.setVisibility(View.GONE);
				}
			}
			break;

		}
	}

	/**
	 * 财富等级
	 * 
	 * @param exp
	 * @return
	 */
	public static int getUserWealthLevel(long exp) {
		// Bands up to level 29 start at 100·i⁴. Exp 5000 lies between 100·2⁴ = 1600 and 100·3⁴ =
		// 8100, so the loop returns 3; exp 0 gives level 1.
		for (int i = 0; i < 29; i++) {
			if (exp >= (100 * Math.pow(i, 4)) && exp < (100 * Math.pow((i + 1), 4))) {
				return i + 1;
			}
		}

		// Level 30 spans 100·29⁴ = 70,728,100 up to 110·30⁴ = 89,100,000. The upper bound switches
		// to the multiplier 110 used by the next loop, so the bands stay contiguous.
		if (exp >= (100 * Math.pow(29, 4)) && exp < (110 * Math.pow(30, 4))) {
			return 30;
		}

		// From level 31 to 44 the multiplier grows by 10 per level, from 110 at i = 30 to 250 at i
		// = 43, and each lower bound equals the previous upper bound. Exp at or above 250·44⁴ =
		// 937,024,000 returns 45, and so does any negative exp, because it matches no band.
		for (int i = 30; i < 44; i++) {
			if (exp >= ((100 + (i - 29) * 10) * Math.pow(i, 4)) && exp < ((100 + (i + 1 - 29) * 10) * Math.pow(i + 1, 4))) {
				return i + 1;
			}
		}

		return 45;
	}

	/**
	 * 魅力等级
	 * 
	 * @param charm
	 * @return
	 */
	public static int getUserMeiLiLevel(long charm) {
		// Uses the same banding as the wealth levels, with i⁴ replaced by i⁴ + i³ + i² + i. Charm
		// 3000 lies between 100·(16+8+4+2) = 3000 and 100·(81+27+9+3) = 12,000, so it returns 3.
		for (int i = 0; i < 29; i++) {
			if (charm >= ((Math.pow(i, 4) + Math.pow(i, 3) + Math.pow(i, 2) + i) * 100) && charm < ((Math.pow((i + 1), 4) + Math.pow((i + 1), 3) + Math.pow((i + 1), 2) + (i + 1)) * 100)) {
				return i + 1;
			}
		}

		// Level 30 ends at 110 times the level-30 polynomial (837,930·110 = 92,172,300), which is
		// exactly the first lower bound of the loop below.
		if (charm >= ((Math.pow(29, 4) + Math.pow(29, 3) + Math.pow(29, 2) + (29)) * 100) && charm < ((Math.pow(30, 4) + Math.pow(30, 3) + Math.pow(30, 2) + (30)) * 110)) {
			return 30;
		}

		// Values past the level-44 ceiling, and negative values, fall through to 45.
		for (int i = 30; i < 44; i++) {
			if (charm >= ((Math.pow(i, 4) + Math.pow(i, 3) + Math.pow(i, 2) + i) * (100 + (i - 29) * 10)) && charm < ((Math.pow((i + 1), 4) + Math.pow((i + 1), 3) + Math.pow((i + 1), 2) + (i + 1)) * (100 + (i + 1 - 29) * 10))) {
				return i + 1;
			}
		}

		return 45;
	}

	/**
	 * 魅力更新值
	 */
	public static long getMeiLiMaxExp(int level) {
		// Gives the upper charm bound of a level with the same expression the band search uses:
		// level 3 gives 12,000. Above 29 the multiplier is 100 + 10·(level − 29), so level 30 uses
		// 110. The constant for 45 equals the formula itself: 4,193,820·260 = 1,090,393,200.
		return 45 == level ? 1090393200 : level <= 29 ? (long) ((Math.pow(level, 4) + Math.pow(level, 3) + Math.pow(level, 2) + (level)) * 100) : (long) (Math.pow(level, 4) + Math.pow(level, 3) + Math.pow(level, 2) + (level)) * ((level - 29) * 10 + 100);
	}

	/**
	 * Returns the previous level's upper bound, computed the same way: level 1 gives 0, level 4
	 * gives 12,000 and level 31 uses the 110 multiplier of level 30. Level 46 returns the level-45
	 * constant.
	 */
	public static long getMeiLiMinExp(int level) {
		return 0 == level ? 0 : (45 == level - 1) ? 1090393200 : (level - 1) <= 29 ? (long) ((Math.pow(level - 1, 4) + Math.pow(level - 1, 3) + Math.pow(level - 1, 2) + (level - 1)) * 100) : (long) (Math.pow(level - 1, 4) + Math.pow(level - 1, 3) + Math.pow(level - 1, 2) + (level - 1)) * ((level - 1 - 29) * 10 + 100);

	}

	/**
	 * 财富更新值
	 */
	public static long getWealthMaxExp(int level) {
		// Gives the upper wealth bound: level 3 gives 100·81 = 8,100, and level 30 gives
		// 110·810,000 = 89,100,000, the same band end as in getUserWealthLevel. The level-45
		// constant equals 260·45⁴.
		return 45 == level ? 1066162500 : level <= 29 ? (long) ((Math.pow(level, 4) * 100)) : (long) (Math.pow(level, 4) * (((level - 29) * 10) + 100));
	}

	/**
	 * Returns the previous level's wealth maximum: level 1 gives 0 and level 31 gives 89,100,000.
	 */
	public static long getWealthMinExp(int level) {
		return 0 == level ? 0 : (45 == level - 1) ? 1066162500 : (level - 1) <= 29 ? (long) ((Math.pow(level - 1, 4) * 100)) : (long) (Math.pow(level - 1, 4) * ((((level - 1) - 29) * 10) + 100));

	}

	/**
	 * 等级对应文字颜色下标
	 * 
	 * @param level
	 * @return
	 */
	public static int getTextIndex(int level) {
		// Levels 1–30 map to indexes 0–9 in steps of three, with 28–30 sharing 9. Levels 31–45
		// start again at 0 and reach 4, so level 35 gets index 1, the same slot as levels 4–6.
		// Zero, negatives and values above 45 fall back to 4.
		int index = 0;
		if (0 < level && level <= 3) {
			index = 0;
		} else if (3 < level && level <= 6) {
			index = 1;
		} else if (6 < level && level <= 9) {
			index = 2;
		} else if (9 < level && level <= 12) {
			index = 3;
		} else if (12 < level && level <= 15) {
			index = 4;
		} else if (15 < level && level <= 18) {
			index = 5;
		} else if (18 < level && level <= 21) {
			index = 6;
		} else if (21 < level && level <= 24) {
			index = 7;
		} else if (24 < level && level <= 27) {
			index = 8;
		} else if (27 < level && level <= 30) {
			index = 9;
		} else if (31 <= level && level <= 33) {
			index = 0;
		} else if (34 <= level && level <= 36) {
			index = 1;
		} else if (37 <= level && level <= 39) {
			index = 2;
		} else if (40 <= level && level <= 42) {
			index = 3;
		} else if (43 <= level && level <= 45) {
			index = 4;
		} else {
			index = 4;
		}
		return index;
	}

	/**
	 * 等级对应财富文字
	 * 
	 * @param level
	 * @return
	 */
	public static String getWealthText(int level) {
		// The title bands match the color bands, except that 28–29 and 30 get separate titles. Any
		// level outside 1–45, including 0, gets the top title.
		String text = "";
		if (1 <= level && level <= 3) {
			text = "囊中羞涩";
		} else if (4 <= level && level <= 6) {
			text = "步履阑珊";
		} else if (7 <= level && level <= 9) {
			text = "丰衣足食";
		} else if (10 <= level && level <= 12) {
			text = "小康之家";
		} else if (13 <= level && level <= 15) {
			text = "腰缠万贯";
		} else if (16 <= level && level <= 18) {
			text = "富贵逼人";
		} else if (19 <= level && level <= 21) {
			text = "挥金如土";
		} else if (22 <= level && level <= 24) {
			text = "金玉满堂";
		} else if (25 <= level && level <= 27) {
			text = "富甲一方";
		} else if (28 <= level && level <= 29) {
			text = "富可敌国";
		} else if (30 == level) {
			text = "超凡豪爷";
		} else if (31 <= level && level <= 33) {
			text = "神谕祭祀";
		} else if (34 <= level && level <= 36) {
			text = "末世先知";
		} else if (37 <= level && level <= 39) {
			text = "救世之主";
		} else if (40 <= level && level <= 42) {
			text = "众神之王";
		} else if (43 <= level && level <= 45) {
			text = "亲亲男帝";
		} else {
			text = "亲亲男帝";
		}
		return text;
	}

	/**
	 * 等级对应美力文字
	 * 
	 * @param level
	 * @return
	 */
	public static String getMeiliText(int level) {
		// Uses the same bands and fallback as getWealthText, applied to the charm titles.
		String text = "";
		if (1 <= level && level <= 3) {
			text = "貌不惊人";
		} else if (4 <= level && level <= 6) {
			text = "怦然心动";
		} else if (7 <= level && level <= 9) {
			text = "豆蔻年华";
		} else if (10 <= level && level <= 12) {
			text = "端庄优雅";
		} else if (13 <= level && level <= 15) {
			text = "金枝玉叶";
		} else if (16 <= level && level <= 18) {
			text = "沉鱼落雁";
		} else if (19 <= level && level <= 21) {
			text = "风姿卓越";
		} else if (22 <= level && level <= 24) {
			text = "倾国倾城";
		} else if (25 <= level && level <= 27) {
			text = "清艳脱俗";
		} else if (28 <= level && level <= 29) {
			text = "国色天香";
		} else if (30 == level) {
			text = "女神下凡";
		} else if (31 <= level && level <= 33) {
			text = "涅槃凤女";
		} else if (34 <= level && level <= 36) {
			text = "圣光之女";
		} else if (37 <= level && level <= 39) {
			text = " 广寒仙子";
		} else if (40 <= level && level <= 42) {
			text = "洛水女神";
		} else if (43 <= level && level <= 45) {
			text = "亲亲女帝";
		} else {
			text = "亲亲女帝";
		}
		return text;
	}

	/**
	 * 等级对应字体描边颜色
	 * 
	 * @param level
	 * @return
	 */
	public static int getStrockColor(int level) {
		// There are five stroke bands: up to 6 (including 0 and negatives), 7–12, 13–24, 25–30,
		// and everything above 30.
		int color = R.color.level_text_strock_1_6;
		if (level <= 6) {
			color = R.color.level_text_strock_1_6;
		} else if (6 < level && level <= 12) {
			color = R.color.level_text_strock_7_12;
		} else if (12 < level && level <= 24) {
			color = R.color.level_text_strock_13_24;
		} else if (25 <= level && level <= 30) {
			color = R.color.level_text_strock_25_30;
		} else {
			color = R.color.level_text_strock_31_45;
		}
		return color;
	}

	/**
	 * 等级对应背景下标
	 * 
	 * @param levelVal
	 * @return
	 */
	public static int getIconIndex(int levelVal) {
		// Gives eight slots per range: levels 0–24 fill indexes 0–7 for the boy and girl arrays,
		// then levels 25–45 restart at 0 for bg_more_than_25, with level 30 alone at index 2.
		// Values outside 0–45 keep the initial 0.
		int index = 0;
		if (0 <= levelVal && levelVal <= 3) {
			index = 0;
		} else if (3 < levelVal && levelVal <= 6) {
			index = 1;
		} else if (6 < levelVal && levelVal <= 9) {
			index = 2;
		} else if (9 < levelVal && levelVal <= 12) {
			index = 3;
		} else if (12 < levelVal && levelVal <= 15) {
			index = 4;
		} else if (15 < levelVal && levelVal <= 18) {
			index = 5;
		} else if (18 < levelVal && levelVal <= 21) {
			index = 6;
		} else if (21 < levelVal && levelVal <= 24) {
			index = 7;
		} else if (24 < levelVal && levelVal <= 27) {
			index = 0;
		} else if (27 < levelVal && levelVal <= 29) {
			index = 1;
		} else if (30 == levelVal) {
			index = 2;
		} else if (31 <= levelVal && levelVal <= 33) {
			index = 3;
		} else if (34 <= levelVal && levelVal <= 36) {
			index = 4;
		} else if (37 <= levelVal && levelVal <= 39) {
			index = 5;
		} else if (40 <= levelVal && levelVal <= 42) {
			index = 6;
		} else if (43 <= levelVal && levelVal <= 45) {
			index = 7;
		}
		return index;
	}

	/**
	 * 等级对应图标(小)
	 */
	private static int getLevelIcon(int level) {
		// The icon bands differ from the title bands: under 6, 6–11, 12–17, 18–24, 25–30, then
		// everything else. So level 6 already gets the second star while its title is still in the
		// 4–6 band.
		int icon = R.drawable.level_star_small;

		if (level < 6) {
			icon = R.drawable.level_star_small;
		} else if (level >= 6 && level < 12) {
			icon = R.drawable.level_star_small_s;
		} else if (level >= 12 && level < 18) {
			icon = R.drawable.level_cup_small;
		} else if (level >= 18 && level <= 24) {
			icon = R.drawable.level_cup_small_s;
		} else if (level >= 25 && level <= 30) {
			icon = R.drawable.level_diamond_small;
		} else {
			icon = R.drawable.level_hat_small;

		}

		return icon;
	}
	
	/**
	 * 等级对应图标(大)
	 */
	private static int getLevelBigIcon(int level) {
		// Uses the same bands as getLevelIcon, mapped to the large drawables.
		int icon = R.drawable.level_star_big;
		
		if (level < 6) {
			icon = R.drawable.level_star_big;
		} else if (level >= 6 && level < 12) {
			icon = R.drawable.level_star_big_s;
		} else if (level >= 12 && level < 18) {
			icon = R.drawable.level_cup_big;
		} else if (level >= 18 && level <= 24) {
			icon = R.drawable.level_cup_big_s;
		} else if (level >= 25 && level <= 30) {
			icon = R.drawable.level_diamond_big;
		} else {
			icon = R.drawable.level_hat_big;
			
		}
		
		return icon;
	}

	/**
	 * Only sex 1 selects the boy icon and background; every other value, including 0, shows the
	 * girl variants. The age shown is DateUtil.birth2Age(birth) truncated to an int.
	 */
	public static void setSex(LinearLayout layout_sex_color, ImageView image_sex, TextView text_age, int sex, long birth) {
		image_sex.setBackgroundResource(sex == 1 ? R.drawable.icon_trasparetn_boy : R.drawable.icon_trasparetn_girl);
		layout_sex_color.setBackgroundResource(sex == 1 ? R.drawable.bg_list_sex_boy : R.drawable.bg_list_sex_girl);
		text_age.setText("" + (int) DateUtil.birth2Age(birth));
	}

	/**
	 * Levels 1 to 8 each have their own badge; any other value shows the level-1 badge.
	 */
	public static void setFamilyImage(ImageView image_family_level, int level) {
		switch (level) {
		case 1:
			image_family_level.setImageResource(R.drawable.family_level_1);
			break;
		case 2:
			image_family_level.setImageResource(R.drawable.family_level_2);
			break;
		case 3:
			image_family_level.setImageResource(R.drawable.family_level_3);
			break;
		case 4:
			image_family_level.setImageResource(R.drawable.family_level_4);
			break;
		case 5:
			image_family_level.setImageResource(R.drawable.family_level_5);
			break;
		case 6:
			image_family_level.setImageResource(R.drawable.family_level_6);
			break;
		case 7:
			image_family_level.setImageResource(R.drawable.family_level_7);
			break;
		case 8:
			image_family_level.setImageResource(R.drawable.family_level_8);
			break;
		default:
			image_family_level.setImageResource(R.drawable.family_level_1);
			break;

		}
	}

	/**
	 * Uses the same 1–8 mapping and level-1 fallback as setFamilyImage, shown as text instead of
	 * an image.
	 */
	public static void setFamilyText(TextView text_family_level, int level) {
		switch (level) {
		case 1:
			text_family_level.setText("一级家族");
			break;
		case 2:
			text_family_level.setText("二级家族");
			break;
		case 3:
			text_family_level.setText("三级家族");
			break;
		case 4:
			text_family_level.setText("四级家族");
			break;
		case 5:
			text_family_level.setText("五级家族");
			break;
		case 6:
			text_family_level.setText("六级家族");
			break;
		case 7:
			text_family_level.setText("七级家族");
			break;
		case 8:
			text_family_level.setText("八级家族");
			break;
		default:
			text_family_level.setText("一级家族");
			break;

		}
	}

	/**
	 * Builds a default table from FamilyNumber. A non-blank list cached under SpKey.Family_Level
	 * replaces that table entirely rather than merging with it.
	 */
	public static FamilyLevelDo getFamilyLevelByExp(long exp) {
		List<FamilyLevelDo> levels = new ArrayList<FamilyLevelDo>();
		for (FamilyNumber levelDo : FamilyNumber.values()) {
			FamilyLevelDo temp = new FamilyLevelDo();
			temp.setLevel(levelDo.level);
			temp.setStartExp(levelDo.startExp);
			temp.setEndExp(levelDo.endExp);
			temp.setNumber(levelDo.number);
			levels.add(temp);
		}
		String family_level = PropertiesUtil.getInstance().getString(SpKey.Family_Level, "");
		if (!StringUtil.isBlank(family_level)) {
			levels = JsonUtil.Json2List(family_level, FamilyLevelDo.class);
		}
		// Returns the first entry with startExp ≤ exp < endExp. When none matches, for example
		// when exp is above every band, the last entry is returned, so the list must not be empty.
		for (FamilyLevelDo levelDo : levels) {
			if (exp < levelDo.getEndExp() && exp >= levelDo.getStartExp()) {
				return levelDo;
			}
		}
		return levels.get(levels.size() - 1);
	}
	
	/**
	 * Appends rather than replaces, so text already in the view stays; only middle gets the color.
	 */
	public static void setColorfulText(TextView textView,String start,String middle,String end,int color){
		textView.append(start);
		SpannableString ss = new SpannableString(middle);
		// EXCLUSIVE_EXCLUSIVE keeps the color from spreading to characters inserted at either edge
		// of the span, so the appended end text keeps the view's normal color.
		ss.setSpan(new ForegroundColorSpan(color), 0, middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(ss);
		textView.append(end);
	}
	
	
	/**
	 * 下载道具logo
	 */
	public static void downloadLogo(final String icon,final String begin,final String center,final String last,final int pid){
		// Runs on a new thread because the four downloads through HttpUtil run one after another;
		// nothing in this runnable touches a view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Expects a PropConfigDo to be cached already under the key pid + "Prop". For any
				// download that returns a blank path, the config's existing local path is kept.
				PropConfigDo temp = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
				
				String iconlocal = HttpUtil.downloadBinaryWithDir(icon,F.USER_SYSTEM_LOCAL);
				if(!StringUtil.isBlank(iconlocal)){
					temp.setIconLocal(iconlocal);
				}
				
				String beginlocal = HttpUtil.downloadBinaryWithDir(begin,F.USER_SYSTEM_LOCAL);
				if(!StringUtil.isBlank(beginlocal)){
					temp.setBeginLocal(beginlocal);
				}
				
				String centerlocal = HttpUtil.downloadBinaryWithDir(center,F.USER_SYSTEM_LOCAL);
				if(!StringUtil.isBlank(centerlocal)){
					temp.setCenterLocal(centerlocal);
				}
				
				String lastlocal = HttpUtil.downloadBinaryWithDir(last,F.USER_SYSTEM_LOCAL);
				if(!StringUtil.isBlank(lastlocal)){
					temp.setLastLocal(lastlocal);
				}
				
				// Saves under the pid stored in the config object rather than the pid argument, so
				// the two are expected to match.
				PropertiesUtil.getInstance().setString(temp.getPid() + "Prop", JsonUtil.Object2Json(temp));
			}
		}).start();
	}
	
	
	/***
	 * 结束所有界面跳转消息页面
	 */
	public static void finishActivityToMain(){
		// Copies activityCache first so that finishing activities, which may change the cache,
		// does not disturb the loop. Every cached activity outside the main group is finished.
		List<BaseActivity> tempList = new ArrayList<BaseActivity>();
		tempList.addAll(BaseActivity.activityCache);
		for (int i = 0,size = tempList.size(); i < size; i++) {
			if (!isBelongToMain(tempList.get(i))) {
				tempList.get(i).finish();
			}
		}
	}
	
	/**
	 * 是否属于主页中的界面
	 */
	private static boolean isBelongToMain(BaseActivity activity){
		// Uses isAssignableFrom, so subclasses of these seven activities also count as main
		// screens and stay open.
		return MainActivity.class.isAssignableFrom(activity.getClass()) 
				|| TabMainActivity.class.isAssignableFrom(activity.getClass()) 
				|| TabMeActivity.class.isAssignableFrom(activity.getClass()) 
				|| TabMessageActivity.class.isAssignableFrom(activity.getClass()) 
				|| TabRankActivity.class.isAssignableFrom(activity.getClass()) 
				|| TMMsgActivity.class.isAssignableFrom(activity.getClass()) 
				|| MyRelationShipActivity.class.isAssignableFrom(activity.getClass());
	}
	
	/**
	 * 获取我的家族
	 */
	public static FamilyWrap getMyFamily(){
		// The key combines F.user's uid with the My_Family text, so each signed-in user has a
		// separate cache; a blank entry returns null.
		String familywrap = PropertiesUtil.getInstance().getString(F.user.getUid() + SpKey.My_Family.text, "");
		return  !StringUtil.isBlank(familywrap) ? JsonUtil.Json2T(familywrap, FamilyWrap.class) : null ;
	}
	
	/**
	 * Both currencies must cover their cost; equal amounts count as enough.
	 */
	public static boolean isMoneyEnough(long mySilver,long needSilver,long myGold,long needGold){
		if(mySilver >= needSilver && myGold >= needGold){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取字符长度
	 */
	public static int getTextLength(String content) {
		// Counts each :word: token as two characters. In "hi:ab:" the token ":ab:" (4 characters)
		// is removed and 2 are added, so the result is 6 − 4 + 2 = 4. Because \w excludes spaces,
		// ":a b:" is not a token and counts as five plain characters.
		Pattern pattern = Pattern.compile("\\:\\w+?\\:");
		Matcher matcher = pattern.matcher(content);
		List<String> rst = new ArrayList<String>();
		int length = 0;
		int endLength = 0;
		while (matcher.find()) {
			length += 2;
			rst.add(matcher.group(0));
		}
		for (int i = 0; i < rst.size(); i++) {
			endLength += rst.get(i).length();
		}
		return (content.length() - endLength + length);
	}
	
	/**
	 * Shows the label image only when the user has a non-blank label; the click listener is
	 * attached either way.
	 */
	public static void setUserLabel(final BaseActivity activity,ImageView image_label, UserDo u) {
		if (!StringUtil.isBlank(u.getLabel())) {
			image_label.setVisibility(View.VISIBLE);
			GlideImageUtil.setPhotoFast(activity, null, u.getLabel(), image_label, R.drawable.photo_default);
		} else {
			image_label.setVisibility(View.GONE);
		}
		// The uid is kept in the view's tag and read at click time, so a view that is bound again
		// opens the page for the most recently bound user.
		image_label.setTag(R.id.image_tag, u.getUid());
		image_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent go_Intent = new Intent(activity, WebViewActivity.class);
				// The page receives the signed-in user's uid and skey, plus the target uid parsed
				// back from the tag with Integer.valueOf.
				go_Intent.putExtra("url", "https://www.app.example/res/web/medalPage?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid=" + Integer.valueOf(arg0.getTag(R.id.image_tag).toString()));
				go_Intent.putExtra("title", "个性标签");
				activity.startActivity(go_Intent);
			}
		});
	}
	
	/**
	 * 昵称颜色(神秘人固定颜色)
	 * @param nick
	 * @param uid
	 * @param vip
	 * @param defaultColor
	 */
	public static void setNickColor(TextView nick,int uid,long vip,int defaultColor){
		// Uid 100000 always gets a fixed color. Otherwise Protocol.vipSelect maps the vip value to
		// an RGB color, and a null result falls back to defaultColor.
		if (uid == 100000) {
			nick.setTextColor(Color.parseColor("#f16e85"));
		} else {
			ColorVip cv = Protocol.vipSelect(vip);
			if (cv != null) {
				nick.setTextColor(Color.rgb(cv.getR(), cv.getG(), cv.getB()));
			} else {
				nick.setTextColor(defaultColor);
			}
		}
	}
}
