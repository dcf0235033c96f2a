package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

/**
 * Stand-in for Sodium's config entrypoint ("sodium:config_api_user"): a mod registers its pages
 * on the builder.
 */
public interface ConfigEntryPoint {
    void registerConfigLate(ConfigBuilder builder);
}
