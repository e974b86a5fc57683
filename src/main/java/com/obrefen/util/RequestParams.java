package com.obrefen.util;

public class RequestParams {
}
