/*
 * Builds text for sharing a movie by filling the placeholder tokens of a configured template, and
 * turns URLs into plus-separated keys.
 */
package com.obrefen.utils;

import java.util.regex.Matcher;

import com.obrefen.bean.MovieInfo;
import com.obrefen.manager.AppConfig;

public class StringUtils {
	/**
	 * 去掉地址中的http主机部分，并替换其中所有特殊字符为'+'
	 */
	public static String replaceUrlWithPlus(String rKey){
		if (rKey == null) {
			return null;
		}
		rKey = rKey.replaceAll("http://(.)*?/", "");
		rKey = rKey
		.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		return rKey;
	}
	
	public static String getShareContent(MovieInfo mi){
		// quoteReplacement keeps any $ or \ in the name literal in the replacement.
		String sharecontent = AppConfig.SHARE_C.replaceAll("#电影名#",Matcher.quoteReplacement(mi.getName()));
		if(mi.getSub_title() != null){
			sharecontent = sharecontent.replaceAll("#sub_title#",Matcher.quoteReplacement(mi.getSub_title()));
		}else{
			sharecontent = sharecontent.replaceAll("#sub_title#", "");
		}
		if(mi.getOr_key() != null && !mi.getOr_key().equals("http://www.moviesite.example")){
			sharecontent = sharecontent.replaceAll("#电影链接#", Matcher.quoteReplacement(AppConfig.RKEY_URL+mi.getOr_key()));
		}else{
			sharecontent = sharecontent.replaceAll("现在支持在线观看了,先睹为快：#电影链接#", "");
		}
		return sharecontent;
	}
}
