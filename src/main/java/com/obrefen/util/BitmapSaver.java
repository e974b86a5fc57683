package com.obrefen.util;

public class BitmapSaver {
}
