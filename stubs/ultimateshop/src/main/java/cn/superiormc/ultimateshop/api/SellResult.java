// Stand-in for the UltimateShop API (not served here): what getSellPrices returns.
package cn.superiormc.ultimateshop.api;

import java.math.BigDecimal;
import java.util.Map;

public class SellResult {
    private final Map<ShopEntry, BigDecimal> resultMap;

    SellResult(Map<ShopEntry, BigDecimal> resultMap) {
        this.resultMap = resultMap;
    }

    public Map<ShopEntry, BigDecimal> getResultMap() {
        return resultMap;
    }
}
