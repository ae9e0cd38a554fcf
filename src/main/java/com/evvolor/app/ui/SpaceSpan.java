package com.evvolor.app.ui;

/**
 * Shows a space after the covered digit, grouping a card number on screen while it stays digits
 * only.
 */
public class SpaceSpan extends SuffixSpan {

    public SpaceSpan() {
        super(" ");
    }
}
