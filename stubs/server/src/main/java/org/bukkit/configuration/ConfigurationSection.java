// Stand-in for the Bukkit API (not served here): a YAML file or one of its sections, read by dotted paths.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values == null ? Map.of() : values;
    }

    /**
     * Reads a YAML file; a missing or empty file gives an empty section.
     */
    public static ConfigurationSection load(File file) {
        if (!file.exists())
            return new ConfigurationSection(null);
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            return new ConfigurationSection(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.", -1))
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean b && b;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored and only top-level keys are returned, unlike Bukkit, where
        // getKeys(true) also lists nested paths such as "a.b".
        return values.keySet().stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
