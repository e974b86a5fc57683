package com.qreturn.library.view.type;

/** Small replacement for the quick-return library: which bar hides on scroll. */
public enum QuickReturnViewType {
    HEADER, FOOTER
}
