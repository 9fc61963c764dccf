// Stand-in for the Bukkit API (not served here): the server's one world, holding its game rules.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>(Map.of(GameRule.KEEP_INVENTORY, false));

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule);
    }

    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        return true;
    }
}
