// Stand-in for a Minecraft server (Bukkit/Paper, not rebuilt here): runs the plug-ins of plugins/ in its working
// folder and reads console lines from standard input until "stop"; the README lists the lines it takes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public Server(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        Server server = new Server(new File("."));
        server.start(jars == null ? List.of() : Arrays.asList(jars));
        Bukkit.getLogger().info("Done! Type stop to stop the server.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank())
                    server.dispatch(line.stripLeading());
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not run \"" + line + "\": " + e);
            }
        }
        server.stop();
    }

    /**
     * Loads and enables the plug-ins, each a jar or a classes folder.
     */
    public void start(List<File> plugins) throws Exception {
        Bukkit.setServer(this);
        pluginManager.loadPlugins(this, plugins);
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    /**
     * One console line: join, give, kill, gamerule, recipe, as, tab, or else a command typed by the console.
     */
    public void dispatch(String line) throws ReflectiveOperationException {
        String[] a = line.split(" ");
        switch (a[0]) {
            case "as" -> dispatchCommand(getPlayer(a[1]), line.split(" ", 3)[2]);
            case "tab" -> {
                String[] words = line.split(" ", 3)[2].split(" ", -1);
                CommandSender sender = a[1].equals("console") ? console : getPlayer(a[1]);
                System.out.println(getPluginCommand(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
            }
            case "join" -> players.put(a[1].toLowerCase(Locale.ROOT), new Player(a[1], a.length > 2 && a[2].equals("op"), world));
            case "give" -> {
                ItemStack stack = new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                for (int i = 4; i < a.length; i++) {
                    String[] enchantment = a[i].split(":");
                    stack.addUnsafeEnchantment(new Enchantment(NamespacedKey.minecraft(enchantment[0].toLowerCase(Locale.ROOT))), Integer.parseInt(enchantment[1]));
                }
                getPlayer(a[1]).getInventory().addItem(stack);
            }
            case "kill" -> {
                Player player = getPlayer(a[1]);
                // The drops always hold the whole inventory here, unlike CraftBukkit, which passes
                // an empty drop list when keepInventory is true; the inventory is cleared after
                // the event only when the rule is off.
                pluginManager.callEvent(new PlayerDeathEvent(player, new ArrayList<>(Arrays.asList(player.getInventory().getContents()))));
                if (!world.getGameRuleValue(GameRule.KEEP_INVENTORY))
                    player.getInventory().clear();
            }
            case "gamerule" -> {
                if (!a[1].equals(GameRule.KEEP_INVENTORY.getName()))
                    throw new IllegalArgumentException("unknown game rule " + a[1]);
                world.setGameRule(GameRule.KEEP_INVENTORY, Boolean.parseBoolean(a[2]));
            }
            case "recipe" -> recipes.add(recipe(a));
            default -> dispatchCommand(console, line);
        }
    }

    /**
     * recipe shaped RESULT AMOUNT ROW[/ROW...] C=MATERIAL[,MATERIAL...] ..., recipe shapeless RESULT AMOUNT
     * MATERIAL[,MATERIAL...] ..., recipe furnace RESULT AMOUNT MATERIAL[,MATERIAL...]
     */
    private static Recipe recipe(String[] a) {
        ItemStack result = new ItemStack(material(a[2]), Integer.parseInt(a[3]));
        return switch (a[1]) {
            case "shaped" -> {
                Map<Character, RecipeChoice> choices = new HashMap<>();
                for (int i = 5; i < a.length; i++)
                    choices.put(a[i].charAt(0), choice(a[i].substring(2)));
                yield new ShapedRecipe(result, a[4].split("/"), choices);
            }
            case "shapeless" -> new ShapelessRecipe(result, Arrays.stream(a, 4, a.length).map(Server::choice).toList());
            case "furnace" -> new FurnaceRecipe(result, choice(a[4]));
            default -> throw new IllegalArgumentException("unknown recipe type " + a[1]);
        };
    }

    private static RecipeChoice choice(String materials) {
        return new RecipeChoice.MaterialChoice(Arrays.stream(materials.split(",")).map(Server::material).toList());
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        for (JavaPlugin plugin : pluginManager.getPlugins())
            if (plugin.getCommand(name) != null)
                return plugin.getCommand(name);
        return null;
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Only a full name matches here, in any case; CraftBukkit's getPlayer also accepts the start
     * of an online player's name.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    public List<Recipe> getRecipesFor(ItemStack result) {
        return recipes.stream().filter(recipe -> recipe.getResult().getType() == result.getType()).toList();
    }
}
