package com.zalsavo.faar.service.rules;

/**
 * Brings the rules the profile is made with up to date.
 */
public interface ProfileCache {
    void update();
}
