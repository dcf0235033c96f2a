package net.caffeinemc.mods.sodium.api.config.option;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Sodium's ControlValueFormatter: the text an integer option's value shows.
 */
@FunctionalInterface
public interface ControlValueFormatter {
    Component format(int value);
}
