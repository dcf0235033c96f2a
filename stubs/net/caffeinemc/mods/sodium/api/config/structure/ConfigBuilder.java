package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.ControlValueFormatter;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Sodium's config builder and the builders it hands out. They keep what a mod gives
 * them, so the stand-in client can list the pages as Sodium's video settings show them, and apply
 * a change the way the screen's Apply button does.
 */
public class ConfigBuilder {
    private final List<ModOptions> mods = new ArrayList<>();

    public ModOptions registerOwnModOptions() {
        ModOptions mod = new ModOptions();
        mods.add(mod);
        return mod;
    }

    public Page createOptionPage() {
        return new Page();
    }

    public Group createOptionGroup() {
        return new Group();
    }

    public BooleanOption createBooleanOption(Identifier id) {
        return new BooleanOption(id);
    }

    public IntegerOption createIntegerOption(Identifier id) {
        return new IntegerOption(id);
    }

    /** The registered pages as the screen lists them: per group, each shown option and its value. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (ModOptions mod : mods) {
            lines.add(mod.name + " (icon " + mod.icon + ")");
            for (Page page : mod.pages) {
                lines.add("  Page: " + page.name.getString());
                for (Group group : page.groups) {
                    lines.add("    " + group.name.getString());
                    for (Option<?, ?> option : group.options) {
                        if (option.enabled || !option.hiddenWhenDisabled) {
                            lines.add("      " + option.name.getString() + ": " + option.displayValue()
                                    + (option.enabled ? "" : "  (disabled)") + "  [" + option.id + "]");
                        }
                    }
                }
            }
        }
        return lines;
    }

    /** Apply for one changed option: the binding's setter, then the storage handler, then the apply hook. */
    public void apply(String optionId, String value) {
        Option<?, ?> option = mods.stream().flatMap(mod -> mod.pages.stream())
                .flatMap(page -> page.groups.stream()).flatMap(group -> group.options.stream())
                .filter(candidate -> candidate.id.toString().equals(optionId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No option " + optionId));
        if (!option.enabled) {
            throw new IllegalArgumentException("Option " + optionId + " is disabled");
        }
        option.set(value);
        option.storage.afterSave();
        if (option.applyHook != null) {
            option.applyHook.accept(new ConfigState());
        }
    }

    public static class ModOptions {
        private final List<Page> pages = new ArrayList<>();
        private String name;
        private Identifier icon;

        public ModOptions setName(String name) {
            this.name = name;
            return this;
        }

        public ModOptions setNonTintedIcon(Identifier icon) {
            this.icon = icon;
            return this;
        }

        public ModOptions addPage(Page page) {
            pages.add(page);
            return this;
        }
    }

    public static class Page {
        private final List<Group> groups = new ArrayList<>();
        private Component name;

        public Page setName(Component name) {
            this.name = name;
            return this;
        }

        public Page addOptionGroup(Group group) {
            groups.add(group);
            return this;
        }
    }

    public static class Group {
        private final List<Option<?, ?>> options = new ArrayList<>();
        private Component name;

        public Group setName(Component name) {
            this.name = name;
            return this;
        }

        public Group addOption(Option<?, ?> option) {
            options.add(option);
            return this;
        }
    }

    public abstract static class Option<T, B extends Option<T, B>> {
        protected final Identifier id;
        protected Component name;
        protected Component tooltip;
        protected StorageEventHandler storage;
        protected Consumer<T> setter;
        protected Supplier<T> getter;
        protected T defaultValue;
        protected OptionFlag[] flags = new OptionFlag[0];
        protected Consumer<ConfigState> applyHook;
        protected boolean enabled = true;
        protected boolean hiddenWhenDisabled = true;

        protected Option(Identifier id) {
            this.id = id;
        }

        public B setName(Component name) {
            this.name = name;
            return self();
        }

        public B setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return self();
        }

        public B setStorageHandler(StorageEventHandler storage) {
            this.storage = storage;
            return self();
        }

        public B setBinding(Consumer<T> setter, Supplier<T> getter) {
            this.setter = setter;
            this.getter = getter;
            return self();
        }

        public B setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return self();
        }

        public B setFlags(OptionFlag... flags) {
            this.flags = flags;
            return self();
        }

        public B setApplyHook(Consumer<ConfigState> applyHook) {
            this.applyHook = applyHook;
            return self();
        }

        public B setEnabled(boolean enabled) {
            this.enabled = enabled;
            return self();
        }

        public B setControlHiddenWhenDisabled(boolean hiddenWhenDisabled) {
            this.hiddenWhenDisabled = hiddenWhenDisabled;
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        abstract String displayValue();

        abstract void set(String text);
    }

    public static class BooleanOption extends Option<Boolean, BooleanOption> {
        BooleanOption(Identifier id) {
            super(id);
        }

        @Override
        String displayValue() {
            return getter.get() ? "On" : "Off";
        }

        @Override
        void set(String text) {
            boolean on = text.equalsIgnoreCase("on") || text.equalsIgnoreCase("true");
            if (!on && !text.equalsIgnoreCase("off") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException(id + " takes on or off");
            }
            setter.accept(on);
        }
    }

    public static class IntegerOption extends Option<Integer, IntegerOption> {
        private OptionImpact impact;
        private int min;
        private int max;
        private int step = 1;
        private ControlValueFormatter formatter = value -> Component.literal(Integer.toString(value));

        IntegerOption(Identifier id) {
            super(id);
        }

        public IntegerOption setImpact(OptionImpact impact) {
            this.impact = impact;
            return this;
        }

        public IntegerOption setRange(int min, int max, int step) {
            this.min = min;
            this.max = max;
            this.step = step;
            return this;
        }

        public IntegerOption setValueFormatter(ControlValueFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        @Override
        String displayValue() {
            return formatter.format(getter.get()).getString();
        }

        @Override
        void set(String text) {
            int value = Integer.parseInt(text.trim());
            // The slider offers only the values of its range and step.
            if (value < min || value > max || (value - min) % step != 0) {
                throw new IllegalArgumentException(id + " takes " + min + " to " + max + " in steps of " + step);
            }
            setter.accept(value);
        }
    }
}
