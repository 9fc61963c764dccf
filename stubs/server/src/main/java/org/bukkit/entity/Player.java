// Stand-in for the Bukkit API (not served here): an online player; what they are sent prints as [to NAME] text.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    /**
     * An op has every permission; other players those that a plugin.yml declares with default: true.
     */
    @Override
    public boolean hasPermission(String name) {
        return op || Bukkit.getPluginManager().isDefaultPermission(name);
    }
}
