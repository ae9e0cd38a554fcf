package com.brinoren.sdk;

/**
 * CPU data of the device. Nothing collects it yet.
 */
class ModelCPUData {
}
