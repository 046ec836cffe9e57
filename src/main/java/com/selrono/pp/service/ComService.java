/*
 * Handles shared requests: file uploads, update checks and adverts. Uploads wrap a local path in a
 * File and post it as a multipart request to an absolute URI built from getBase(), with the file's
 * bare name as "fileName". The other calls go through execute. Like the other services, every call
 * returns a non-null PPResultDo.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 公用请求
 *
 */
public class ComService extends BaseService {

    private static ComService instance;

    private ComService() {

    }

    public static ComService getInstance() {
        if (instance == null) {
            instance = new ComService();
        }
        return instance;
    }

    /**
     * 上传音频文件
     */
    public PPResultDo updateBinaryFile(String voiceUrl) {
        // The path is only wrapped here, with no existence check. What happens with a missing file
        // depends on HttpUtil.post.
        File file = new File(voiceUrl);
        return updateBinaryFile(file);
    }

    public PPResultDo updateBinaryFile(File file) {
        Map<String, String> map = new HashMap<String, String>();
        // getName drops the directory part, so "dir/a.amr" is sent as "a.amr".
        map.put("fileName", file.getName());
        return executeUriWithFile(getBase() + uploadBinary, map, file);

    }

    /**
     * Private, so callers reach it only through the String overload below.
     */
    private PPResultDo uploadPic(File file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileName", file.getName());
        return executeUriWithFile(getBase() + uploadPic, map, file);
    }

    public PPResultDo uploadPic(String url) {
        return uploadPic(new File(url));
    }

    public PPResultDo checkUpdate(String versionCode, byte isBeta) {
        Map<String, String> map = new HashMap<>();
        map.put("version", versionCode);
        // The beta field is sent only for values of 1 or more. For example, 2 adds beta="2", while
        // 0 or a negative byte omits the key.
        if (isBeta >= 1) {
            map.put("beta", "" + isBeta);
        }
        return execute(checkUpdate, map);
    }

    /**
     * Sends only the session credentials and stored version, so F.user must be set.
     */
    public PPResultDo getAdverts() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute(getAdverts, map);
    }
}
