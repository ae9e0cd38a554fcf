/*
 * Empty abstract base that manager classes such as ManagerSharedPreferences extend.
 */
package com.brinoren.sdk;

abstract class ModelManager {
}
