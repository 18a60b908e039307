// Replacement backend for the app (see PetServer): path -> route table, matched case-insensitively.
package server;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    /** One endpoint: returns the reply's data (or a Reply for another code/msg). */
    public interface Route {
        Object handle(Req q) throws Exception;
    }

    /** Non-200 reply carried as data. */
    public static final class Reply {
        public final int code;
        public final String msg;
        public final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Thrown by a route to answer with a non-200 code. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    public void add(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    public Route find(String path) {
        return routes.get(path.toLowerCase());
    }

    static Reply ok(String msg, Object data) {
        return new Reply(200, msg, data);
    }
}
