package com.obrefen.util;

public class IntentUtils {
}
