// Stand-in for the Bukkit API (not served here): loads and enables the plug-ins, holds their permissions and event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps plug-ins by name in load order, enables each as loading ends, and sends events to handlers
 * sorted by priority; getPlugins gives a live collection, where Bukkit returns an array.
 */
public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, List<?>> softDepends = new LinkedHashMap<>();
    private final Deque<JavaPlugin> enabled = new ArrayDeque<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public boolean isDefaultPermission(String name) {
        return defaultPermissions.contains(name);
    }

    /**
     * Loads each jar or classes folder by its plugin.yml. One class loader serves them all, their own classes
     * first, so that each plug-in loads the classes of the others, as a soft dependency does on a server.
     */
    public void loadPlugins(Server server, List<File> files) throws IOException, ReflectiveOperationException {
        List<URL> urls = new ArrayList<>();
        for (File file : files)
            urls.add(file.toURI().toURL());
        ClassLoader classes = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    try {
                        return c != null ? c : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        for (URL url : urls) {
            ClassLoader jar = new URLClassLoader(new URL[]{url}, null);
            ConfigurationSection description;
            try (InputStream in = jar.getResourceAsStream("plugin.yml")) {
                description = new ConfigurationSection(new Yaml().load(in));
            }
            JavaPlugin plugin = (JavaPlugin) classes.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
            plugin.init(server, description, jar);
            plugins.put(plugin.getName(), plugin);
            softDepends.put(plugin.getName(), description.get("softdepend") instanceof List<?> l ? l : List.of());
            if (description.get("permissions") instanceof Map<?, ?> permissions)
                permissions.forEach((name, permission) -> {
                    if (permission instanceof Map<?, ?> p && Boolean.TRUE.equals(p.get("default")))
                        defaultPermissions.add(String.valueOf(name));
                });
        }
        // Loading also enables the plug-ins here, whereas in Bukkit loading plug-ins does not
        // enable them.
        Set<String> seen = new HashSet<>();
        for (String name : plugins.keySet())
            enablePlugin(name, seen);
    }

    /**
     * Enables a plug-in after those it soft-depends on.
     */
    private void enablePlugin(Object name, Set<String> seen) {
        JavaPlugin plugin = plugins.get(name);
        if (plugin == null || !seen.add(plugin.getName()))
            return;
        softDepends.get(plugin.getName()).forEach(dependency -> enablePlugin(dependency, seen));
        Bukkit.getLogger().info("Enabling " + plugin.getName());
        plugin.setEnabled(true);
        enabled.push(plugin);
    }

    /**
     * Disables the plug-ins in the reverse order of their enabling.
     */
    public void disablePlugins() {
        for (JavaPlugin plugin : enabled) {
            Bukkit.getLogger().info("Disabling " + plugin.getName());
            plugin.setEnabled(false);
        }
    }

    /**
     * The plug-in argument is ignored here, unlike Bukkit, which throws when it is not enabled;
     * ignoreCancelled is never read either.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class))
                handlers.add(Map.entry(listener, method));
        handlers.sort(Comparator.comparing(h -> h.getValue().getAnnotation(EventHandler.class).priority()));
    }

    /**
     * Calls every handler that takes this event, by priority.
     */
    public void callEvent(Object event) throws ReflectiveOperationException {
        // An exception from a handler propagates here and stops the loop, where Bukkit logs it and
        // goes on to the next handler.
        for (Map.Entry<Listener, Method> handler : handlers)
            if (handler.getValue().getParameterTypes()[0].isInstance(event))
                handler.getValue().invoke(handler.getKey(), event);
    }
}
