/*
 * Holds a done count and a total, shown as text such as "3/10".
 */
package com.evvolor.app.bus.events;

public class ProgressEvent {
    private int all;
    private int progress;

    public ProgressEvent(int all, int progress) {
        this.all = all;
        this.progress = progress;
    }

    /**
     * Puts progress first, so 3 done out of 10 gives "3/10".
     */
    public String getString() {
        return String.valueOf(progress) + "/" + String.valueOf(all);
    }
}
