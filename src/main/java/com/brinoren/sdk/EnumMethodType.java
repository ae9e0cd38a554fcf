package com.brinoren.sdk;

/**
 * HTTP methods of a NetworkRequest.
 */
enum EnumMethodType {
    GET, POST
}
