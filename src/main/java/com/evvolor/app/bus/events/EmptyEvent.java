/*
 * Holds no fields or methods, so an instance conveys only its type.
 */
package com.evvolor.app.bus.events;

public class EmptyEvent {
}
