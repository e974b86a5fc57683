package com.obrefen.util;

public class HttpCallback {
}
