/*
 * Empty configuration class that declares no fields or methods.
 */
package com.dorrizo.usercontext.internal.config;

public class InterestConfiguration {
}
