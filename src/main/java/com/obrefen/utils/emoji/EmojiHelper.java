package com.obrefen.utils.emoji;

public class EmojiHelper {
}
