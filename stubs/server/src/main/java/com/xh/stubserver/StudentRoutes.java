// Stand-in for the school server's student endpoints: a teacher's published content and notices,
// collections and access checks (contract groups F, G, H).
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xh.stubserver.StubServer.ApiError;
import com.xh.stubserver.StubServer.Req;
import com.xh.stubserver.Store.Collect;
import com.xh.stubserver.Store.Pub;
import com.xh.stubserver.Store.Record;
import com.xh.stubserver.Store.Res;
import com.xh.stubserver.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudentRoutes {
    private StudentRoutes() { }

    static void register(StubServer s) {
        Store st = s.store;

        // F.1 what a teacher published to the student's classes and is open now, one folder level at a time
        s.on("POST", "/api/v2/pub/students/(\\d+)/teacher/([^/]+)/resources", r -> {
            User u = st.user(r.pl(1));
            List<String> classIds = classIds(r, u);
            long now = System.currentTimeMillis();
            List<Res> list = new ArrayList<>();
            Long teacherId = teacherId(r.p(2));
            if (teacherId != null) {
                for (Res res : st.childrenIn(TeacherRoutes.blankToNull(r.s("currFolderId")), "teacher", teacherId))
                    if (st.openPub(res, classIds, now) != null) list.add(res);
            }
            Store.sort(list, r.i(9, "sort"));
            JsonArray a = new JsonArray();
            for (Res res : Store.page(list, r.i(0, "page"), r.i(10, "size"))) a.add(st.studentView(res, u, classIds, now));
            return a;
        });

        // F.2 the teacher's published files in one flat list, newest publication first
        s.on("POST", "/api/v2/pub/students/(\\d+)/teacher/([^/]+)/resources/linked", r -> {
            User u = st.user(r.pl(1));
            List<String> classIds = classIds(r, u);
            long now = System.currentTimeMillis();
            List<Res> list = new ArrayList<>();
            Map<String, Long> published = new LinkedHashMap<>();
            Long teacherId = teacherId(r.p(2));
            if (teacherId != null) {
                for (Res res : st.teachersLibrary(teacherId)) {
                    Pub p = res.folder() ? null : st.openPub(res, classIds, now);
                    if (p == null) continue;
                    list.add(res);
                    published.put(res.id, p.created);
                }
            }
            Store.sort(list, 0);
            list.sort((a, b) -> Long.compare(published.get(b.id), published.get(a.id)));
            JsonArray a = new JsonArray();
            for (Res res : Store.page(list, r.i(0, "pageNum"), r.i(10, "pageSize"))) a.add(st.studentView(res, u, classIds, now));
            return a;
        });

        // F.3 notices: publish records for any of the classes that have opened, newest first, of one time tier
        s.on("GET", "/api/v1/student/public/notice", r -> {
            List<String> classIds = r.list("classIds");
            long now = System.currentTimeMillis();
            return TeacherRoutes.records(st, r, false, now, rec -> Store.intersects(rec.classIds, classIds) && rec.open <= now);
        });

        // F.4 the resources of a notice that the classes can see now (deleted ones come back marked)
        s.on("POST", "/api/v1/student/public/log/([^/]+)/detail", r -> {
            Record rec = TeacherRoutes.record(st, r.p(1));
            List<String> classIds = r.list("classIds");
            if (!Store.intersects(rec.classIds, classIds)) throw new ApiError("23001", "你暂无权限查看该通知");
            long now = System.currentTimeMillis();
            List<Res> list = new ArrayList<>();
            for (String id : rec.resourceIds) {
                Res res = st.res.get(id);
                if (res != null && (res.deleted || st.openPub(res, classIds, now) != null)) list.add(res);
            }
            JsonArray a = new JsonArray();
            for (Res res : Store.page(list, r.i(0, "page"), r.i(10, "size"))) a.add(st.studentView(res, null, classIds, now));
            return a;
        });

        // F.5 one notice
        s.on("GET", "/api/v1/student/public/log/detail", r -> st.recordJson(TeacherRoutes.record(st, r.s("logId")), false, System.currentTimeMillis()));

        // G.1 collect (idempotent)
        s.on("POST", "/api/v3/pub/students/(\\d+)/collect/save", r -> {
            User u = st.user(r.pl(1));
            String id = r.s("resourceId");
            if (id == null || id.isEmpty()) throw new ApiError("20002", "缺少资源id");
            Res res = st.res.get(id);
            if (res != null && res.deleted) throw new ApiError("20001", "资源已被删除");
            Collect c = new Collect();
            c.userId = u.userId;
            c.resourceId = id;
            c.at = System.currentTimeMillis();
            c.snapshot = snapshot(r, id);
            Map<String, Collect> mine = st.collects.computeIfAbsent(u.userId, k -> new LinkedHashMap<>());
            mine.remove(id);
            mine.put(id, c);
            return "1";
        });

        // G.2 cancel a collection
        s.on("POST", "/api/v3/pub/students/(\\d+)/collect/cancel", r -> {
            User u = st.user(r.pl(1));
            Map<String, Collect> mine = st.collects.get(u.userId);
            if (mine != null) mine.remove(r.s("resourceId"));
            return "1";
        });

        // G.3 1 = collected
        s.on("GET", "/api/v3/pub/students/(\\d+)/collect/status", r -> {
            User u = st.user(r.pl(1));
            String id = r.s("resourceId");
            return new JsonPrimitive(id != null && st.collected(u.userId, id) ? 1 : 0);
        });

        // G.4 collection list, newest first
        s.on("GET", "/api/v3/pub/students/(\\d+)/collect/(\\d+)", r -> {
            User u = st.user(r.pl(1));
            List<Collect> list = new ArrayList<>(st.collects.getOrDefault(u.userId, new LinkedHashMap<>()).values());
            list.sort((a, b) -> Long.compare(b.at, a.at));
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (Collect c : Store.page(list, r.i(0, "page"), r.i(10, "pageSize"))) {
                Res res = st.res.get(c.resourceId);
                JsonObject o = res != null ? st.studentView(res, u, u.classIds, now) : (c.snapshot != null ? c.snapshot.deepCopy() : new JsonObject());
                o.addProperty("id", c.resourceId);
                o.addProperty("collectStatus", 1);
                o.addProperty("updateTime", c.at);
                a.add(o);
            }
            return a;
        });

        // H.1 may the student open this resource?
        s.on("POST", "/api/v4/pub/students/(\\d+)/resource/([^/]*)/permissions", r -> {
            User u = st.user(r.pl(1));
            Res res = st.res.get(r.p(2));
            if (res == null || res.deleted) throw new ApiError("20001", "资源不存在或已被删除");
            if (!st.allowed(u, res, classIds(r, u), r.s("bookId"), System.currentTimeMillis()))
                throw new ApiError("23001", "你暂无权限查看该资源");
            return "1";
        });

        // H.2 is the resource still open to anyone (checked while a kept copy is shown)
        s.on("GET", "/api/v1/resource/([^/]+)/status", r -> {
            Res res = st.res.get(r.p(1));
            if (res == null || res.deleted) throw new ApiError("20001", "该资源已被删除");
            if ("teacher".equals(res.lib) && st.openPub(res, st.classes.keySet(), System.currentTimeMillis()) == null)
                throw new ApiError("23001", "该资源你无权查看");
            return "1";
        });
    }

    /** The class ids the request names, else the user's. */
    static List<String> classIds(Req r, User u) {
        List<String> ids = r.list("classIds");
        return ids.isEmpty() ? u.classIds : ids;
    }

    private static Long teacherId(String id) {
        try { return Long.parseLong(id); } catch (NumberFormatException e) { return null; }
    }

    private static JsonObject snapshot(Req r, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", r.s("resourceName"));
        o.addProperty("resourceType", r.i("resourceType"));
        o.addProperty("libraryId", r.l("libraryId"));
        o.addProperty("libraryName", r.s("libraryName"));
        o.addProperty("subject", r.i("subject"));
        o.addProperty("subjectName", r.s("subjectName"));
        o.addProperty("grade", r.i("grade"));
        o.addProperty("gradeName", r.s("gradeName"));
        o.addProperty("isdir", 1);
        o.addProperty("status", 1);
        o.add("labelSet", new JsonArray());
        return o;
    }
}
