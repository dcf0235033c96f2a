package net.caffeinemc.mods.sodium.api.config.option;

/**
 * Stand-in for Sodium's OptionFlag.
 */
public enum OptionFlag {
    REQUIRES_RENDERER_UPDATE
}
