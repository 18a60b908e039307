// Replacement backend for the app (see PetServer): recruitment (招聘): company certification,
// job posts and the job board.
package server;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class JobRoutes {
    private JobRoutes() {
    }

    static void register(Router r) {
        r.add("/Sign/job_category", q -> q.s.seed.get("job_options"));
        r.add("/Sign/get_category", q -> q.s.seed.get("job_options"));
        r.add("/Sign/job_list", JobRoutes::list);
        r.add("/Sign/job_details", JobRoutes::details);
        r.add("/Sign/company_details", JobRoutes::companyDetails);
        r.add("/Sign/company", JobRoutes::myCompany);
        r.add("/Sign/reg_company", JobRoutes::register);
        r.add("/Sign/my_job", JobRoutes::myJobs);
        r.add("/Sign/add_job", JobRoutes::addJob);
        r.add("/Sign/set_jobStatus", JobRoutes::setStatus);
    }

    static Store.Company companyOf(Store s, int uid) {
        for (Store.Company c : s.companies) if (c.uid == uid) return c;
        return null;
    }

    /** ZhaopinInfo / job row (distance from the request's lat/lon). */
    static Map<String, Object> job(Req q, Store.Job j) {
        Store.Company c = Store.byId(q.s.companies, j.companyId);
        return J.o("id", j.id, "name", j.name, "content", j.content, "money", j.money, "edu", j.edu, "age", j.age,
                "work_time", j.workTime, "welfare", j.welfare, "status", j.status,
                "company_name", c == null ? "" : c.name, "logo", c == null ? "" : q.fileUrl(c.logo),
                "distance", c == null ? "" : J.distance(q.dbl("lat"), q.dbl("lon"), c.lat, c.lon));
    }

    static Map<String, Object> companyRow(Req q, Store.Company c) {
        return J.o("id", c.id, "name", c.name, "company_name", c.name, "logo", q.fileUrl(c.logo), "address", c.address,
                "city", c.city, "scale", c.scale, "nature", c.nature, "trade", c.trade);
    }

    private static boolean matchesAny(String value, String csv) {
        if (csv.isEmpty()) return true;
        return Arrays.asList(csv.split(",")).contains(value);
    }

    private static Object list(Req q) {
        String kw = q.str("keywords"), city = q.str("city"), edu = q.str("edu"), time = q.str("work_time");
        double lat = q.dbl("lat"), lon = q.dbl("lon");
        List<Store.Job> all = Store.where(J.reversed(q.s.jobs), j -> {
            Store.Company c = Store.byId(q.s.companies, j.companyId);
            return j.status == 1 && c != null && c.status == 2
                    && q.s.inCity(c.city, city)
                    && (J.contains(j.name, kw) || J.contains(j.content, kw) || J.contains(c.name, kw))
                    && matchesAny(j.edu, edu) && matchesAny(j.workTime, time);
        });
        if (q.num("orderby") == 0) {
            all.sort(Comparator.comparingDouble(j -> {
                Store.Company c = Store.byId(q.s.companies, j.companyId);
                return J.meters(lat, lon, c.lat, c.lon);
            }));
        }
        List<Object> out = new ArrayList<>();
        for (Store.Job j : J.page(all, q.page())) out.add(job(q, j));
        return out;
    }

    private static List<Object> openJobs(Req q, Store.Company c, int except) {
        List<Object> out = new ArrayList<>();
        for (Store.Job j : J.reversed(q.s.jobs)) {
            if (j.companyId == c.id && j.status == 1 && j.id != except) out.add(job(q, j));
        }
        return out;
    }

    private static Object details(Req q) {
        Store.Job j = Store.byId(q.s.jobs, q.num("id"));
        if (j == null || j.status == 3) throw new Router.Fail(201, "职位不存在或已删除");
        Store.Company c = Store.byId(q.s.companies, j.companyId);
        if (c == null) throw new Router.Fail(201, "公司不存在");
        int v = q.vid();
        Map<String, Object> jm = job(q, j);
        jm.put("is_sc", v != 0 && q.s.collect(v, 3, j.id) != null ? 1 : 0);
        Map<String, Object> cm = companyRow(q, c);
        cm.put("mobile", c.mobile);
        cm.put("lat", String.valueOf(c.lat));
        cm.put("lon", String.valueOf(c.lon));
        return J.o("job", jm, "company", cm, "job_list", openJobs(q, c, j.id));
    }

    private static Object companyDetails(Req q) {
        Store.Company c = Store.byId(q.s.companies, q.num("id"));
        int v = q.vid();
        if (c == null || (c.status != 2 && c.uid != v)) throw new Router.Fail(201, "公司不存在或未通过审核");
        Map<String, Object> cm = companyRow(q, c);
        cm.put("content", c.content);
        cm.put("gs_name", c.gsName);
        cm.put("gs_username", c.gsUsername);
        cm.put("gs_money", c.gsMoney);
        cm.put("gs_reg_time", c.gsRegTime);
        cm.put("imgarr", q.imgarr(c.imgs));
        cm.put("is_sc", v != 0 && q.s.collect(v, 4, c.id) != null ? 1 : 0);
        List<Object> jobs = openJobs(q, c, 0);
        return J.o("company", cm, "list", jobs, "count", jobs.size());
    }

    private static Object myCompany(Req q) {
        Store.User u = q.user();
        Store.Company c = companyOf(q.s, u.id);
        if (c == null) return "";
        return J.o("id", c.id, "name", c.name, "logo", String.valueOf(c.logo), "icon", String.valueOf(c.icon),
                "logo_url", q.fileUrl(c.logo), "icon_url", q.fileUrl(c.icon), "nature", c.nature, "scale", c.scale,
                "trade", c.trade, "city", c.city, "lat", String.valueOf(c.lat), "lon", String.valueOf(c.lon),
                "address", c.address, "goodness", c.goodness, "http", c.http, "mobile", c.mobile, "content", c.content,
                "gs_name", c.gsName, "gs_username", c.gsUsername, "gs_reg_time", c.gsRegTime, "gs_money", c.gsMoney,
                "imgarr", q.imgarr(c.imgs), "status", c.status, "show_info", c.showInfo, "re_content", c.reContent);
    }

    private static Object register(Req q) {
        Store.User u = q.user();
        Store.Company c = companyOf(q.s, u.id);
        boolean isNew = c == null;
        if (isNew) c = new Store.Company();
        String name = q.str("name"), address = q.str("address");
        if (name.isEmpty()) throw new Router.Fail(201, "请输入公司名称");
        if (Store.byId(q.s.files, q.num("logo")) == null) throw new Router.Fail(201, "请上传公司logo");
        if (Store.byId(q.s.files, q.num("icon")) == null) throw new Router.Fail(201, "请上传营业执照");
        if (q.str("mobile").isEmpty()) throw new Router.Fail(201, "请输入联系电话");
        if (address.isEmpty()) throw new Router.Fail(201, "请选择公司地址");
        if (!isNew && c.showInfo == 2 && !c.name.equals(name)) throw new Router.Fail(201, "认证通过后公司名称不可修改");
        boolean review = isNew || c.status != 2 || !c.name.equals(name) || !c.address.equals(address);
        c.uid = u.id;
        c.name = name;
        c.logo = q.num("logo");
        c.icon = q.num("icon");
        c.nature = q.str("nature");
        c.trade = q.str("trade");
        c.scale = q.str("scale");
        c.goodness = q.str("goodness");
        c.http = q.str("http");
        c.mobile = q.str("mobile");
        c.city = q.str("city");
        c.lat = q.dbl("lat");
        c.lon = q.dbl("lon");
        c.address = address;
        c.content = q.str("content");
        c.imgs = q.ids("imgarr");
        c.gsName = q.str("gs_name");
        c.gsUsername = q.str("gs_username");
        c.gsRegTime = q.str("gs_reg_time");
        c.gsMoney = q.str("gs_money");
        if (review) {
            c.status = 1;
            c.reContent = "";
        }
        if (isNew) q.s.add(q.s.companies, c);
        return Router.ok(review ? "提交成功，审核通过后即可发布职位" : "保存成功", c.id);
    }

    private static Object myJobs(Req q) {
        Store.User u = q.user();
        Store.Company c = companyOf(q.s, u.id);
        List<Object> list = new ArrayList<>();
        if (c != null) {
            for (Store.Job j : J.page(J.reversed(Store.where(q.s.jobs, j -> j.uid == u.id && j.status != 3)), q.page())) {
                list.add(job(q, j));
            }
        }
        return J.o("company", c == null ? null : J.o("id", c.id, "name", c.name, "status", c.status), "list", list);
    }

    private static Object addJob(Req q) {
        Store.User u = q.user();
        Store.Company c = companyOf(q.s, u.id);
        if (c == null || c.status != 2) throw new Router.Fail(201, "公司认证审核通过后才能发布职位");
        Store.Job j;
        if (q.num("id") != 0) {
            j = Store.byId(q.s.jobs, q.num("id"));
            if (j == null || j.uid != u.id || j.status == 3) throw new Router.Fail(201, "职位不存在");
        } else {
            j = new Store.Job();
        }
        String name = q.str("name");
        if (name.isEmpty()) throw new Router.Fail(201, "请输入职位名称");
        if (q.str("money").isEmpty()) throw new Router.Fail(201, "请选择薪资");
        j.uid = u.id;
        j.companyId = c.id;
        j.name = name;
        j.edu = q.str("edu");
        j.age = q.str("age");
        j.workTime = q.str("work_time");
        j.money = q.str("money");
        j.content = q.str("content");
        j.welfare = new ArrayList<>();
        for (String w : q.str("welfare").split(",")) if (!w.trim().isEmpty()) j.welfare.add(w.trim());
        if (j.id == 0) q.s.add(q.s.jobs, j);
        return Router.ok("发布成功", j.id);
    }

    private static Object setStatus(Req q) {
        Store.User u = q.user();
        Store.Job j = Store.byId(q.s.jobs, q.num("id"));
        if (j == null || j.uid != u.id || j.status == 3) throw new Router.Fail(201, "职位不存在");
        int st = q.num("status");
        if (st < 1 || st > 3) throw new Router.Fail(201, "参数错误");
        j.status = st;
        return Router.ok(st == 1 ? "已开启招聘" : st == 2 ? "已停止招聘" : "已删除", null);
    }
}
