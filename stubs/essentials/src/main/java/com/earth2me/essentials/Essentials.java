// Stand-in for the EssentialsX plug-in (not served here): reads its worth table when enabled.
package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements IEssentials {
    private Worth worth;

    @Override
    public void onEnable() {
        worth = new Worth(getDataFolder());
    }

    @Override
    public Worth getWorth() {
        return worth;
    }
}
