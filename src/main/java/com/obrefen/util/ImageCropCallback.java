package com.obrefen.util;

public class ImageCropCallback {
}
