/*
 * Builds signed request parameters from the user and device info shared through
 * WzmApplication.getInstance().getUserInfo(), and turns server JSON into the app's bean objects.
 * The signing helpers read that shared state and sometimes write it: signWithPhoneId fills in an
 * empty user id or phone id, so any caller that also sends those values must read them after
 * signing. Each sign is computed over text assembled in a fixed order, so reordering, renaming or
 * adding a piece changes every sign produced. The parse methods copy JSON keys onto bean fields.
 * The list parsers differ: some skip one bad entry and carry on, while others throw and return
 * nothing.
 */
package com.obrefen.util;

import android.content.Context;
import android.text.TextUtils;

import com.obrefen.WzmApplication;
import com.obrefen.bean.AdvBean;
import com.obrefen.bean.AllListInfo;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.MovieBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewPopTxt;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.EventCenter.EventCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

	public static String toUrlKey(String key) {
		return key != null ? key.replaceAll(
				"http://(.)*?/", "").replaceAll("[.:/,%?&=]", "+").replaceAll(
				"[+]+", "+") : null;
	}

	public static boolean hasIdeographicSpace(String input) {
		return input != null && input.contains("\u3000");
	}

	/**
	 * Returns only the query suffix, not the url with the suffix appended. It starts with "&" when
	 * the url already has a "?", and with "?" otherwise. Values are concatenated raw, with no URL
	 * encoding, so a value holding "&" or a space reaches the query unchanged.
	 */
	public static String buildUserQuery(String url) {
		return url.contains("?") ? "&userid="
				+ WzmApplication.getInstance().getUserInfo().mInfo.userid
				+ "&ver="
				+ WzmApplication.getInstance().getUserInfo().pInfo.version_code
				+ "&pub_platform="
				+ WzmApplication.getInstance().getUserInfo().pInfo.platfrom
				+ "&pub_channel="
				+ WzmApplication.getInstance().getUserInfo().pInfo.channel
				+ "&os="
				+ WzmApplication.getInstance().getUserInfo().pInfo.android_ver
				+ "&imei="
				+ WzmApplication.getInstance().getUserInfo().pInfo.imei
				+ "&phone_type="
				+ WzmApplication.getInstance().getUserInfo().pInfo.phone_type
				+ "&phoneid="
				+ WzmApplication.getInstance().getUserInfo().pInfo.phoneid
				: "?userid="
						+ WzmApplication.getInstance().getUserInfo().mInfo.userid
						+ "&ver="
						+ WzmApplication.getInstance().getUserInfo().pInfo.version_code
						+ "&pub_platform="
						+ WzmApplication.getInstance().getUserInfo().pInfo.platfrom
						+ "&pub_channel="
						+ WzmApplication.getInstance().getUserInfo().pInfo.channel
						+ "&os="
						+ WzmApplication.getInstance().getUserInfo().pInfo.android_ver
						+ "&imei="
						+ WzmApplication.getInstance().getUserInfo().pInfo.imei
						+ "&phone_type="
						+ WzmApplication.getInstance().getUserInfo().pInfo.phone_type
						+ "&phoneid="
						+ WzmApplication.getInstance().getUserInfo().pInfo.phoneid;

	}

	/**
	 * Adds the user and device fields to the given object and returns that same object. If a put
	 * throws, the keys written before it stay and the later ones are skipped, and the object is
	 * still returned.
	 */
	public static JSONObject addNativeParams(JSONObject jsonObj) {
		try {
			jsonObj.put("nati_gmid", createGmid());
			jsonObj.put("nati_imei",
					WzmApplication.getInstance().getUserInfo().pInfo.imei);
			jsonObj.put("nati_platform",
					WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			jsonObj.put("nati_channel",
					WzmApplication.getInstance().getUserInfo().pInfo.channel);
			jsonObj.put("nati_subchannel",
					WzmApplication.getInstance().getUserInfo().pInfo.subchannel);
			jsonObj.put("nati_ver",
					WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			jsonObj.put("nati_name",
					WzmApplication.getInstance().getUserInfo().mInfo.name);
			jsonObj.put("nati_sex",
					WzmApplication.getInstance().getUserInfo().mInfo.sex);
			jsonObj.put("nati_avatar",
					WzmApplication.getInstance().getUserInfo().mInfo.avatar);
		} catch (JSONException ex) {
			Logger.error("JSONException:" + ex.getMessage());
		}
		return jsonObj;
	}

	/**
	 * Same "?" or "&" choice as buildUserQuery. The suffix carries a fresh createGmid() value, and
	 * the url itself is not included.
	 */
	public static String buildGmidQuery(String url) {
		return url.contains("?") ? "&gmid=" + createGmid() : "?gmid="
				+ createGmid();
	}

	/**
	 * Derives a 32-character id from the lowercased user id and the encoded text of that id plus a
	 * fixed suffix. The encoded text must be at least twice as long as the user id, or substring
	 * throws. The interleaved result must also reach 32 characters.
	 */
	public static String createGmid() {
		String userId = WzmApplication.getInstance().getUserInfo().mInfo.userid;
		String pwdMd5 = PasswordEncoder.encode(userId.toLowerCase()
				+ "!@#gw2c#@!");

		// interleave two hash characters with each character of the user id
		char[] chars = userId.toLowerCase().toCharArray();
		StringBuffer sbufTemp = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			String chunk = pwdMd5.substring(i * 2, i * 2 + 2);
			chunk += chars[i];
			sbufTemp.append(chunk);
		}
		// Appends the unused tail of the encoded text, starting after the 2 × length characters
		// consumed by the loop above.
		String rest = pwdMd5.substring(userId.length() * 2, pwdMd5
				.length());
		sbufTemp.append(rest);
		String retPwd = sbufTemp.toString();
		return retPwd.subSequence(0, 32).toString();
	}

	/**
	 * Builds the common JSON header for requests and signs it. Since the time is taken at the
	 * moment of the call, each call gives a new gmtime and a new gmsign.
	 */
	public static JSONObject buildGmParams() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("gmver",
				WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		jsonObj.put("gmplatform",
				WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		jsonObj.put("gmchannel",
				WzmApplication.getInstance().getUserInfo().pInfo.channel);
		jsonObj.put("gmsubchannel",
				WzmApplication.getInstance().getUserInfo().pInfo.subchannel);
		jsonObj.put("gmimei",
				WzmApplication.getInstance().getUserInfo().pInfo.imei);
		jsonObj.put("gmpt",
				WzmApplication.getInstance().getUserInfo().pInfo.phone_type);
		jsonObj.put("gmuid",
				WzmApplication.getInstance().getUserInfo().mInfo.userid);
		jsonObj.put("sysver",
				WzmApplication.getInstance().getUserInfo().pInfo.android_ver);
		jsonObj.put("gmpid",
				WzmApplication.getInstance().getUserInfo().pInfo.phoneid);

		Date date = new Date();

		// Formatted with the device's default time zone and locale. signGmParams and the mobile
		// builders use the same pattern, so all of them agree on the text layout.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeNow = sdf.format(date);
		jsonObj.put("gmtime", timeNow);
		// Here the time is signed with its space, unlike the 'T' form used by signGmParams. If
		// userid or phoneid is empty, signWithPhoneId fills it in now. gmuid and gmpid are
		// written again after that, so they match the signed values.
		jsonObj.put("gmsign", signWithPhoneId(timeNow));
		jsonObj.put("gmuid",
				WzmApplication.getInstance().getUserInfo().mInfo.userid);
		jsonObj.put("gmpid",
				WzmApplication.getInstance().getUserInfo().pInfo.phoneid);
		return jsonObj;
	}

	/**
	 * Signs a request object. It takes nine fixed keys, and a missing key counts as "0". It sorts
	 * the key names and concatenates gmuid, then each name followed by its value, then gmtime with
	 * its space turned into "T". The result is the SHA-1 of that text as 40 uppercase hex
	 * characters.
	 */
	public static String signGmParams(JSONObject paramsObject) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gmcmd", paramsObject.optString("gmcmd", "0"));
		params.put("gmc", paramsObject.optString("gmc", "0"));
		params.put("gmimei", paramsObject.optString("gmimei", "0"));
		params.put("gmpt", paramsObject.optString("gmpt", "0"));
		params.put("gmplatform", paramsObject.optString("gmplatform", "0"));
		params.put("gmchannel", paramsObject.optString("gmchannel", "0"));
		params.put("gmsubchannel", paramsObject.optString("gmsubchannel", "0"));
		params.put("gmver", paramsObject.optString("gmver", "0"));
		params.put("gmpid", paramsObject.optString("gmpid", "0"));

		// Sorted ASCII order is gmc, gmchannel, gmcmd, gmimei, gmpid, gmplatform, gmpt,
		// gmsubchannel, gmver. "gmc" comes first because it is a prefix of the others. Adding a
		// key to the map therefore moves it into this order rather than to the end.
		String[] array = params.keySet().toArray(new String[0]);
		Arrays.sort(array);
		StringBuilder builder = new StringBuilder();
		builder.append(paramsObject.optString("gmuid", "0"));
		for (String string : array) {
			builder.append(string).append(params.get(string));
		}
		builder.append(paramsObject.optString("gmtime", "0").replace(" ", "T"));
		String signText = builder.toString();
		return (new String(Hex.encodeHex(DigestUtils.sha(signText))))
				.toUpperCase();
	}

	/**
	 * The signed text uses the "T" form of the time, but the "time" entry in the map keeps the
	 * space form. The sign text covers platform, channel, ver, userid, mobile and time in that
	 * order. Any change to the order or format gives a different sign.
	 */
	public static Map<String, String> buildMobileParams(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeNow = sdf.format(date);
		String formatTime = timeNow.replace(" ", "T");
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer
				.append("platform="
						+ WzmApplication.getInstance().getUserInfo().pInfo.platfrom)
				.append("&channel="
						+ WzmApplication.getInstance().getUserInfo().pInfo.channel)
				.append("&ver="
						+ WzmApplication.getInstance().getUserInfo().pInfo.version_code)
				.append("&userid="
						+ WzmApplication.getInstance().getUserInfo().mInfo.userid)
				.append("&mobile=" + mobile).append("&time=" + formatTime);
		params.put("mobile", mobile);
		params.put("platform",
				WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("channel",
				WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver",
				WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid",
				WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("time", timeNow);
		params.put("sign",
				PasswordEncoder.encode(stringBuffer.toString()));
		return params;
	}

	/**
	 * Builds the same map and sign as buildMobileParams, then adds the captcha. The captcha is not
	 * part of the signed text, so it can change without affecting the sign.
	 */
	public static Map<String, String> buildCaptchaParams(String mobile,
			String captcha) {
		Map<String, String> params = new HashMap<String, String>();

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeNow = sdf.format(date);
		String formatTime = timeNow.replace(" ", "T");
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer
				.append("platform="
						+ WzmApplication.getInstance().getUserInfo().pInfo.platfrom)
				.append("&channel="
						+ WzmApplication.getInstance().getUserInfo().pInfo.channel)
				.append("&ver="
						+ WzmApplication.getInstance().getUserInfo().pInfo.version_code)
				.append("&userid="
						+ WzmApplication.getInstance().getUserInfo().mInfo.userid)
				.append("&mobile=" + mobile).append("&time=" + formatTime);
		params.put("mobile", mobile);
		params.put("platform",
				WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("channel",
				WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver",
				WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid",
				WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("time", timeNow);
		params.put("sign",
				PasswordEncoder.encode(stringBuffer.toString()));
		params.put("captcha", captcha);

		return params;
	}

	/**
	 * Returns the encoding of userid + phoneid + time + a fixed suffix, with no separators. As a
	 * side effect it stores "0" for an empty user id. An empty phone id is replaced by the
	 * encoding of imei, the current millis and a random five-digit number. Only the in-memory user
	 * info is updated here, and later calls reuse the stored value.
	 */
	public static String signWithPhoneId(String time) {
		StringBuffer sb = new StringBuffer();
		if (TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			WzmApplication.getInstance().getUserInfo().mInfo.userid = "0";
		}
		sb.append(WzmApplication.getInstance().getUserInfo().mInfo.userid);
		if (TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().pInfo.phoneid)) {
			WzmApplication.getInstance().getUserInfo().pInfo.phoneid = PasswordEncoder
					.encode(WzmApplication.getInstance().getUserInfo().pInfo.imei
							+ System.currentTimeMillis()
							+ AppUtils.randomBetween(10000, 99999));
		}
		sb.append(WzmApplication.getInstance().getUserInfo().pInfo.phoneid);
		sb.append(time);
		sb.append("gmwzm");
		return PasswordEncoder.encode(sb.toString());
	}

	/**
	 * URL-decodes content as UTF-8, parses it, and copies the "userinfo" and "snsbind" objects
	 * into the shared user info. Assignments happen one by one, so a missing required key returns
	 * false and leaves the fields set before it already changed. The context parameter is not
	 * read.
	 */
	public static boolean updateUserInfo(Context context, String content) {
		try {
			// A malformed percent escape makes URLDecoder throw IllegalArgumentException. Neither
			// catch below handles it, so it reaches the caller.
			String decode = URLDecoder.decode(content, "utf-8");
			Logger.info("ck:" + decode);
			JSONObject json = new JSONObject(decode);
			JSONObject userobj = json.getJSONObject("userinfo");
			WzmApplication.getInstance().getUserInfo().mInfo.userid = userobj
					.getString("userid");
			// The user id is saved through AppUtils.saveString before the other fields are read. A
			// later parse failure therefore still leaves the new id stored.
			AppUtils.saveString(WzmApplication.getInstance()
					.getApplicationContext(), AppConstants.KEY_USER_ID,
					WzmApplication.getInstance().getUserInfo().mInfo.userid);
			WzmApplication.getInstance().getUserInfo().mInfo.name = userobj
					.getString("name");
			WzmApplication.getInstance().getUserInfo().mInfo.intro = userobj
					.getString("intro");
			WzmApplication.getInstance().getUserInfo().mInfo.sex = userobj
					.getString("sex");
			WzmApplication.getInstance().getUserInfo().mInfo.avatar = userobj
					.getString("avatar");
			WzmApplication.getInstance().getUserInfo().mInfo.email = userobj
					.getString("email");
			WzmApplication.getInstance().getUserInfo().mInfo.age = userobj
					.getString("age");
			WzmApplication.getInstance().getUserInfo().mInfo.avatarbg = userobj
					.getString("avatarbg");
			WzmApplication.getInstance().getUserInfo().mInfo.feeling = userobj
					.getString("feeling");
			WzmApplication.getInstance().getUserInfo().mInfo.level = userobj
					.getString("level");
			WzmApplication.getInstance().getUserInfo().mInfo.role = userobj
					.getString("role");
			WzmApplication.getInstance().getUserInfo().mInfo.gold = userobj
					.getString("gold");
			WzmApplication.getInstance().getUserInfo().mInfo.belike = userobj
					.getString("belike");
			WzmApplication.getInstance().getUserInfo().mInfo.bekeep = userobj
					.getString("bekeep");
			WzmApplication.getInstance().getUserInfo().mInfo.beexpose = userobj
					.getString("beexpose");
			WzmApplication.getInstance().getUserInfo().mInfo.beplayed = userobj
					.getString("beplayed");
			WzmApplication.getInstance().getUserInfo().mInfo.ismsg = userobj
					.getString("ismsg");
			// Optional keys overwrite only when present. Otherwise the previous value from an
			// earlier update is kept.
			if (userobj.has("follow")) {
				WzmApplication.getInstance().getUserInfo().mInfo.follow = userobj
						.getString("follow");
			}
			if (userobj.has("befollow")) {
				WzmApplication.getInstance().getUserInfo().mInfo.befollow = userobj
						.getString("befollow");
			}
			if (userobj.has("isfollow")) {
				WzmApplication.getInstance().getUserInfo().mInfo.isfollow = userobj
						.getString("isfollow");
			}
			if (userobj.has("isactiv")) {
				WzmApplication.getInstance().getUserInfo().mInfo.isactiv = userobj
						.getString("isactiv");
			}
			if (userobj.has("gold_url")) {
				WzmApplication.getInstance().getUserInfo().mInfo.gold_url = userobj
						.getString("gold_url");
			}
			if (userobj.has("mall_url")) {
				WzmApplication.getInstance().getUserInfo().mInfo.mall_url = userobj
						.getString("mall_url");
			}

			WzmApplication.getInstance().getUserInfo().mInfo.isopenpage = userobj
					.getString("isopenpage");
			WzmApplication.getInstance().getUserInfo().mInfo.openurl = userobj
					.getString("openurl");
			// wisdom is read only when progress exists, and wisdomfrom is required once wisdom is
			// present.
			if (userobj.has("progress")) {
				WzmApplication.getInstance().getUserInfo().mInfo.progress = userobj
						.getString("progress");
				if (userobj.has("wisdom")) {
					WzmApplication.getInstance().getUserInfo().mInfo.wisdom = userobj
							.getString("wisdom");
					WzmApplication.getInstance().getUserInfo().mInfo.wisdomfrom = userobj
							.getString("wisdomfrom");
				}
			}

			JSONObject snsobj = json.getJSONObject("snsbind");
			WzmApplication.getInstance().getUserInfo().sInfo.baiduyts = snsobj
					.getString("baiduyts");
			WzmApplication.getInstance().getUserInfo().sInfo.qq = snsobj
					.getString("qq");
			WzmApplication.getInstance().getUserInfo().sInfo.sinawb = snsobj
					.getString("sinawb");
			// weixin defaults to "0", which isFilledValue treats as not bound.
			WzmApplication.getInstance().getUserInfo().sInfo.weixin = snsobj
					.optString("weixin", "0");
			Logger.info("用户信息更新");
			// Posted only after every required field has been read, so listeners see a complete
			// update.
			EventBus.getDefault().post(new EventCenter<Object>(296));
		} catch (JSONException e) {
			Logger.error("JSONException:" + e.getMessage());
			return false;
		} catch (UnsupportedEncodingException e) {
			Logger.error("JSONException:" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * True when at least one of qq, sinawb or weixin is bound, or an email is set. Each value is
	 * judged by isFilledValue.
	 */
	public static boolean hasSnsBinding() {
		if (WzmApplication.getInstance().getUserInfo() == null) {
			return false;
		}
		return ((ApiUtils.isFilledValue(WzmApplication.getInstance()
				.getUserInfo().sInfo.qq)
				|| ApiUtils.isFilledValue(WzmApplication.getInstance()
						.getUserInfo().sInfo.sinawb) || ApiUtils
					.isFilledValue(WzmApplication.getInstance().getUserInfo().sInfo.weixin)) || ApiUtils
				.isFilledValue(WzmApplication.getInstance().getUserInfo().mInfo.email));
	}

	/**
	 * Null, "" and "0" all count as unset. That matches the "0" defaults written by updateUserInfo
	 * and signWithPhoneId.
	 */
	public static boolean isFilledValue(String data) {
		return !TextUtils.isEmpty(data) && !data.equals("0");
	}

	/**
	 * Concatenates the id, time and device/user fields with no separators before encoding.
	 * Different inputs can therefore yield the same text, such as id 1 with time 23 and id 12 with
	 * time 3.
	 */
	public static String buildToken(int id, long time) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(id)
				.append(time)
				.append(WzmApplication.getInstance().getUserInfo().pInfo.imei)
				.append(WzmApplication.getInstance().getUserInfo().pInfo.phone_type)
				.append(WzmApplication.getInstance().getUserInfo().pInfo.platfrom)
				.append(WzmApplication.getInstance().getUserInfo().pInfo.channel)
				.append(WzmApplication.getInstance().getUserInfo().mInfo.userid)
				.append(WzmApplication.getInstance().getUserInfo().pInfo.version_code);

		return PasswordEncoder.encode(strBuf.toString());
	}

	/**
	 * Any entry missing id, image, intro, script or popcount throws, and no list is returned. The
	 * image path is trimmed and prefixed with host as given, with no slash added between them.
	 */
	public static ArrayList<PicInfo> parsePicInfos(JSONArray infosArr,
			String host) throws JSONException {
		ArrayList<PicInfo> infos = new ArrayList<PicInfo>();
		for (int i = 0; i < infosArr.length(); i++) {
			JSONObject infosObj = infosArr.getJSONObject(i);
			PicInfo info = new PicInfo();
			info.id = infosObj.getString("id");
			info.image = host + infosObj.getString("image").trim();
			info.intro = toHalfWidth(infosObj.getString("intro"));
			info.script = infosObj.getString("script");
			info.popCount = infosObj.getString("popcount");
			info.type = infosObj.optString("type", "1");
			info.imgwidth = infosObj.optString("imgwidth", "0");
			info.imgHeight = infosObj.optString("imgheight", "0");
			info.imgtype = infosObj.optString("imgtype", "0");
			info.imgsize = infosObj.optString("imgsize", "0");

			infos.add(info);
		}
		return infos;
	}

	/**
	 * Maps the ideographic space U+3000 to an ASCII space and the full-width forms U+FF01 to
	 * U+FF5E to U+0021 to U+007E by subtracting 0xFEE0. Example: 'Ａ' (0xFF21) becomes 0x41, 'A'.
	 * The bounds are strict, so U+FF00 and U+FF5F stay as they are. src must not be null.
	 */
	public static String toHalfWidth(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] -= (char) 0xFEE0;
			}
		}
		return new String(c);
	}

	/**
	 * Here showtype "1" selects a WMovieInfo and "2" a PaperInfo. parseHomeItem numbers its cases
	 * differently. Any other showtype still adds an item with only showtype set. An entry that
	 * fails to parse is logged and left out, while the rest carry on.
	 */
	public static ArrayList<HomeMovieItem> parseHomeItems(JSONArray itemArray) {
		ArrayList<HomeMovieItem> movies = new ArrayList<HomeMovieItem>();
		if (itemArray == null)
			return movies;
		for (int i = 0; i < itemArray.length(); i++) {
			try {
				JSONObject itemObject = itemArray.getJSONObject(i);
				HomeMovieItem item = new HomeMovieItem();
				item.showtype = itemObject.getString("showtype");
				if (item.showtype.equals("1")) {
					item.wei = parseWMovieInfo(itemObject);
				} else if (item.showtype.equals("2")) {
					item.paper = parsePaperInfo(itemObject);
				}
				movies.add(item);
			} catch (JSONException ex) {
				Logger.error(ex.getMessage());
			}
		}
		return movies;
	}

	/**
	 * Throws on any missing required key. tags and readdata must be present. tagmap is optional
	 * and becomes an empty list, never null, when absent. channel and rd keep their defaults when
	 * absent. gold reads as "" when missing.
	 */
	public static WMovieInfo parseWMovieInfo(JSONObject itemObject)
			throws JSONException {
		WMovieInfo info = new WMovieInfo();
		info.id = itemObject.getString("id");
		info.title = itemObject.getString("title");
		info.intro = itemObject.getString("intro");
		info.pic = itemObject.getString("pic");
		info.totalpage = itemObject.getString("totalpage");
		info.commentcount = itemObject.getString("commentcount");
		info.poptxtcount = itemObject.getString("poptxtcount");
		info.onlinetime = itemObject.getString("onlinetime");
		info.showtime = itemObject.getString("showtime");
		info.orkey = itemObject.getString("orkey");

		JSONObject userObject = itemObject.getJSONObject("user");
		GraphMaker maker = new GraphMaker();
		maker.id = userObject.getString("id");
		maker.name = userObject.getString("name");
		maker.avatar = userObject.getString("avatar");
		maker.sex = userObject.getString("sex");
		maker.belike = userObject.getString("belike");
		maker.works = userObject.getString("works");
		info.user = maker;
		JSONArray tagsArray = itemObject.getJSONArray("tags");
		ArrayList<TagItem> tags = new ArrayList<TagItem>();
		for (int t = 0; t < tagsArray.length(); t++) {
			JSONObject tagObject = tagsArray.getJSONObject(t);
			TagItem tag = new TagItem();
			tag.id = tagObject.getString("id");
			tag.name = tagObject.getString("name");
			tag.color = tagObject.getString("color");
			tags.add(tag);
		}
		info.tags = tags;
		if (itemObject.has("channel")) {
			info.channel = itemObject.getString("channel");
		}
		ArrayList<TagItem> tagmap = new ArrayList<TagItem>();
		if (itemObject.has("tagmap")) {
			JSONArray tagmapArray = itemObject.getJSONArray("tagmap");
			for (int t = 0; t < tagmapArray.length(); t++) {
				JSONObject tagObject = tagmapArray.getJSONObject(t);
				TagItem tag = new TagItem();
				tag.id = tagObject.getString("id");
				tag.name = tagObject.getString("name");
				tag.type = tagObject.getString("type");
				tag.toptype = tagObject.getString("toptype");
				tag.gw2c = tagObject.getString("gw2c");
				tagmap.add(tag);
			}
		}
		info.tagmap = tagmap;
		JSONObject readObject = itemObject.getJSONObject("readdata");
		ReadData read = new ReadData();
		read.cai = readObject.getString("cai");
		read.ding = readObject.getString("ding");
		read.keep = readObject.getString("keep");
		read.played = readObject.getString("played");
		read.share = readObject.getString("share");
		read.gold = readObject.optString("gold");
		if (readObject.has("rd")) {
			read.rd = readObject.getString("rd");
		}
		info.readdata = read;
		return info;
	}

	/**
	 * Throws on a missing required key, including users, readdata, shareurl, onlinetime, comments
	 * and poptxts. tagmap falls back to an empty list, and channel and showtime keep their
	 * defaults when absent.
	 */
	public static PaperInfo parsePaperInfo(JSONObject itemObject)
			throws JSONException {
		PaperInfo info = new PaperInfo();
		info.id = itemObject.getString("id");
		info.name = itemObject.getString("name");
		info.subtitle = itemObject.getString("subtitle");
		info.summary = itemObject.getString("summary");
		info.openurl = itemObject.getString("openurl");
		info.urlcatchver = itemObject.getString("urlcatchver");
		info.bpic = itemObject.getString("bpic");
		info.blur = itemObject.getString("blur");
		info.spic = itemObject.getString("spic");
		JSONArray userArray = itemObject.getJSONArray("users");
		ArrayList<GraphMaker> users = new ArrayList<GraphMaker>();
		for (int t = 0; t < userArray.length(); t++) {
			GraphMaker maker = new GraphMaker();
			JSONObject userObj = userArray.getJSONObject(t);
			maker.id = userObj.getString("id");
			maker.name = userObj.getString("name");
			maker.avatar = userObj.getString("avatar");
			maker.sex = userObj.getString("sex");
			maker.belike = userObj.getString("belike");
			maker.works = userObj.getString("works");
			users.add(maker);
		}
		info.users = users;
		JSONObject readObject = itemObject.getJSONObject("readdata");
		ReadData read = new ReadData();
		read.cai = readObject.getString("cai");
		read.ding = readObject.getString("ding");
		read.keep = readObject.getString("keep");
		read.played = readObject.getString("played");
		read.share = readObject.getString("share");
		read.gold = readObject.optString("gold");
		if (readObject.has("rd")) {
			read.rd = readObject.getString("rd");
		}
		info.readdata = read;

		if (itemObject.has("channel")) {
			info.channel = itemObject.getString("channel");
		}
		ArrayList<TagItem> tagmap = new ArrayList<TagItem>();
		if (itemObject.has("tagmap")) {
			JSONArray tagmapArray = itemObject.getJSONArray("tagmap");
			for (int t = 0; t < tagmapArray.length(); t++) {
				JSONObject tagObject = tagmapArray.getJSONObject(t);
				TagItem tag = new TagItem();
				tag.id = tagObject.getString("id");
				tag.name = tagObject.getString("name");
				tag.type = tagObject.getString("type");
				tag.toptype = tagObject.getString("toptype");
				tag.gw2c = tagObject.getString("gw2c");
				tagmap.add(tag);
			}
		}
		info.tagmap = tagmap;

		info.shareurl = itemObject.getString("shareurl");
		info.onlinetime = itemObject.getString("onlinetime");

		if (itemObject.has("showtime")) {
			info.showtime = itemObject.getString("showtime");
		}

		info.comments = itemObject.getString("comments");
		info.poptxts = itemObject.getString("poptxts");
		return info;
	}

	/**
	 * Uses optString for every field, so a missing key gives "" or "0" rather than an exception,
	 * despite the throws clause.
	 */
	public static GraphMaker parseGraphMaker(JSONObject userObject)
			throws JSONException {
		GraphMaker maker = new GraphMaker();
		maker.id = userObject.optString("id");
		maker.name = userObject.optString("name");
		maker.avatar = userObject.optString("avatar");
		maker.sex = userObject.optString("sex");
		maker.belike = userObject.optString("belike");
		maker.becai = userObject.optString("becai", "0");
		maker.level = userObject.optString("level", "0");
		maker.follow_time = userObject.optString("follow_time", "0");
		maker.works = userObject.optString("works");
		maker.beplayed = userObject.optString("beplayed", "0");
		maker.bekeep = userObject.optString("bekeep", "0");
		maker.beshare = userObject.optString("beshare", "0");
		maker.follow_show_time = userObject.optString("follow_show_time", "0");
		maker.isfollow = userObject.optString("isfollow", "0");
		maker.befollow = userObject.optString("befollow", "0");
		maker.follow = userObject.optString("follow", "0");
		maker.addtime = userObject.optString("addtime");
		return maker;
	}

	/**
	 * Serializes the object back to text and hands it to JsonUtils for mapping onto MovieInfo.
	 */
	public static MovieInfo parseMovieInfo(JSONObject movieObject)
			throws JSONException {
		return JsonUtils.getInstance().fromJson2(
				movieObject.toString(), MovieInfo.class);
	}

	private static AdvBean parseAdvBean(JSONObject advObj) throws JSONException,
			UnsupportedEncodingException {
		AdvBean mb = new AdvBean();
		mb.id = advObj.getString("id");
		mb.name = advObj.getString("name");
		mb.area = advObj.getString("area");
		mb.pic = advObj.getString("pic");
		mb.subtitle = advObj.getString("subtitle");
		// The script arrives URL-encoded and is decoded here as UTF-8.
		mb.script = URLDecoder.decode(advObj.getString("script"), "utf-8");
		return mb;
	}

	/**
	 * Never returns null. Cases 1 and 5 both produce a MovieInfo, 2 a WMovieInfo, 3 a PaperInfo
	 * and 4 an AdvBean. An unknown showType, or a parse failure that is logged, returns an item
	 * with no payload set.
	 */
	public static HomeMovieItem parseHomeItem(JSONObject movieObject,
			int showType) {
		HomeMovieItem item = new HomeMovieItem();
		try {
			switch (showType) {
			case 1:
				item.movie = parseMovieInfo(movieObject);
				break;
			case 2:
				item.wei = parseWMovieInfo(movieObject);
				break;
			case 3:
				item.paper = parsePaperInfo(movieObject);
				break;
			case 4:
				item.adv = parseAdvBean(movieObject);
				break;
			case 5:
				item.movie = parseMovieInfo(movieObject);
				break;
			}
		} catch (JSONException ex) {
			Logger.error(ex.getMessage());
		} catch (UnsupportedEncodingException ex) {
			Logger.error(ex.getMessage());
		}
		return item;
	}

	/**
	 * Returns null for empty text or text that fails to parse, so callers must check the result.
	 */
	public static MovieInfo parseMovieInfoText(String ctext) {
		MovieInfo minfo = null;
		if (!TextUtils.isEmpty(ctext)) {
			try {
				JSONObject objText = new JSONObject(ctext);
				minfo = ApiUtils.parseMovieInfo(objText);
			} catch (JSONException ex) {
				Logger.error("JSONException:" + ex.getMessage());
			}
		}
		return minfo;
	}

	/**
	 * isDel and isSelected always start false, and isImage and isInfo default to false when
	 * absent. An entry missing a required key is logged and skipped.
	 */
	public static ArrayList<ImageItem> parseImageItems(JSONArray imgArr) {
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		if (imgArr == null)
			return imageItems;
		for (int i = 0; i < imgArr.length(); i++) {
			try {
				JSONObject imgObj = imgArr.getJSONObject(i);
				ImageItem item = new ImageItem();
				item.imageId = imgObj.getString("imageId");
				item.imgurl = imgObj.getString("imgurl");
				Logger.info("imgurl:" + item.imgurl);
				item.imageIntro = imgObj.getString("imageIntro");
				item.imageName = imgObj.getString("imageName");
				item.isDel = false;
				item.isSelected = false;
				if (imgObj.has("isImage")) {
					item.isImage = imgObj.getBoolean("isImage");
				} else {
					item.isImage = false;
				}
				if (imgObj.has("isInfo")) {
					item.isInfo = imgObj.getBoolean("isInfo");
				} else {
					item.isInfo = false;
				}
				imageItems.add(item);
			} catch (JSONException ex) {
				Logger.error(ex.getMessage());
			}
		}
		return imageItems;
	}

	/**
	 * Each parsed bean starts selected. Entries missing id, name or profile are logged and
	 * skipped.
	 */
	public static ArrayList<MovieBean> parseMovieBeans(JSONArray movieArray) {
		ArrayList<MovieBean> mlist = new ArrayList<MovieBean>();
		if (movieArray == null)
			return mlist;
		for (int i = 0; i < movieArray.length(); i++) {
			try {
				JSONObject movieObj = movieArray.getJSONObject(i);
				MovieBean mb = new MovieBean();
				mb.id = movieObj.getString("id");
				mb.name = movieObj.getString("name");
				mb.profile = movieObj.getString("profile");
				mb.isSelected = true;
				mlist.add(mb);
			} catch (JSONException ex) {
				Logger.error(ex.getMessage());
			}
		}
		return mlist;
	}

	/**
	 * Catches every exception, so materials parsed before a failure are kept and the partial list
	 * is returned. Empty content, or a missing "materials" key, gives an empty list.
	 */
	public static ArrayList<ImageItem> parseMaterials(String content) {
		ArrayList<ImageItem> newMaterials = new ArrayList<ImageItem>();
		if (!TextUtils.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				JSONArray materialsArray = json.getJSONArray("materials");
				for (int i = 0; i < materialsArray.length(); i++) {
					JSONObject itemObj = materialsArray.getJSONObject(i);
					ImageItem item = new ImageItem();
					item.imgurl = itemObj.getString("url");
					item.height = itemObj.getInt("height");
					item.width = itemObj.getInt("width");
					item.imageSize = itemObj.getString("size");
					newMaterials.add(item);
				}
			} catch (Exception e) {
				Logger.error("parseMaterials:" + e.getMessage());
			}

		}
		return newMaterials;
	}

	/**
	 * Unlike parseHomeItems, the first bad entry throws and discards everything parsed so far.
	 */
	public static ArrayList<MovieInfo> parseMovieInfos(JSONArray movieArray)
			throws JSONException {
		ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
		for (int i = 0; i < movieArray.length(); i++) {
			JSONObject movieObject = movieArray.getJSONObject(i);
			movies.add(parseMovieInfo(movieObject));
		}
		return movies;
	}

	/**
	 * Bad entries are printed and skipped. listArray must not be null.
	 */
	public static ArrayList<AllListInfo> parseAllListInfos(JSONArray listArray) {
		ArrayList<AllListInfo> lists = new ArrayList<AllListInfo>();
		for (int i = 0; i < listArray.length(); i++) {
			try {
				JSONObject movieObject = listArray.getJSONObject(i);
				AllListInfo list = new AllListInfo();
				list.id = movieObject.getString("id");
				list.name = movieObject.getString("name");
				list.bpic = movieObject.getString("bpic");
				lists.add(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	/**
	 * Throws on the first entry that parseWMovieInfo rejects, so no partial list is returned.
	 */
	public static ArrayList<WMovieInfo> parseWMovieInfos(JSONArray movieArray)
			throws JSONException {
		ArrayList<WMovieInfo> movies = new ArrayList<WMovieInfo>();
		for (int i = 0; i < movieArray.length(); i++) {
			JSONObject movieObject = movieArray.getJSONObject(i);
			movies.add(parseWMovieInfo(movieObject));
		}
		return movies;
	}

	/**
	 * axisType is used as the array index. An index out of range, or any missing key, makes
	 * getJSONObject or getString throw, and null is returned. type is always set to "content", and
	 * pid is read from "page_index".
	 */
	public static NewPopTxt parseNewPopTxt(JSONArray txtArray, int axisType) {
		NewPopTxt txt = null;
		try {
			JSONObject txtObject = txtArray.getJSONObject(axisType);
			txt = new NewPopTxt();
			txt.id = txtObject.getString("id");
			txt.type = "content";
			txt.pid = txtObject.getString("page_index");
			txt.content = txtObject.getString("content");
			txt.add_time = txtObject.getString("add_time");
			txt.show_time = txtObject.getString("show_time");
			txt.oo = txtObject.getString("oo");
			txt.xx = txtObject.getString("xx");
			txt.alert = txtObject.getString("alert");
			txt.sort_id = txtObject.getString("sort_id");

			GraphMaker maker = new GraphMaker();
			JSONObject userObject = txtObject.getJSONObject("user");
			maker.id = userObject.getString("id");
			maker.name = userObject.getString("name");
			maker.avatar = userObject.getString("avatar");
			maker.sex = userObject.getString("sex");
			maker.role = userObject.getString("role");
			maker.level = userObject.getString("level");
			txt.user = maker;
		} catch (JSONException ex) {
			txt = null;
		}
		return txt;
	}

}
