package com.obrefen.util;

public class CropResult {
}
