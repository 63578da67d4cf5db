/*
 * Stand-in for Fabric's Kit type (the parameter type of Fabric.with), which no package registry serves here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
