package com.obrefen.util;

public class HttpUtil {
}
