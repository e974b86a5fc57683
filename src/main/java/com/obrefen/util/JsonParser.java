/*
 * Keeps older method names working by forwarding them to ApiUtils, ApiConfig and AppConfig, so
 * most methods here add no behaviour of their own. Lists of V3MovieInfo, RelateItem, GalleryBean
 * and RecommendedItem are read by Gson through parseList, which turns a null array into an empty
 * list. The other lists come from the ApiUtils parsers, and parsePapers and parseUsers loop over
 * the array themselves. buildShareText fills AppConfig.SHARE_C's placeholders with a movie's name
 * and subtitle.
 */
package com.obrefen.util;

import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.MovieBean;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.bean.V3News;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The older names of ApiUtils' request and parse helpers. The lists of the older beans are read
 * from their JSON by Gson (JsonUtils).
 */
public class JsonParser {

    /** The arguments every command carries (ApiUtils.buildGmParams). */
    public static JSONObject createRequest() throws JSONException {
        // Each of the sixteen aliases below calls this method, so any change to the base arguments
        // belongs in ApiUtils.buildGmParams.
        return ApiUtils.buildGmParams();
    }

    public static JSONObject baseRequest() throws JSONException {
        return createRequest();
    }

    public static JSONObject buildBaseJson() throws JSONException {
        return createRequest();
    }

    public static JSONObject buildRequest() throws JSONException {
        return createRequest();
    }

    public static JSONObject buildRequestHeader() throws JSONException {
        return createRequest();
    }

    public static JSONObject buildRequestJson() throws JSONException {
        return createRequest();
    }

    public static JSONObject createBaseJson() throws JSONException {
        return createRequest();
    }

    public static JSONObject createBaseParams() throws JSONException {
        return createRequest();
    }

    public static JSONObject createBaseRequest() throws JSONException {
        return createRequest();
    }

    public static JSONObject createJsonObject() throws JSONException {
        return createRequest();
    }

    public static JSONObject createParams() throws JSONException {
        return createRequest();
    }

    public static JSONObject createRequestJson() throws JSONException {
        return createRequest();
    }

    public static JSONObject getBaseJson() throws JSONException {
        return createRequest();
    }

    public static JSONObject getBaseParams() throws JSONException {
        return createRequest();
    }

    public static JSONObject getBaseRequest() throws JSONException {
        return createRequest();
    }

    public static JSONObject newBaseRequest() throws JSONException {
        return createRequest();
    }

    public static JSONObject newCommand() throws JSONException {
        return createRequest();
    }

    public static boolean isLoggedIn() {
        // The three login checks all call ApiUtils.hasSnsBinding, so being registered and being
        // logged in are the same test here.
        return ApiUtils.hasSnsBinding();
    }

    public static boolean isLogin() {
        return ApiUtils.hasSnsBinding();
    }

    public static boolean isRegistered() {
        return ApiUtils.hasSnsBinding();
    }

    /** The user's query for a web page url (ApiUtils.buildUserQuery). */
    public static String getUrlParams(String url) {
        // getUrlParams, buildQuery and buildUrlParams all pass url unchanged to
        // ApiUtils.buildUserQuery.
        return ApiUtils.buildUserQuery(url);
    }

    public static String buildQuery(String url) {
        return ApiUtils.buildUserQuery(url);
    }

    public static String buildUrlParams(String url) {
        return ApiUtils.buildUserQuery(url);
    }

    public static String sign(String time) {
        // time is passed unchanged to ApiUtils.signWithPhoneId.
        return ApiUtils.signWithPhoneId(time);
    }

    public static String formatText(String text) {
        // formatText and parseIntro both go through ApiUtils.toHalfWidth.
        return ApiUtils.toHalfWidth(text);
    }

    public static String parseIntro(String text) {
        return ApiUtils.toHalfWidth(text);
    }

    /** The cache key of a volume's story: ApiConfig.storyUrl + movieId + volId. */
    public static String buildStoryUrl(Integer movieId, String volId) {
        // Plain string concatenation with no separator. For example, movieId 12 and volId "3" give
        // storyUrl followed by "123", and a null movieId adds the text "null".
        return ApiConfig.storyUrl + movieId + volId;
    }

    public static String getStoryUrl(Integer movieId, String volId) {
        return buildStoryUrl(movieId, volId);
    }

    public static String buildStoryQuery(Integer movieId, String volId) {
        return buildStoryUrl(movieId, volId);
    }

    /** The share text of a movie (AppConfig.SHARE_C without its link sentence). */
    public static String buildShareText(V3MovieInfo movie) {
        // String.replace swaps every occurrence of each placeholder, and a null name or subtitle
        // becomes empty. The sentence holding the link placeholder is cut out only where SHARE_C
        // contains it word for word; anywhere else, the link placeholder stays.
        return AppConfig.SHARE_C.replace("#电影名#", movie.name == null ? "" : movie.name)
                .replace("#sub_title#", movie.subtitle == null ? "" : movie.subtitle)
                .replace("现在支持在线观看了,先睹为快：#电影链接#", "");
    }

