/*
 * Runs DBHelper on a Robolectric application context and checks the local store it keeps: the
 * search keyword history, and the shopping cart in both its flat row form and its shop, product
 * and property tree. Each test opens its own helper, works only through public calls, reads the
 * result back and closes the helper. The add and line helpers fill in the long argument lists the
 * cart calls take, so each test varies only the product, count, properties and check state.
 */
package com.jallatix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void searchKeywordsAreKeptOnceNewestFirst() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "test.db").open();
        db.blogKeysAdd("tea");
        db.blogKeysAdd("silk");
        db.blogKeysAdd("tea");
        assertFalse(db.chkBlogSearchkeysExist("tea"));
        // Keywords went in as tea, silk, tea. Two rows with silk first means the second tea was
        // neither stored again nor moved ahead of silk. The list is therefore newest first by
        // first addition: silk, then tea.
        ArrayList<HashMap<String, Object>> keys = db.blogKeysList();
        assertEquals(2, keys.size());
        assertEquals("silk", keys.get(0).get("keys"));
        db.close();
    }

    /** "Add to cart" as the goods detail calls it: shop, product and property rows. */
    private static void add(DBHelper db, String productId, String count, Map<String, String> properties) {
        // Shop name, seller, shop id "7", price and user "u1" are fixed, so every call lands in
        // one shop of one user's cart. Only the product id, the count and the property map change
        // between calls.
        db.shoppingCartAdd_("Silk shop", "seller1", productId, "7", "Scarf " + productId, "1200", "",
                count, "", "1", "99", "a.jpg", "u1", properties, "10", "0", "", "", "", "", "");
    }

    /**
     * Builds one checkout line for shop "7" with spbz left empty. productId, property, count and
     * check pick which cart row shoppingCart2Update or shoppingCart2Remove works on.
     */
    private static to_submit line(int productId, String property, int count, int check) {
        to_submit t = new to_submit();
        t.productId = productId;
        t.property = property;
        t.count = count;
        t.check = check;
        t.shopid = "7";
        t.spbz = "";
        return t;
    }

    @Test
    public void cartAddsUpCountsAndGroupsByShop() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "u1").open();
        add(db, "101", "2", new HashMap<String, String>());
        // The same product with no properties is added twice. The counts are expected to add into
        // a single line: 2 + 3 = 5.
        add(db, "101", "3", new HashMap<String, String>());
        Map<String, String> props = new LinkedHashMap<String, String>();
        props.put("red/S", "1");
        props.put("blue/M", "2");
        // A product with properties is added with count "0", so its per-property counts come only
        // from the map values.
        add(db, "102", "0", props);
        // red/S is added again with 4 on top of the earlier 1, giving 1 + 4 = 5. blue/M stays at
        // 2.
        add(db, "102", "0", java.util.Collections.singletonMap("red/S", "4"));

        ArrayList<shopping_cart_shop> cart = db.shoppingCartListNew("u1");
        assertEquals(1, cart.size());
        assertEquals("7", cart.get(0).shopId);
        ArrayList<shopping_cart_product> products = cart.get(0).shopping_cart_product_s;
        assertEquals(2, products.size());
        // Product 102, added later, is listed first. Within it, blue/M comes before the re-added
        // red/S row.
        assertEquals(102, products.get(0).productId);
        ArrayList<shopping_cart_product_property> rows = products.get(0).shopping_cart_product_property_s;
        assertEquals(2, rows.size());
        assertEquals("blue/M", rows.get(0).productProperty);
        assertEquals(2, rows.get(0).productSl);
        assertEquals(5, rows.get(1).productSl);
        assertEquals(5, products.get(1).shopping_cart_product_property_s.get(0).productSl);
        // Another user id gets an empty list, so cart rows are kept per user.
        assertEquals(0, db.shoppingCartListNew("u2").size());
        db.close();
    }

    @Test
    public void severalPropertiesAddedToTheFlatCartKeepTheirOwnNameAndCount() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "u1").open();
        Map<String, String> props = new LinkedHashMap<String, String>();
        props.put("red/S", "2");
        props.put("blue/M", "3");
        // The returned 5 equals the sum of the map's counts, 2 + 3. The flat list then holds one
        // row per property, in the LinkedHashMap's insertion order.
        assertEquals(5, db.shoppingCartAddNew("101", "Scarf", "5", "12", "", "", "1", "a.jpg", "u1", props, "10"));
        ArrayList<HashMap<String, Object>> rows = db.shoppingCartList("u1");
        assertEquals(2, rows.size());
        assertEquals("red/S", rows.get(0).get("product_property"));
        assertEquals("2", rows.get(0).get("spSl"));
        assertEquals("blue/M", rows.get(1).get("product_property"));
        assertEquals("3", rows.get(1).get("spSl"));
        db.close();
    }

    @Test
    public void aSecondUserAddingFromAShopInAnotherUsersCartSeesTheItem() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "u1").open();
        add(db, "101", "2", new HashMap<String, String>());
        // User u2 adds product 103 to shop "7", which already holds u1's product 101. u2's own
        // list must show that shop with 103 as its first product.
        db.shoppingCartAdd_("Silk shop", "seller1", "103", "7", "Scarf 103", "1200", "",
                "1", "", "1", "99", "a.jpg", "u2", new HashMap<String, String>(), "10", "0", "", "", "", "", "");
        ArrayList<shopping_cart_shop> cart = db.shoppingCartListNew("u2");
        assertEquals(1, cart.size());
        assertEquals(103, cart.get(0).shopping_cart_product_s.get(0).productId);
        db.close();
    }

    @Test
    public void checkoutRemovesPaidLinesThenEmptyProductsAndShops() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "u1").open();
        add(db, "101", "2", new HashMap<String, String>());
        add(db, "102", "0", java.util.Collections.singletonMap("red/S", "1"));
        ArrayList<to_submit> pay = new ArrayList<to_submit>();
        // Checks product 101, which has no property, for payment with count 6. After the update
        // succeeds, exactly one shop is listed for payment.
        pay.add(line(101, "", 6, 1));
        assertTrue(db.shoppingCart2Update(pay));
        assertEquals(1, db.shoppingCartListNew2Pay("u1").size());
        // Deleting the paid lines removes product 101, and only 102 is left under the shop.
        assertTrue(db.shoppingCart2Del());
        ArrayList<shopping_cart_shop> cart = db.shoppingCartListNew("u1");
        assertEquals(1, cart.get(0).shopping_cart_product_s.size());
        assertEquals(102, cart.get(0).shopping_cart_product_s.get(0).productId);

        ArrayList<to_submit> remove = new ArrayList<to_submit>();
        remove.add(line(102, "red/S", 1, 1));
        // Removing the last property line of 102 empties that product and then its shop, so the
        // user's list comes back empty.
        assertTrue(db.shoppingCart2Remove(remove));
        assertEquals(0, db.shoppingCartListNew("u1").size());
        db.close();
    }
}
