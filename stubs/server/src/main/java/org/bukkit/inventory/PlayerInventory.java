// Stand-in for the Bukkit API (not served here): the stacks a player carries.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }

    public void addItem(ItemStack item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }
}
