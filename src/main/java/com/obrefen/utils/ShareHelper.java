package com.obrefen.utils;

public class ShareHelper {
}
