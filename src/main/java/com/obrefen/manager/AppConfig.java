/*
 * Holds the server endpoints, local directory paths and share text that the rest of the app reads
 * as public static strings. None of them is final, so any code can reassign them at runtime.
 * TAG_URL is used both as a POST endpoint and as the cache key under which AppManager stores its
 * pending upload. The directory paths begin with a slash so they can be appended to a storage
 * root; AppManager does this with IMGCACHE for the image cache.
 */
package com.obrefen.manager;

public class AppConfig {

	public static String GETMOVIEINFO = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetMovieStory.php";

	public static String MOVIE_URL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetMoviesAndroid.php";

	public static String SEARCH_URL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/SearchMovies.php";

	public static String QRSEARCH_URL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetH18Movies.php";

	/**
	 * AppManager uses this both as the upload target and as the ConfigCache key for unsent data.
	 */
	public static String TAG_URL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/PlayedDingCai.php";

	public static String TAG_COUNT_URL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetTagCount.php";

	public static String TAG_MOVIES = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetTagMovies.php";

	public static String CHECKVERSION = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/CheckUpVersion.php";

	public static String ADURL = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetAdvs.php";

	public static String GETABOUT = "http://www.cinema-api.example/BackStage2/1.0/zh-cn/interface/GetSameMovies_android.php";

	public static String URLDIR = "/MoviePic/url/";

	public static String MOVIESDIR = "/MoviePic/cache/";

	/**
	 * Appended to the external storage directory path in AppManager.initApp to form the image
	 * cache folder.
	 */
	public static String IMGCACHE = "/MoviePic/imgcache/";

	public static String SAVEIMG = "/SaveImg/";
	
	public static String SHARE_URL = "http://short.example/app";
	public static String ADWXD = "YOUR_WECHAT_APP_ID";
	/**
	 * Ends with "k=", so a key value is appended to build a request.
	 */
	public static String RKEY_URL = "http://www.reader-host.example/ereader/r.php?k=";

	/**
	 * The parts between # marks are placeholders that callers replace before sharing.
	 */
	public static String SHARE_C = "推荐图解作品《#电影名#》--#sub_title#。现在支持在线观看了,先睹为快：#电影链接# (来自#图解电影#For Android) "
			+ "神器下载：http://short.example/app  @ExampleAccount ";
}
