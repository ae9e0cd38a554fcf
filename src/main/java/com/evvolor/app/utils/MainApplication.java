/*
 * Concrete application class that adds nothing to AbstractMainApplication.
 */
package com.evvolor.app.utils;

public class MainApplication extends AbstractMainApplication {
}
