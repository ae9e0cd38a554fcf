package com.brinoren.sdk;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock serialising one kind of background task; FactoryManager gives each field its own.
 */
class InfraLock extends ReentrantLock {
}
