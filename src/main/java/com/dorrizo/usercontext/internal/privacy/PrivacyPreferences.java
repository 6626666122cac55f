package com.dorrizo.usercontext.internal.privacy;

/**
 * Privacy preferences of the registration flow; it holds nothing of its own yet.
 */
public final class PrivacyPreferences {
}
