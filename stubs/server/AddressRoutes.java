// Replacement backend for the app (see PetServer): shipping addresses.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the caller's addresses newest first, and saves and deletes them in Store.addresses,
 * failing with 201 when an id is not one of theirs. save checks the name, mobile, region ids and
 * detail; when the address is saved as default, all the user's other addresses are set to 2 first.
 * defaultOf returns the default address, else the user's first.
 */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(Router r) {
        r.add("/Address/address_list", AddressRoutes::list);
        r.add("/Address/add_address", AddressRoutes::save);
        r.add("/Address/delete_address", AddressRoutes::delete);
    }

    /** AddressResp. */
    static Map<String, Object> resp(Store s, Store.Address a) {
        String ad = (s.region(a.provinceId) + " " + s.region(a.cityId) + " " + s.region(a.countyId)).trim();
        return J.o("id", a.id, "username", a.username, "mobile", a.mobile, "province_id", a.provinceId,
                "city_id", a.cityId, "county_id", a.countyId, "ad", ad, "address", a.address,
                "xx_address", ad.replace(" ", "") + a.address, "is_default", a.isDefault);
    }

    static Store.Address defaultOf(Store s, int uid) {
        Store.Address first = null;
        for (Store.Address a : s.addresses) {
            if (a.uid != uid) continue;
            if (a.isDefault == 1) return a;
            if (first == null) first = a;
        }
        return first;
    }

    static Store.Address mine(Req q, Store.User u, int id) {
        Store.Address a = Store.byId(q.s.addresses, id);
        if (a == null || a.uid != u.id) throw new Router.Fail(201, "收货地址不存在");
        return a;
    }

    private static Object list(Req q) {
        Store.User u = q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Address a : J.reversed(Store.where(q.s.addresses, a -> a.uid == u.id))) out.add(resp(q.s, a));
        return out;
    }

    private static Object save(Req q) {
        Store.User u = q.user();
        Store.Address a = q.num("id") != 0 ? mine(q, u, q.num("id")) : new Store.Address();
        String name = q.str("username"), mobile = q.str("mobile"), addr = q.str("address");
        int p = q.num("province_id"), c = q.num("city_id"), d = q.num("county_id");
        if (name.isEmpty()) throw new Router.Fail(201, "请输入收货人");
        if (!mobile.matches("1\\d{10}")) throw new Router.Fail(201, "请输入正确的手机号");
        if (!q.s.regionName.containsKey(p) || !q.s.regionName.containsKey(c)
                || (d != 0 && !q.s.regionName.containsKey(d))) {
            throw new Router.Fail(201, "请选择所在地区");
        }
        if (addr.isEmpty()) throw new Router.Fail(201, "请输入详细地址");
        a.uid = u.id;
        a.username = name;
        a.mobile = mobile;
        a.provinceId = p;
        a.cityId = c;
        a.countyId = d;
        a.address = addr;
        a.isDefault = q.num("is_default") == 1 ? 1 : 2;
        if (a.isDefault == 1) {
            for (Store.Address x : q.s.addresses) if (x.uid == u.id) x.isDefault = 2;
            a.isDefault = 1;
        }
        if (a.id == 0) q.s.add(q.s.addresses, a);
        return Router.ok("保存成功", a.id);
    }

    private static Object delete(Req q) {
        Store.User u = q.user();
        q.s.addresses.remove(mine(q, u, q.num("address_id")));
        return Router.ok("删除成功", null);
    }
}
