package com.obrefen.util;

public class BlurUtil {
}
