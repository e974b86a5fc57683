/*
 * Holds app-wide values as public static fields: numeric codes and flags, string keys and action
 * names, server endpoint URLs, share text templates, SDK ids, a DES key and many aliases of these.
 * Only ADD_TIP is final, so every other value can be reassigned at run time. Each alias copies its
 * source once, when the class is first initialised.
 */
package com.obrefen.util;

/**
 * 常值类
 */
public class AppConstants {
	public static int RES_ID_L = 2131428345;
	public static int RES_ID_M = 2131428255;
	/**
	 * The _B fields below repeat these numbers under separate names; each is an independent
	 * variable, so assigning CODE_ONE leaves CODE_ONE_B at 1.
	 */
	public static int CODE_ZERO = 0, CODE_ONE = 1, CODE_TWO = 2;
	public static int CODE_ONE_B = 1,CODE_TWO_B = 2,CODE_THREE_B = 3;
	public static int CODE_THREE = 3, CODE_FOUR = 4;
	public static int CODE_FIVE = 5, CODE_SIX = 6, CODE_SEVEN = 7;
	public static int CODE_EIGHT = 8;
	public static int CODE_NINE = 9;
	public static int CODE_TEN = 10;
	public static int  CODE_EIGHT_B = 8,CODE_ZERO_B = 0;
	public static int CODE_ELEVEN = 11;
	public static String KEY_AD_FULL = "adfull";
	public static String KEY_NOW_FULL_AD = "NOWFULLAD";
	public static String EMPTY_AG = "";
	public static String KEY_FIRST_SC = "firstsc";
	public static String KEY_READ_MODE = "readmode";

	public static String EMPTY_B = "";
	public static String EMPTY_C = "";
	public static String KEY_HUYAN = "huyan";
	public static String KEY_USERNAME = "username";
	public static String EMPTY_F = "";
	public static String KEY_IMEI = "imei";
	public static String KEY_USER_ID = "userid";
	public static String KEY_PHONE_ID = "phoneid";
	public static String KEY_MARK_NOW = "marknow";
	public static String EMPTY_K = "";

	public static String ACTION_DOWN_PIC_LIST = "com.example.downPicList";
	public static String ACTION_DOWN_STOP = "com.example.downstop";
	public static String ACTION_DOWN_PIC = "com.example.downpic";
	public static String ACTION_START_MOVIE = "com.example.startmovie1";
	public static String ACTION_UPLOAD_TASK = "action.uploadtask";
	public static String ACTION_START = "action.start";
	public static String ACTION_UPDATE_UI = "action.updateui";
	public static String ACTION_WEI_UPLOAD = "action.weiupload";
	public static String ACTION_UPDATE_DOWN_UI = "action.updatedownui";
	public static String ACTION_UPDATE_LOGIN = "action.updatelogin";
	public static String ACTION_ON_MEASURE = "action.onmesure";
	public static String ACTION_REG_SUCCESS = "action.regsuc";
	public static String ACTION_UPDATE_MENU = "action.updatemenu";

	public static String KEY_SHOW_TODAY_DIALOG = "show_today_dialog";
	public static String KEY_FIRST_SELECT_LIKE = "firstselectlike";
	public static String KEY_SEC_DIR = "secdir";
	public static String KEY_FIRST_FULL_AD = "firstfullad";
	public static String KEY_IS_VERSION_FIVE = "isversionfive";
	public static String KEY_IS_SORT_FIRST = "issortfirst";
	public static String KEY_IS_READ_FIRST = "isreadfirst";
	public static String KEY_IS_WEI_FIRST = "isweifirst";
	public static String KEY_IS_VERTICAL_FIRST = "isverticalfirst";
	public static String KEY_NOW_DATE = "nowdate";
	public static String KEY_MOVIES_DIR = "moviesdir";
	public static String KEY_SHOW_HELP = "showhelp";
	public static String KEY_POP_SHOW = "popshow";
	public static String KEY_NET_STATE = "netstate";

	/* config */
	public static String URL_INTERFACE = "https://auth.filmstrip.example/gmapi/client/interface";
	/**
	 * Endpoints of the server API; ACTION_CHECK_USER and KEY_SERVER_TIME just below are also
	 * reused further down, ACTION_CHECK_USER as USER_INFO_CACHE and USER_INFO_FILE.
	 */
	public static String URL_APISTORE = "https://auth.filmstrip.example/gmapi/apistore/gmservice";
	public static String URL_SEND_CAPTCHA = "https://api.filmframe.example/gmapi/sms/send_captcha";
	public static String URL_CHECK_CAPTCHA = "https://api.filmframe.example/gmapi/sms/check_captcha";
	public static String ACTION_CHECK_USER = "u_checking_user";
	public static String KEY_SERVER_TIME = "server_time";

	public static String EMPTY_AP = "";
	public static String EMPTY_AQ = "";
	public static String EMPTY_AR = "";
	public static String EMPTY_AS = "";
	public static String EMPTY_AT = "";
	public static String EMPTY_AU = "";
	public static String EMPTY_AV = "";
	public static String EMPTY_AW = "";
	public static String EMPTY_AX = "";
	public static String EMPTY_AY = "";
	public static String EMPTY_AZ = "";
	public static String EMPTY_AA_UPPER = "";
	public static String URL_VERSION_UPGRADE = "http://api.filmframe.example/gmapi/app/version_upgrade";
	public static String URL_CHECK_DOMAIN = "http://api.filmframe.example/gmapi/whitelist/check_domain";

