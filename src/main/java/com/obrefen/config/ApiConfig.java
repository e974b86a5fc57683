/*
 * Builds the server page urls that screens post to. Most are made by appending a page file name to
 * one base address, and a few copy urls already held in AppConfig and AppConstants. Several names
 * copy one url, so they reach the same page and share its cache keys. The fields are public and
 * not final, and each copy is taken once when the class loads.
 */
package com.obrefen.config;

import com.obrefen.manager.AppConfig;
import com.obrefen.util.AppConstants;

/**
 * The pages of the older server API (form posts) that the older screens call; each url also
 * starts the cache keys of its answers.
 */
public class ApiConfig {
    /**
     * Every page built below is this base followed by a file name; for example, popsUrl is the
     * base plus "GetPopTxts.php".
     */
    private static final String API = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/";

    public static String storyUrl = AppConfig.GETMOVIEINFO;
    /**
     * This copies the reference at load, so reassigning storyUrl later leaves storyApi unchanged.
     */
    public static String storyApi = storyUrl;
    public static String popsUrl = API + "GetPopTxts.php";
    public static String popTextApi = popsUrl;
    public static String POPTXT_LIST = popsUrl;
    public static String POPTXT_SEND = API + "SendPopTxt.php";
    public static String ADD_POPTXT = POPTXT_SEND;
    public static String COMMENT_LIST = API + "GetComments.php";
    public static String PRAISE = API + "Praise.php";
    public static String WEI_LIKE = PRAISE;
    public static String WEI_REPORT = API + "Report.php";
    public static String payUrl = API + "PayGold.php";
    public static String PAY_GOLD = payUrl;
    public static String PAY_GOLD_URL = payUrl;
    public static String FEEDBACK_URL = API + "FeedBack.php";
    public static String FANS_URL = API + "GetFans.php";
    public static String FOLLOW_URL = API + "GetFollows.php";
    public static String followStatusUrl = API + "GetFollowStatus.php";
    public static String NEWS_URL = API + "GetNews.php";
    public static String MOVIE_INFO_URL = API + "GetMovieInfo.php";
    public static String TAG_MOVIE_URL = AppConfig.TAG_MOVIES;
    public static String TAG_WEI_URL = API + "GetTagWeis.php";
    public static String TAG_STAT_URL = AppConfig.TAG_COUNT_URL;
    public static String TOPIC_MOVIES_URL = API + "GetTopicMovies.php";
    public static String USER_MOVIES_URL = API + "GetUserMovies.php";
    public static String userMoviesUrl = USER_MOVIES_URL;
    public static String USER_PAPERS_URL = API + "GetUserPapers.php";
    /**
     * The cache key is the page url itself, so answers from that page are cached under
     * USER_PAPERS_URL.
     */
    public static String PAPERS_CACHE_KEY = USER_PAPERS_URL;
    public static String USER_LIKE_URL = API + "GetUserLikes.php";
    public static String userPreferUrl = API + "GetUserPrefer.php";
    public static String sendMailUrl = API + "SendMail.php";
    public static String modifyUserUrl = AppConstants.URL_CHANGE_USER_MSG;
    public static String UPDATE_USER_INFO_URL = AppConstants.URL_CHANGE_USER_MSG;
    public static String AVATAR_BG_LIST = API + "GetAvatarBgs.php";

    /**
     * Both text sizes and the mail limit are int copies taken from AppConstants at load.
     */
    public static int danmakuTextSize = AppConstants.LIMIT_20;
    public static int popsTextSize = AppConstants.LIMIT_20;
    public static int mailMaxLength = AppConstants.MAIL_TEXT_LIMIT;
}
