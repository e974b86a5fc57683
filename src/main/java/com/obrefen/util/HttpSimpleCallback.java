package com.obrefen.util;

public class HttpSimpleCallback {
}