	public static String URL_CHANGE_USER_MSG = "https://api.filmframe.example/gmapi/user/change_user_msg";
	public static String URL_QI_TOKEN = "http://api.picfilm.example/boo/interface/api/qi/Get_Token.api.php";
	public static String  URL_SITE = "http://www.filmframe.example";

	/* share */

	public static String URL_MOVIE_SHARE_PREFIX = "http://www.filmframe.example/ereader/r.php?k=";
	public static String EMPTY_AG_2 = "";
	/**
	 * Both templates are declared together and hold #-delimited markers for the work's name, its
	 * sub_title and its link, plus the app's name between # signs.
	 */
	public static String SHARE_MOVIE_TEMPLATE = "推荐图解作品《#电影名#》--#sub_title#。观看：#电影链接# (来自#影画志#官方APP)  @影画志 ",
		SHARE_ALBUM_TEMPLATE = "推荐图解专辑《#电影名#》--#sub_title#。观看：#电影链接# (来自#影画志#官方APP)  @影画志 ";
	/**
	 * LIMIT_300 is copied into COMMENT_MAX_LENGTH and MAX_COMMENT_LENGTH below at load time, so
	 * changing it later does not change them.
	 */
	public static int LIMIT_300 = 300, LIMIT_30 = 30, LIMIT_20 = 20;
	public static int FLAG_1 = 1, FLAG_2 = 2, FLAG_4 = 4;
	public static int FLAG_3 = 3, FLAG_5 = 5, FLAG_6 = 6, FLAG_7 = 7, FLAG_10 = 10;
	public static int FLAG_8 = 8, FLAG_9 = 9,FLAG_101 = 101;
	public static String EMPTY_AX_2 = "";
	public static int FLAG_11 = 11;

	/* keys of the share, sign-in and ad SDKs (not given) */
	public static String WEIXIN_APP_ID = "", WEIXIN_APP_SECRET = "";
	public static String SINA_APP_KEY = "", SINA_APP_SECRET = "";
	public static String QQ_APP_ID = "", QQ_APP_KEY = "";
	public static String AD_APP_ID = "", AD_NATIVE_POS_ID = "";
	/**
	 * The GDT ids copy AD_APP_ID and AD_NATIVE_POS_ID during class initialisation, so assigning
	 * the AD fields afterwards leaves the GDT values as they were.
	 */
	public static String GDT_APP_ID = AD_APP_ID, GDT_NATIVE_POS_ID = AD_NATIVE_POS_ID, GDT_POS_ID = "";
	/* the DES key of the "gmc" arguments (DesCipher), the one WithdrawRequest reads as EMPTY_AX_2 */
	public static String GMC_KEY = EMPTY_AX_2;
	/**
	 * Every key alias here holds whatever GMC_KEY held at initialisation. Static fields initialise
	 * in textual order, and a simple-name forward reference does not compile, so a source such as
	 * EMPTY_AX_2 has to stay declared above its aliases. WithdrawRequest reads EMPTY_AX_2
	 * directly, not these aliases.
	 */
	public static String CIPHER_KEY = GMC_KEY, DES_KEY = GMC_KEY, GMC_DES_KEY = GMC_KEY, GMC_ENCRYPT_KEY = GMC_KEY,
		GM_CIPHER_KEY = GMC_KEY, WALLET_CIPHER_KEY = GMC_KEY;

	public static String KEY_FIRST_SCAN = KEY_FIRST_SC;
	public static String KEY_READ_WAY = KEY_READ_MODE, KEY_READ_ORIENTATION = KEY_READ_MODE;
	public static String KEY_PUSH = "push";
	public static String USER_INFO_CACHE = ACTION_CHECK_USER, USER_INFO_FILE = ACTION_CHECK_USER;
	public static String GUIDE_TODAY = "guide_today", MENU_GUIDE_ID = "guide_menu";
	/**
	 * Reading R here ties initialising this class to the generated resource class of the moviepic
	 * package.
	 */
	public static int GUIDE_IMAGE_RES = com.obrefen.moviepic.R.mipmap.index_guide_microgm;
	public static String COMMUNITY_RULES_URL = URL_SITE + "/home/app/rules.html";
	/**
	 * Two names for the same limit of 300; MAIL_TEXT_LIMIT is a separate limit of 150.
	 */
	public static int COMMENT_MAX_LENGTH = LIMIT_300, MAX_COMMENT_LENGTH = LIMIT_300, MAIL_TEXT_LIMIT = 150;
	/**
	 * Three names share 266; each is its own variable, so reassigning one leaves the other two at
	 * 266.
	 */
	public static int EXCHANGE_TEMPLET = 266, PUBLISH_NOTICE = 266, REQUEST_SEND_NOTICE = 266;
	public static final String ADD_TIP = "点这里，发布你的微图解";
	public static String READ_MODE_KEY = KEY_READ_MODE, COLLECT_TIP_PREFIX = KEY_FIRST_SCAN;
	public static String WALLET_KEY = GMC_KEY;
	public static String ACTION_DOWNLOAD = ACTION_START, DOWN_ACTION_START = ACTION_START_MOVIE;
	public static String loginAction = ACTION_UPDATE_LOGIN;
	public static String WEI_DETAIL_TIP = "weidetailtip";
	/** The result code of a screen that gives back the movie picked (GLMovieActivity). */
	public static int REQUEST_MOVIEBEAN = 102;
	/**
	 * Screen width in pixels from the system display metrics, read once when the class is first
	 * used; a later rotation or display change does not update it.
	 */
	public static int SCREEN_WIDTH = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

}
