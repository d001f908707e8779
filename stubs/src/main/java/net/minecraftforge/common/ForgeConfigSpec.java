// Stand-in for Forge's ForgeConfigSpec; it reads and writes its TOML file through night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> comments = new LinkedHashMap<>();

    /**
     * Loads every value from the TOML file. A missing file is first written with the defaults and
     * their comments. A value that is missing or that its rule refuses takes its default.
     */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
            for (ConfigValue<?> value : values) {
                defaults.set(value.path, value.defaultValue);
            }
            comments.forEach(defaults::setComment);
            Files.createDirectories(file.toAbsolutePath().getParent());
            new TomlWriter().write(defaults, file, WritingMode.REPLACE);
        }
        CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        // A refused or missing value falls back to its default only in memory and the file stays
        // as it is, whereas Forge corrects the config and saves it back.
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
    }

    public static class ConfigValue<T> {

        final List<String> path;
        private final T defaultValue;
        /** Answers the value to keep from what the file holds, or null where the rule refuses it. */
        private final Function<Object, T> rule;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> rule) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.rule = rule;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        private void load(Object raw) {
            T kept = raw == null ? null : rule.apply(raw);
            value = kept == null ? defaultValue : kept;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Function<Object, Boolean> rule) {
            super(path, defaultValue, rule);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Function<Object, Integer> rule) {
            super(path, defaultValue, rule);
        }
    }

    public static class Builder {

        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> section = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            takeComment(section);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue,
                    raw -> raw instanceof Integer i && i >= min && i <= max ? i : null));
        }

        /** The list keeps only the entries that elementValidator accepts. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, raw -> raw instanceof List<?> list
                    ? (List<? extends T>) list.stream().filter(elementValidator).toList() : null));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            takeComment(value.path);
            spec.values.add(value);
            return value;
        }

        private void takeComment(List<String> path) {
            if (comment != null) {
                spec.comments.put(List.copyOf(path), comment);
                comment = null;
            }
        }
    }
}
