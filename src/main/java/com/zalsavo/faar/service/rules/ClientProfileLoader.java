package com.zalsavo.faar.service.rules;

/**
 * Client-only mode has no server to take rules from: the rules in use stay as they are.
 */
public class ClientProfileLoader implements ProfileCache {
    @Override
    public void update() {
    }
}
