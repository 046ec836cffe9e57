/*
 * Synchronous HTTP helpers over HttpURLConnection: a form POST, a multipart upload and a file
 * download, all with fixed timeouts and no caching. Each call opens its own connection through
 * open, writes a body whose length is known in advance, reads the reply through readResponse and
 * disconnects in finally. Every failure, including a non-200 reply, is logged through LogUtil and
 * reported as null rather than thrown, so callers must check for null.
 */
package com.selrono.pp.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 阻塞式 HTTP（在后台线程调用）。失败时 post 返回 null，下载返回 null。
 */
public class HttpUtil {

	private static final String CHARSET = "UTF-8";
	/**
	 * Connect and read timeouts in milliseconds: 15 s to connect, 30 s of read inactivity.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String LINE_END = "\r\n";

	/**
	 * 表单 POST（application/x-www-form-urlencoded; charset=UTF-8），值为 null 时发送空串
	 */
	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before the connection opens so its exact byte length is known
			// for fixed-length streaming.
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length mode sends the body without buffering it; writing more or fewer bytes
			// than body.length makes the request fail.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.e("post " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data 上传：params 为普通字段，file 放在字段 "file" 中
	 */
	public static String post(String url, Map<String, String> params, File file) {
		HttpURLConnection conn = null;
		// A random boundary makes it unlikely to appear by chance inside field values or file
		// bytes.
		String boundary = "----pp" + UUID.randomUUID().toString().replace("-", "");
		try {
			// Field parts and the file part's header are built in memory first so their byte count
			// is known before sending; only the file itself is streamed.
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					head.write(sb.toString().getBytes(CHARSET));
				}
			}
			long fileLength = 0;
			if (file != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
						.append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				head.write(sb.toString().getBytes(CHARSET));
				// The file counts its own length plus the CRLF written after it, so a 1000-byte
				// file adds 1002 bytes.
				fileLength = file.length() + LINE_END.length();
			}
			byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes(CHARSET);

			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The declared length must equal exactly what is written below: the head, the file
			// bytes plus CRLF, then the closing boundary.
			conn.setFixedLengthStreamingMode((int) (head.size() + fileLength + tail.length));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			head.writeTo(os);
			if (file != null) {
				InputStream in = new FileInputStream(file);
				try {
					copy(in, os);
				} finally {
					in.close();
				}
				// This CRLF ends the file part and is the one counted in fileLength.
				os.write(LINE_END.getBytes(CHARSET));
			}
			os.write(tail);
			os.flush();
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.e("upload " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET 下载到文件夹 dir，文件名为 StringUtil.getPicLocalUrl(url)。
	 * 返回本地路径，失败返回 null。
	 */
	public static String downloadBinaryWithDir(String url, String dir) {
		// A blank url or null dir returns null before any file or network work.
		if (StringUtil.isBlank(url) || dir == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			LogUtil.e("download: cannot create " + dir);
			return null;
		}
		File target = new File(folder, StringUtil.getPicLocalUrl(url));
		// Data goes to a .tmp sibling first, so an interrupted download never leaves a partial
		// file under the target name.
		File temp = new File(folder, target.getName() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("download " + url + " : HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// An existing target is removed first because File.renameTo may not replace an
			// existing file.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				temp.delete();
				return null;
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e("download " + url + " : " + e);
			// Any failure after the connection opens removes the partial temp file.
			temp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * Pairs are joined with '&' and both sides are URL-encoded, e.g. a="x y", b=null becomes
	 * "a=x+y&b="; pair order follows the map's iteration order.
	 */
	private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	/**
	 * 非 200 视为失败（返回 null）；正文按 UTF-8 解码
	 */
	private static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status other than 200 returns null, including other success codes such as 201 or
		// 204.
		if (code != HttpURLConnection.HTTP_OK) {
			LogUtil.e("HTTP " + code + " " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until end of stream in 8 KB chunks; closing either stream is left to the caller.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
