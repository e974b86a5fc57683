package com.obrefen.utils;

public class UrlSigner {
}
