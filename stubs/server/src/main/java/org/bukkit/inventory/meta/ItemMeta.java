// Stand-in for the Bukkit API (not served here): an item's meta; the stand-in's stacks carry no display name.
package org.bukkit.inventory.meta;

public class ItemMeta {
    private String displayName;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }
}
