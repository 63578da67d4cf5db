/*
 * Stand-in for the app's backend server, which can't be had here: the endpoints under /shimla/api/v1/ja/<name>
 * and Google Places findplacefromtext, working on the Store.
 * Every answer is a JSON object whose fields are strings: "text":"1" on success, "0" (+"message") on failure.
 */
package com.fenranix.standin;

import static com.fenranix.standin.Store.obj;
import static com.fenranix.standin.Store.pick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Api answers each named endpoint from the in-memory Store and returns a map that the server
 * writes out as JSON. Its "text" field is "1" on success and "0" on failure. handle and places are
 * synchronized, so the per-connection server threads never interleave their reads and edits of the
 * Store. List answers go through list, which gives "0" with "No record found" when no rows match.
 * Account and order updates write into the rows that Store.find and Store.where return. Before
 * inserting an order, address or feedback, the code looks for an identical stored row, so a
 * repeated request returns the existing id and adds no row. Any unknown endpoint name gets a
 * failure answer.
 */
final class Api {
    private static final String[] ORDER = {"orderid", "userid", "categoryid", "category_name", "subcategoryid",
            "productid", "product_name", "price", "quantity", "total", "subtotal", "unit", "status", "fpid", "shop_Id",
            "delivery_boy_id", "blankmsgid", "blank_msg", "image1", "image2", "image3", "date_time", "process_date",
            "ship_date", "final_date", "cancel_date", "cancel_reason", "user_name", "phonenumber", "address", "lat", "longi"};
    private static final String[] FP = {"fpid", "name", "email", "password", "address", "latitude", "longitude",
            "phonenumber", "isActive", "city", "city_Id", "category_name", "category_Id"};
    private static final String[] SHOP = {"shopid", "firstname", "lastname", "shopname", "email", "phonenumber",
            "password", "shopaddress", "category_Id", "category_name", "city_Id", "city_name", "latitude", "longitude"};
    private static final String[] ADDRESS = {"Id", "userid", "address", "street1", "street2", "area", "city",
            "pincode", "landmark", "setdefault", "lat", "longi"};
    /** Order fields a shopid_status_update_with_orderid call may set: query parameter (>stored field). */
    private static final String[] ORDER_UPDATES = {"shopid>shop_Id", "status", "process_date", "ship_date",
            "final_date", "cancel_date", "cancel_reason", "total", "subtotal", "delivery_boy_id"};
    private static final String TAKEN = "Phone number already registered";

    private final Store db;

    Api(Store db) {
        this.db = db;
    }

