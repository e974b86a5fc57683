package com.obrefen.weight.quickreturnscrollview;

/**
 * Which bar a quick-return listener moves: one above the content or one below it.
 */
public enum QuickReturnType {
    HEADER, FOOTER
}
