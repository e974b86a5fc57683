package com.obrefen.cache;

public class CacheUtil {
}
