package com.obrefen.util;

public class JsonParser {
}
