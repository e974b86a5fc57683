package com.obrefen.common;

public class CacheManager {
}
