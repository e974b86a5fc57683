package com.obrefen.util;

/**
 * The settings of a picture-making session (WeiMakerActivity); it holds none yet.
 */
public class ImageConfig {
}
