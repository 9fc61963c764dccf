// Stand-in for the EssentialsX API (not served here).
package com.earth2me.essentials;

import org.bukkit.plugin.Plugin;

public interface IEssentials extends Plugin {
    Worth getWorth();
}
