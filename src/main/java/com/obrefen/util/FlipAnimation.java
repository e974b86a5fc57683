package com.obrefen.util;

public class FlipAnimation {
}
