package net.caffeinemc.mods.sodium.api.config;

/**
 * Stand-in for Sodium's StorageEventHandler: called after changed options were written to their
 * bindings, to store them.
 */
@FunctionalInterface
public interface StorageEventHandler {
    void afterSave();
}
