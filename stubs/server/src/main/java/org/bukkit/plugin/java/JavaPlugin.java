// Stand-in for the Bukkit API (not served here): a plug-in's main class, with its data folder, jar, config and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private ConfigurationSection description;
    private ClassLoader jar;
    private File dataFolder;
    private ConfigurationSection config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Called by the stand-in PluginManager once the main class is created; jar reads the plug-in's own files only.
     */
    public final void init(Server server, ConfigurationSection description, ClassLoader jar) {
        this.server = server;
        this.description = description;
        this.jar = jar;
        this.dataFolder = new File(server.getPluginsFolder(), getName());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                onEnable();
            else
                onDisable();
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return description.getString("name");
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final InputStream getResource(String filename) {
        return jar.getResourceAsStream(filename);
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /**
     * Copies a file of the jar into the data folder, keeping its sub-folders; with replace false, a file already there stays.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        if (file.exists() && !replace)
            return;
        file.getParentFile().mkdirs();
        try (InputStream in = getResource(resourcePath)) {
            if (in == null)
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = ConfigurationSection.load(new File(dataFolder, "config.yml"));
    }

    /**
     * The command of that name declared in plugin.yml, else null.
     */
    public PluginCommand getCommand(String name) {
        ConfigurationSection declared = description.getConfigurationSection("commands." + name);
        if (declared == null)
            return null;
        return commands.computeIfAbsent(name, n -> new PluginCommand(declared.getString("usage", "/" + n)));
    }
}
