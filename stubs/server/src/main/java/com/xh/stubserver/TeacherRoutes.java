// Stand-in for the school server's teacher library endpoints: browse and edit mode, publish, close,
// delete, publish records and default-public folders (contract groups C, D, E).
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.stubserver.StubServer.ApiError;
import com.xh.stubserver.StubServer.Req;
import com.xh.stubserver.Store.Pub;
import com.xh.stubserver.Store.Record;
import com.xh.stubserver.Store.Res;
import com.xh.stubserver.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class TeacherRoutes {
    private TeacherRoutes() { }

    static void register(StubServer s) {
        Store st = s.store;

        // C.1 direct children of a folder of the teacher's library ("" = root), not paged
        s.on("POST", "/api/v3/pub/teachers/(\\d+)/resources", r -> {
            User t = st.user(r.pl(1));
            List<Res> list = folderChildren(st, t, r.s("folderId"));
            Store.sort(list, r.i(9, "sort"));
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (Res res : list) a.add(st.teacherView(res, t, null, now));
            return a;
        });

        // C.2 edit mode: publication state per class, filter 1 = open, 2 = not open
        s.on("POST", "/api/v2/pub/teachers/(\\d+)/resources/control", r -> {
            User t = st.user(r.pl(1));
            List<Res> list = folderChildren(st, t, r.s("folderId"));
            Store.sort(list, 9);
            String classId = blankToNull(r.s("classId"));
            if ("-1".equals(classId)) classId = null;
            Integer filter = r.i("publicStatus");
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (Res res : list) {
                JsonObject o = st.teacherView(res, t, classId, now);
                int ps = o.get("publicStatus").getAsInt();
                if (filter != null && filter == 1 && ps != 1) continue;
                if (filter != null && filter == 2 && ps == 1) continue;
                a.add(o);
            }
            return a;
        });

        // D.1 publish files and folders (with everything below) to classes
        s.on("POST", "/api/v3/pub/teachers/(\\d+)/resources/public", r -> {
            User t = st.user(r.pl(1));
            List<String> classIds = r.list("publicObject");
            String classId = blankToNull(r.s("classId"));
            if (classIds.isEmpty() && classId != null && !"-1".equals(classId)) classIds.add(classId);
            if (classIds.isEmpty()) throw new ApiError("20002", "请选择公开的班级");
            for (String c : classIds) if (!t.classIds.contains(c)) throw new ApiError("20002", "不是你任教的班级：" + c);
            List<String> top = topIds(st, t, r);
            if (top.isEmpty()) throw new ApiError("20002", "请选择要公开的资源");
            long now = System.currentTimeMillis();
            long open = Store.openTime(r.l("openTime") == null ? 1 : r.l("openTime"), now);
            long close = Store.closeTime(r.l("closingTime") == null ? 1 : r.l("closingTime"), 0);
            if (close != 0 && close <= Math.max(open, now)) throw new ApiError("20002", "关闭时间需晚于开放时间");
            Record rec = st.publish(null, t, classIds, top, open, close, r.s("leaveMessage"), now);
            return st.recordJson(rec, true, now);
        });

        // D.2 close publications of resources for classes, now (codes 0/1) or at a later time
        s.on("PUT", "/api/v3/pub/teachers/(\\d+)/resources/close", r -> {
            User t = st.user(r.pl(1));
            List<String> classIds = r.list("classInfo");
            String classId = blankToNull(r.s("classId"));
            if (classIds.isEmpty() && classId != null && !"-1".equals(classId)) classIds.add(classId);
            if (classIds.isEmpty()) classIds = t.classIds;
            List<String> top = topIds(st, t, r);
            if (top.isEmpty()) throw new ApiError("20002", "请选择要关闭的资源");
            long now = System.currentTimeMillis();
            long at = Math.max(now, Store.closeTime(r.l("closingTime") == null ? 0 : r.l("closingTime"), now));
            for (String id : st.selection(top)) {
                for (String c : classIds) {
                    Pub p = st.pubs.get(Store.key(id, c));
                    if (p != null && (p.close == 0 || p.close > at)) p.close = at;
                }
            }
            return "1";
        });

        // D.3 delete resources (folders with everything below)
        s.on("PUT", "/api/v2/pub/teachers/(\\d+)/resources/delete", r -> {
            User t = st.user(r.pl(1));
            List<String> top = topIds(st, t, r);
            if (top.isEmpty()) throw new ApiError("20002", "请选择要删除的资源");
            for (String id : st.selection(top)) st.res.get(id).deleted = true;
            return "1";
        });

        // D.4 the teacher's publish records, newest first, of one time tier
        s.on("GET", "/api/v1/teacher/public/record", r -> {
            Long teacherId = r.l("teacherId");
            return records(st, r, true, System.currentTimeMillis(), rec -> teacherId == null || rec.teacherId == teacherId);
        });

        // D.5 cancel a publish record: its publications close now
        s.on("DELETE", "/api/v1/teacher/cancel/publicsettings/([^/]*)", r -> {
            Record rec = record(st, r.p(1));
            long now = System.currentTimeMillis();
            for (Pub p : st.pubs.values()) if (rec.id.equals(p.logId) && (p.close == 0 || p.close > now)) p.close = now;
            rec.cancelled = true;
            return "1";
        });

        // D.6 the resources of a record (teacher side), paged
        s.on("GET", "/api/v1/teacher/public/log/([^/]+)/detail", r -> {
            Record rec = record(st, r.p(1));
            User t = st.user(rec.teacherId);
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (String id : Store.page(rec.resourceIds, r.i(0, "page"), r.i(10, "size"))) a.add(st.teacherView(st.res.get(id), t, null, now));
            return a;
        });

        // D.7 one record
        s.on("GET", "/api/v1/teacher/public/log/detail", r -> st.recordJson(record(st, r.s("logId")), true, System.currentTimeMillis()));

        // D.8 the notice of a record was sent once more
        s.on("PUT", "/api/v1/teacher/public/log/response/times", r -> {
            record(st, r.s("logId")).responseTimes++;
            return "1";
        });

        // E.1 the teacher's folders with their default-public flag for one class
        s.on("POST", "/api/v1/teacher/(\\d+)/catalog", r -> {
            User t = st.user(r.pl(1));
            List<String> classIds = r.list("classIdList");
            String classId = classIds.isEmpty() ? "" : classIds.get(0);
            List<Res> list = new ArrayList<>();
            for (Res res : folderChildren(st, t, r.s("folderId"))) if (res.folder()) list.add(res);
            Store.sort(list, 6);
            JsonArray a = new JsonArray();
            for (Res res : list) {
                JsonObject o = st.base(res);
                int flag = st.defaultPublic.contains(Store.key(res.id, classId)) ? 1 : 0;
                o.addProperty("publicStatus", flag);
                o.addProperty("isSelected", flag);
                a.add(o);
            }
            return a;
        });

        // E.2 / E.3 set or clear the default-public flag of folders for the class (none given = all the teacher's classes)
        s.on("POST", "/api/v1/teacher/(\\d+)/catalog/public", r -> defaultPublic(st, r, true));
        s.on("POST", "/api/v1/teacher/(\\d+)/catalog/cancelpublic", r -> defaultPublic(st, r, false));
    }

    private static Object defaultPublic(Store st, Req r, boolean set) {
        User t = st.user(r.pl(1));
        List<String> classIds = r.list("publicObject");
        if (classIds.isEmpty()) classIds = t.classIds;
        List<String> folders = topIds(st, t, r);
        if (folders.isEmpty()) throw new ApiError("20002", "请选择文件夹");
        for (String id : folders) {
            for (String c : classIds) {
                if (set) st.defaultPublic.add(Store.key(id, c));
                else st.defaultPublic.remove(Store.key(id, c));
            }
        }
        return "1";
    }

    private static List<Res> folderChildren(Store st, User t, String folderId) {
        folderId = blankToNull(folderId);
        if (folderId != null && !"0".equals(folderId)) {
            Res f = st.need(folderId);
            if (f.deleted || !Long.valueOf(t.userId).equals(f.ownerId)) throw new ApiError("20001", "文件夹不存在");
        }
        return st.childrenIn(folderId, "teacher", t.userId);
    }

    /** Ids of the request's ResourceParams list (with listChildId) that belong to the teacher, dropping those below another selected one. */
    private static List<String> topIds(Store st, User t, Req r) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : r.arr("resourceList")) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            if (o.has("resourceId") && !o.get("resourceId").isJsonNull()) ids.add(o.get("resourceId").getAsString());
            if (o.has("listChildId") && o.get("listChildId").isJsonArray())
                for (JsonElement c : o.getAsJsonArray("listChildId")) ids.add(c.getAsString());
        }
        List<String> top = new ArrayList<>();
        for (String id : ids) {
            Res res = st.need(id);
            if (res.deleted || !"teacher".equals(res.lib) || !Long.valueOf(t.userId).equals(res.ownerId)) throw new ApiError("20001", "资源不存在：" + id);
            boolean inside = false;
            for (Res x = st.res.get(res.parentId); x != null; x = st.res.get(x.parentId)) if (ids.contains(x.id)) inside = true;
            if (!inside) top.add(id);
        }
        return top;
    }

    /** One page (0-based) of the records that pass, newest first, of the asked time tier: 1 = created within the last 30 days, 2 = older; none = all. */
    static JsonArray records(Store st, Req r, boolean teacherSide, long now, Predicate<Record> which) {
        Integer timeLimit = r.i("timeLimit");
        List<Record> list = new ArrayList<>();
        for (Record rec : st.records.values()) {
            boolean recent = rec.created >= now - 30L * 86400000L;
            if (which.test(rec) && (timeLimit == null || (timeLimit == 2 ? !recent : recent))) list.add(rec);
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray a = new JsonArray();
        for (Record rec : Store.page(list, r.i(0, "page"), r.i(10, "size"))) a.add(st.recordJson(rec, teacherSide, now));
        return a;
    }

    static Record record(Store st, String logId) {
        Record rec = logId == null ? null : st.records.get(logId);
        if (rec == null) throw new ApiError("20004", "发布记录不存在");
        return rec;
    }

    static String blankToNull(String v) { return v == null || v.trim().isEmpty() ? null : v.trim(); }
}