    synchronized Map<String, Object> handle(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            // ---- catalogue and settings ----
            case "fetch_version": return all("version", "version");
            case "fetchHomeScreenColorCode": return all("color", "color");
            case "fetch_inner_outer_images": return all("images", "inner_image", "outer_image");
            case "fetch_static_image": return all("static", "category", "image", "category_id");
            case "fetch_banner_images":
                return all("banner", "id", "banner_category_name", "banner_img", "banner_cat_id", "banner_cat_unit");
            case "fetchcategoryjson": return all("category", "Id", "category", "category_image", "unit", "isActive");
            case "fetchcityjson": return all("city", "cityId", "city");
            case "fetchsubcategoryjson":
                return all("subcategory", "Id", "category_Id", "sub_category", "subcategory_image", "date", "isActive");
            case "fetchproductsjson": return all("product", "Id", "product_name", "subcategory_Id", "price", "date");
            case "fetchnewspapar": return all("newspaper", "np_Id", "np_name", "np_link", "np_date", "np_logo");
            case "fetch_contact": return all("contact", "phonenumber", "email");
            case "fetch_digitaldiary":
                return list(db.where("diary", "dl_userid", q.get("userid")),
                        "dl_Id", "dl_userid", "dl_name", "dl_date", "dl_image1", "dl_image2");
            case "delivery_boy_fetch": {
                String city = q.get("city_id");
                List<Map<String, String>> rows = blank(city) ? db.rows("deliveryboy") : db.where("deliveryboy", "city_id", city);
                return list(rows, "Id", "name", "phone_number", "email", "address", "image1", "image2", "city_id");
            }

            // ---- accounts ----
            case "loginuser": return login("user", q, "userid", "name", "email", "phonenumber", "city");
            case "loginfp": return login("fp", q, "fpid", "name", "email", "phonenumber", "city_Id", "category_Id");
            case "loginshop":
                return login("shop", q, "shopid", "shopname", "firstname", "lastname", "email", "phonenumber", "city_Id", "category_Id");
            case "insertusers": return register("user", "userid", q, "name", "email", "phonenumber", "password", "city");
            case "insertfp":
                return register("fp", "fpid", q, "city_Id", "category_Id", "category_name", "address", "name", "email",
                        "phonenumber", "password", "latitude", "longitude");
            case "insertshop":
                return register("shop", "shopid", q, "city_Id", "category_Id", "category_name", "firstname", "lastname",
                        "shopname", "email", "phonenumber", "password", "latitude", "longitude", "address>shopaddress");
            case "insertvendor":
                return register("vendor", "vendorid", q, "city_Id", "category_Id", "category_name", "firstname", "lastname",
                        "email", "phonenumber", "password", "latitude", "longitude");
            case "fetchdatawithid":
                return list(db.where("user", "userid", q.get("id")), "userid>id", "name", "email", "phonenumber", "password", "city");
            case "fetch_fp_with_fpid": return list(withCity(db.where("fp", "fpid", q.get("fpid")), "city"), FP);
            case "fetch_shops_with_shopid": return list(withCity(db.where("shop", "shopid", q.get("shopid")), "city_name"), SHOP);
            case "fetch_all_shops_with_cityid": {
                String city = q.get("cityid");
                boolean any = blank(city);
                return list(withCity(any ? db.rows("shop") : db.where("shop", "city_Id", city), "city_name"), SHOP);
            }
            case "users_profile_update":
                return update("user", "userid", q.get("id"), q, "name", "email", "phonenumber", "password");
            case "fp_profile_update":
                return update("fp", "fpid", q.get("id"), q, "name", "phonenumber", "email", "password", "latitude",
                        "longitude", "address", "city_Id", "category_Id", "category_name");
            case "shop_profile_update":
                return update("shop", "shopid", q.get("id"), q, "firstname", "lastname", "shopname", "email",
                        "phonenumber", "password", "address>shopaddress");
            case "logout_delete_token": return logout("user", q);
            case "logout_fp": return logout("fp", q);
            case "logout_shop": return logout("shop", q);

            // ---- shipping addresses ----
            case "fetch_shipping_address": return list(db.where("address", "userid", q.get("userid")), ADDRESS);
            case "shipping_address": return addAddress(q);
            case "shipping_address_update": return updateAddress(q);
            case "delete_shipping_address": return deleteAddress(q);

            // ---- orders ----
            case "insertorder": return insertOrder(q, false);
            case "insert_blankmsg": return insertOrder(q, true);
            case "fetchorderswithuserid": return orders(db.where("order", "userid", q.get("userid")));
            case "fetch_all_orders_with_shopid": {
                String shop = q.get("shopid");
                return orders(db.find("shop", "shopid", shop) == null ? new ArrayList<>() : db.where("order", "shop_Id", shop));
            }
            case "fetch_all_orders_with_fpid": {
                Map<String, String> fp = db.find("fp", "fpid", q.get("fpid"));
                List<Map<String, String>> rows = new ArrayList<>();
                if (fp != null) {
                    for (Map<String, String> o : db.rows("order")) {
                        Map<String, String> user = db.find("user", "userid", o.get("userid"));
                        if (user != null && user.getOrDefault("city", "").equalsIgnoreCase(fp.get("city_Id"))) rows.add(o);
                    }
                }
                return orders(rows);
            }
            case "shopid_status_update_with_orderid": return updateOrder(q);
            case "delivery_boy_id_update_with_orderid": {
                Map<String, String> o = db.find("order", "orderid", q.get("orderid"));
                if (o == null) return fail("Order not found");
                o.put("delivery_boy_id", orZero(q.get("delivery_boy_id")));
                return obj("text", "1", "message", "Delivery boy assigned");
            }

            case "insert_feedback": {
                String text = q.getOrDefault("feedback", "");
                if (text.isEmpty()) return fail("Please write your feedback");
                Map<String, String> row = row(q, "userid", "type", "feedback");
                if (!same("feedback", row).isEmpty()) return obj("text", "1", "message", "Feedback sent");
                db.insert("feedback", "Id", row);
                return obj("text", "1", "message", "Feedback sent");
            }
            default:
                return fail("Unknown endpoint " + endpoint);
        }
    }

    /** Google Places findplacefromtext: one candidate when the input names a seeded city. */
    synchronized Map<String, Object> places(Map<String, String> q) {
        String input = q.getOrDefault("input", "").toLowerCase(Locale.ROOT);
        for (Map<String, String> c : db.rows("city")) {
            String name = c.getOrDefault("city", "");
            if (name.isEmpty() || !input.contains(name.toLowerCase(Locale.ROOT))) continue;
            Map<String, Object> location = obj("lat", number(c.get("lat")), "lng", number(c.get("lng")));
            Map<String, Object> candidate = obj("formatted_address", name + ", " + c.getOrDefault("state", "") + ", India",
                    "name", name, "geometry", obj("location", location));
            return obj("status", "OK", "candidates", List.of(candidate));
        }
        return obj("status", "ZERO_RESULTS", "candidates", new ArrayList<>());
    }

    // ---- helpers ----

    private static Map<String, Object> fail(String message) {
        return obj("text", "0", "message", message);
    }

    private static boolean blank(String v) {
        return v == null || v.isEmpty() || v.equalsIgnoreCase("null");
    }

    private static String orZero(String v) {
        return blank(v) ? "0" : v;
    }

    private static Double number(String v) {
        try { return Double.valueOf(v); } catch (RuntimeException e) { return 0.0; }
    }

    private Map<String, Object> all(String table, String... fields) {
        return list(db.rows(table), fields);
    }

    private static Map<String, Object> list(List<Map<String, String>> rows, String... fields) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : rows) data.add(pick(r, fields));
        if (data.isEmpty()) return obj("text", "0", "message", "No record found", "data", data);
        return obj("text", "1", "data", data);
    }

    /** Builds a row from query parameters ("param" or "param>column"), absent ones as "". */
    private static Map<String, String> row(Map<String, String> q, String... fields) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String f : fields) {
            int gt = f.indexOf('>');
            row.put(gt < 0 ? f : f.substring(gt + 1), q.getOrDefault(gt < 0 ? f : f.substring(0, gt), ""));
        }
        return row;
    }

    /** Stored rows of the table holding every value of the given row. */
    private List<Map<String, String>> same(String table, Map<String, String> row) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : db.rows(table)) {
            boolean eq = true;
            for (Map.Entry<String, String> e : row.entrySet()) eq &= e.getValue().equals(r.getOrDefault(e.getKey(), ""));
            if (eq) out.add(r);
        }
        return out;
    }

    /** Copies of the rows with the city name (from city_Id) added under outField. */
    private List<Map<String, String>> withCity(List<Map<String, String>> rows, String outField) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> c = new LinkedHashMap<>(r);
            Map<String, String> city = db.find("city", "cityId", r.get("city_Id"));
            c.put(outField, city == null ? "" : city.getOrDefault("city", ""));
            out.add(c);
        }
        return out;
    }

    private Map<String, Object> login(String table, Map<String, String> q, String... fields) {
        for (Map<String, String> r : db.where(table, "phonenumber", q.get("phonenumber"))) {
            if (r.getOrDefault("password", "").equals(q.getOrDefault("password", ""))) {
                if (!blank(q.get("token"))) r.put("token", q.get("token"));
                return obj("text", "1", "message", "Login successfully", "data", List.of(pick(r, fields)));
            }
        }
        return fail("Invalid phone number or password");
    }

    private Map<String, Object> register(String table, String idField, Map<String, String> q, String... fields) {
        String phone = q.getOrDefault("phonenumber", "");
        if (phone.isEmpty()) return fail("Phone number is required");
        if (db.find(table, "phonenumber", phone) != null) return fail(TAKEN);
        Map<String, String> row = row(q, fields);
        row.put("isActive", "1");
        row.put("token", q.getOrDefault("token", ""));
        String id = db.insert(table, idField, row);
        return obj("text", "1", "message", "Registered successfully", idField, id);
    }

    /** Applies each parameter sent with a value; refuses a phone number another account of the role holds. */
    private Map<String, Object> update(String table, String idField, String id, Map<String, String> q, String... fields) {
        Map<String, String> r = db.find(table, idField, id);
        if (r == null) return fail("Account not found");
        Map<String, String> other = db.find(table, "phonenumber", q.get("phonenumber"));
        if (other != null && other != r) return fail(TAKEN);
        for (String f : fields) {
            String[] p = f.split(">");   // query parameter (>stored column)
            if (!blank(q.get(p[0]))) r.put(p[p.length - 1], q.get(p[0]));
        }
        return obj("text", "1", "message", "Updated successfully");
    }

    private Map<String, Object> logout(String table, Map<String, String> q) {
        for (Map<String, String> r : db.where(table, "token", q.get("token"))) r.put("token", "");
        return obj("text", "1", "message", "Logged out");
    }

    // ---- addresses ----

    private Map<String, Object> addAddress(Map<String, String> q) {
        if (db.find("user", "userid", q.get("userid")) == null) return obj("text", "0", "Warning", "Please login first");
        if (q.getOrDefault("address", "").isEmpty()) return obj("text", "0", "Warning", "Please enter the address");
        Map<String, String> row = row(q, ADDRESS);
        row.remove("Id");
        List<Map<String, String>> same = same("address", row);   // a retried request adds nothing
        String id = same.isEmpty() ? db.insert("address", "Id", row) : same.get(0).get("Id");
        return obj("text", "1", "message", "Address added successfully", "Id", id);
    }

    private Map<String, Object> updateAddress(Map<String, String> q) {
        Map<String, String> r = db.find("address", "Id", q.get("id"));
        if (r == null || !(blank(q.get("userid")) || q.get("userid").equalsIgnoreCase(r.get("userid"))))
            return obj("text", "0", "Warning", "Address not found");
        for (String f : ADDRESS) if (!f.equals("Id") && !f.equals("userid") && q.containsKey(f)) r.put(f, q.get(f));
        return obj("text", "1", "message", "Address updated successfully", "Id", r.get("Id"));
    }

    private Map<String, Object> deleteAddress(Map<String, String> q) {
        String user = q.getOrDefault("user_Id", ""), id = q.getOrDefault("Id", "");
        for (Map<String, String> r : db.where("address", "Id", id)) {
            if (!r.get("userid").equalsIgnoreCase(user)) continue;
            db.rows("address").remove(r);
            db.rows("deleted_address").add(new LinkedHashMap<>(r));
            return obj("text", "1", "message", "Address deleted successfully");
        }
        for (Map<String, String> r : db.where("deleted_address", "Id", id))   // a retried delete
            if (r.get("userid").equalsIgnoreCase(user)) return obj("text", "1", "message", "Address deleted successfully");
        return fail("Address not found");
    }

    // ---- orders ----

    private Map<String, Object> insertOrder(Map<String, String> q, boolean blankMsg) {
        Map<String, String> user = db.find("user", "userid", q.get("userid"));
        if (user == null) return fail("Please login first");
        Map<String, String> cat = db.find("category", "Id", q.get("categoryid"));
        if (cat == null) return fail("Unknown category");
        Map<String, String> o = row(q, ORDER);
        o.remove("orderid");
        o.put("status", q.getOrDefault("status", "").isEmpty() ? "pending" : q.get("status"));
        o.put("fpid", "0");
        o.put("shop_Id", "0");
        o.put("delivery_boy_id", "0");
        o.put("category_name", cat.getOrDefault("category", ""));
        if (o.get("unit").isEmpty()) o.put("unit", cat.getOrDefault("unit", ""));
        if (o.get("blankmsgid").isEmpty()) o.put("blankmsgid", "0");
        if (!blankMsg) {
            o.put("blank_msg", "");
            for (String f : new String[] {"image1", "image2", "image3"}) o.put(f, "");
        }
        o.put("user_name", user.getOrDefault("name", ""));
        o.put("phonenumber", user.getOrDefault("phonenumber", ""));
        List<Map<String, String>> same = same("order", o);   // a retried request adds nothing
        String id = same.isEmpty() ? db.insert("order", "orderid", o) : same.get(0).get("orderid");
        List<Object> fps = new ArrayList<>();
        for (Map<String, String> fp : db.where("fp", "city_Id", user.get("city"))) fps.add(obj("fpid", fp.get("fpid")));
        return obj("text", "1", "message", "Order placed successfully", "Order_Id", id, "FP_Id", fps);
    }

    /** Orders newest first, with the customer's current name and phone number joined in. */
    private Map<String, Object> orders(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : rows) {
            Map<String, String> c = new LinkedHashMap<>(o);
            Map<String, String> user = db.find("user", "userid", o.get("userid"));
            if (user != null) {
                c.put("user_name", user.getOrDefault("name", ""));
                c.put("phonenumber", user.getOrDefault("phonenumber", ""));
            }
            out.add(0, c);
        }
        return list(out, ORDER);
    }

    private Map<String, Object> updateOrder(Map<String, String> q) {
        Map<String, String> o = db.find("order", "orderid", q.get("orderid"));
        if (o == null) return obj("text", "0", "message", "Order not found", "data", "Order not found");
        for (String f : ORDER_UPDATES) {
            String[] p = f.split(">");
            String col = p[p.length - 1], v = q.get(p[0]);
            if (v != null) o.put(col, col.equals("shop_Id") || col.equals("delivery_boy_id") ? orZero(v) : v);
        }
        if ("pending".equalsIgnoreCase(q.get("status"))) o.put("shop_Id", "0");   // back to the FP, unassigned
        String status = o.getOrDefault("status", "");
        String data = status.equalsIgnoreCase("shipped") ? "Order shipped" : "Order " + status.toLowerCase(Locale.ROOT);
        return obj("text", "1", "message", "Order updated", "data", data);
    }
}
