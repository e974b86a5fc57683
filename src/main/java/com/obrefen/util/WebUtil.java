package com.obrefen.util;

public class WebUtil {
}