    public static String buildShareContent(V3MovieInfo movie) {
        return buildShareText(movie);
    }

    public static String getShareContent(V3MovieInfo movie) {
        return buildShareText(movie);
    }

    private static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls) {
        // A null array becomes "[]", so callers get an empty list instead of an exception. A
        // non-null array is written back to text for Gson to read into cls.
        return JsonUtils.getInstance().parseListFromArray(array == null ? "[]" : array.toString(), cls);
    }

    public static ArrayList<V3MovieInfo> parseMovies(JSONArray array) {
        return parseList(array, V3MovieInfo.class);
    }

    public static ArrayList<V3MovieInfo> parseMovieList(JSONArray array) {
        return parseMovies(array);
    }

    public static ArrayList<V3MovieInfo> parseV3MovieList(JSONArray array) {
        return parseMovies(array);
    }

    /** The works related to a movie ("rts"). */
    public static ArrayList<RelateItem> parseRelateMovies(JSONArray array) {
        return parseList(array, RelateItem.class);
    }

    public static V3News parseNews(JSONObject object) {
        // object must not be null, because toString is called on it.
        return JsonUtils.getInstance().fromJson2(object.toString(), V3News.class);
    }

    public static ArrayList<GalleryBean> parseGalleries(JSONArray array) {
        return parseList(array, GalleryBean.class);
    }

    public static ArrayList<RecommendedItem> parseRecommendItems(JSONArray array) {
        return parseList(array, RecommendedItem.class);
    }

    public static ArrayList<RecommendedItem> parseRecommendList(JSONArray array) {
        return parseRecommendItems(array);
    }

    public static ArrayList<WMovieInfo> parseWMovieList(JSONArray array) throws JSONException {
        // The six WMovieInfo methods from here on all call ApiUtils.parseWMovieInfos with the
        // array unchanged.
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<WMovieInfo> parseGraphList(JSONArray array) throws JSONException {
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<WMovieInfo> parseWeiList(JSONArray array) throws JSONException {
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<WMovieInfo> parseWeis(JSONArray array) throws JSONException {
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<WMovieInfo> parseSerialList(JSONArray array) throws JSONException {
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<WMovieInfo> parseArray(JSONArray array) throws JSONException {
        return ApiUtils.parseWMovieInfos(array);
    }

    public static ArrayList<PaperInfo> parsePapers(JSONArray array) throws JSONException {
        ArrayList<PaperInfo> papers = new ArrayList<PaperInfo>();
        // Unlike parseList, this throws on a null array, and an element that isn't an object makes
        // getJSONObject throw JSONException. An empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            papers.add(ApiUtils.parsePaperInfo(array.getJSONObject(i)));
        }
        return papers;
    }

    public static GraphMaker parseUser(JSONObject object) throws JSONException {
        return ApiUtils.parseGraphMaker(object);
    }

    public static ArrayList<GraphMaker> parseUsers(JSONArray array) throws JSONException {
        ArrayList<GraphMaker> users = new ArrayList<GraphMaker>();
        // Uses the same loop as parsePapers, with each element read by ApiUtils.parseGraphMaker in
        // array order.
        for (int i = 0; i < array.length(); i++) {
            users.add(ApiUtils.parseGraphMaker(array.getJSONObject(i)));
        }
        return users;
    }

    public static ArrayList<ImageItem> parseImageItems(JSONArray array) {
        // parseImageItems, parseMaterials and parseStories all call ApiUtils.parseImageItems.
        return ApiUtils.parseImageItems(array);
    }

    public static ArrayList<ImageItem> parseMaterials(JSONArray array) {
        return ApiUtils.parseImageItems(array);
    }

    public static ArrayList<ImageItem> parseStories(JSONArray array) {
        return ApiUtils.parseImageItems(array);
    }

    public static ArrayList<MovieBean> parseRelations(JSONArray array) {
        // Relations are read as MovieBean by ApiUtils.parseMovieBeans, not through Gson's
        // parseList.
        return ApiUtils.parseMovieBeans(array);
    }

    /** The pictures of a volume; host is the picture host. */
    public static ArrayList<PicInfo> parsePicList(JSONArray array, String host) throws JSONException {
        // host goes to ApiUtils.parsePicInfos along with the array; parsePics and parseStory below
        // do the same.
        return ApiUtils.parsePicInfos(array, host);
    }

    public static ArrayList<PicInfo> parsePics(JSONArray array, String host) throws JSONException {
        return ApiUtils.parsePicInfos(array, host);
    }

    public static ArrayList<PicInfo> parseStory(JSONArray array, String host) throws JSONException {
        return ApiUtils.parsePicInfos(array, host);
    }
}
