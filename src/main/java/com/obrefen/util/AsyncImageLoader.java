package com.obrefen.util;

public class AsyncImageLoader {
}
