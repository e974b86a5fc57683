package com.obrefen.utils.emoji;

public class EmojiData {
}
