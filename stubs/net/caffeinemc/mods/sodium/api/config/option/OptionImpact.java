package net.caffeinemc.mods.sodium.api.config.option;

/**
 * Stand-in for Sodium's OptionImpact.
 */
public enum OptionImpact {
    LOW,
    VARIES
}
