package com.obrefen.utils.emoji;

public class EmojiLoader {
}
