package com.evvolor.app.ui;

/**
 * Shows a "/" after the covered digit, e.g. the expiry "1225" is drawn as "12/25".
 */
public class SlashSpan extends SuffixSpan {

    public SlashSpan() {
        super("/");
    }
}
