package com.obrefen.moviepic.ui.widgets.passwordview;

/**
 * Keyboard a {@link GridPasswordView} asks for: digits only, or any text.
 */
public enum PasswordType {
    NUMBER, TEXT
}
