package net.caffeinemc.mods.sodium.api.config;

/**
 * Stand-in for Sodium's ConfigState, handed to apply hooks; the mod does not read it.
 */
public final class ConfigState {
}
