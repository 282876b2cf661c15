// Stand-in for the Bazaar in-app billing library (its Inventory), which no registry here serves:
// the user's owned purchases by product id.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /**
     * This is never filled here, so every product counts as unowned.
     */
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
