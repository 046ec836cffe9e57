/*
 * Thin fastjson wrappers that turn JSON text into a bean, a typed list or a JSONObject, and an
 * object back into text; blank input and parse failures are logged where needed and become null.
 */
package com.selrono.pp.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON 与对象互转（fastjson）。解析失败或输入为空时返回 null。
 */
public class JsonUtil {

	public static <T> T Json2T(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			// Any parsing exception, including a type mismatch, is caught here, so callers see
			// only null.
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			LogUtil.e("Json2T " + clazz.getSimpleName() + " : " + e.getMessage());
			return null;
		}
	}

	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			LogUtil.e("Json2List " + clazz.getSimpleName() + " : " + e.getMessage());
			return null;
		}
	}

	public static String Object2Json(Object object) {
		// Unlike the parsers, this has no blank-input guard and no catch.
		return JSON.toJSONString(object);
	}

	public static JSONObject json2JsonObject(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			LogUtil.e("json2JsonObject : " + e.getMessage());
			return null;
		}
	}
}
