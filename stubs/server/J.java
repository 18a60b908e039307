// Replacement backend for the app (see PetServer): small helpers for building replies.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class J {
    public static final int PAGE_SIZE = 10;

    private J() {
    }

    /** Ordered object from key, value pairs. */
    public static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** 1-based page of fixed size; empty past the end. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Newest first copy. */
    public static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    public static String time(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    public static String seconds(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    public static String money(double v) {
        return String.format("%.2f", v);
    }

    public static boolean contains(String text, String kw) {
        return kw.isEmpty() || (text != null && text.contains(kw));
    }

    /** Display distance between two points ("" when either is unknown). */
    public static String distance(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) return "";
        double r = Math.toRadians(lat2 - lat1), l = Math.toRadians(lon2 - lon1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(l / 2) * Math.sin(l / 2);
        double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    public static double meters(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) return Double.MAX_VALUE;
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), dy = lat2 - lat1;
        return Math.sqrt(dx * dx + dy * dy) * 111320;
    }
}
