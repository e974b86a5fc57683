package com.obrefen.bean;

/** A word suggested while the user types a search. */
public class SearchSuggestion {
    public String keyword;
}
