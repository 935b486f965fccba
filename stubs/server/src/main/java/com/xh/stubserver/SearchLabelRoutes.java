// Stand-in for the school server's search and label endpoints: resource types, teacher and student
// search, teacher labels and student labels (contract groups L, M, N).
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.stubserver.StubServer.ApiError;
import com.xh.stubserver.StubServer.Req;
import com.xh.stubserver.Store.Label;
import com.xh.stubserver.Store.Res;
import com.xh.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class SearchLabelRoutes {
    private SearchLabelRoutes() { }

    static void register(StubServer s) {
        Store st = s.store;

        // L.1 resource types for the search filter
        s.on("GET", "/api/v2/pub/users/(\\d+)/resource/type", r -> { st.user(r.pl(1)); return st.resourceTypes; });

        // L.2 teacher search: own library, "-2" shared library (subjects, years), "-1" websites, "-3" books
        s.on("POST", "/api/v2/pub/teachers/(\\d+)/resources/search", r -> {
            User t = st.user(r.pl(1));
            String lib = TeacherRoutes.blankToNull(r.s("libraryId"));
            Set<Integer> types = Store.ints(r.list("resourceType"));
            Set<Integer> subjects = Store.ints(r.list("subjects"));
            Set<Integer> years = Store.ints(r.list("years")), grades = Store.ints(r.list("grades"));
            String key = r.s("key"), labelId = TeacherRoutes.blankToNull(r.s("labelId"));
            List<Res> found = new ArrayList<>();
            for (Res res : st.res.values()) {
                if (res.deleted || res.folder() || !Store.matches(res, key, types)) continue;
                if ("-2".equals(lib)) {
                    if (!"shared".equals(res.lib)) continue;
                    if (!subjects.isEmpty() && !subjects.contains(res.subject)) continue;
                    // years = the new (year) library, grades without years = the old (grade) library
                    if ("year".equals(res.mode) == years.isEmpty()) continue;
                    if ("year".equals(res.mode) ? !years.contains(res.year) : !grades.isEmpty() && !grades.contains(res.grade)) continue;
                } else if ("-1".equals(lib)) {
                    if (!"web".equals(res.lib)) continue;
                } else if ("-3".equals(lib)) {
                    if (!"book".equals(res.lib) || !st.hasBook(t.userId, res.bookId)) continue;
                } else {
                    long owner = lib == null ? t.userId : parse(lib, t.userId);
                    if (!"teacher".equals(res.lib) || !Long.valueOf(owner).equals(res.ownerId)) continue;
                }
                if (labelId != null && !st.hasLabel(t.userId, res.id, labelId)) continue;
                found.add(res);
            }
            return result(st, found, r, t, null);
        });

        // L.3 student search (v2, with the student) and the old shared-library search (no user in the path)
        s.on("POST", "/api/v2/pub/students/(\\d+)/resources/search", r -> studentSearch(st, r, st.user(r.pl(1)), false));
        s.on("POST", "/api/v1/student/resources/search", r -> studentSearch(st, r, null, true));

        // M teacher labels
        s.on("GET", "/XHDataCenter/api/v1/user/(\\d+)/labels", r -> labelsOf(st, st.user(r.pl(1)).userId));
        s.on("POST", "/XHDataCenter/api/v1/labels", r -> create(st, owner(st, r.l("ownerId")), r.s("labelName")));
        s.on("PATCH", "/XHDataCenter/api/v1/labels/([^/]+)", r -> edit(st, r.p(1), owner(st, r.l("updateUserId")), r.s("labelName")));
        s.on("DELETE", "/XHDataCenter/api/v1/labels/([^/]+)", r -> delete(st, r.p(1), owner(st, r.l("userId"))));
        s.on("PATCH", "/XHDataCenter/api/v1/personResource/(\\d+)/mark/labels", r -> {
            long owner = st.user(r.pl(1)).userId;
            for (String id : r.list("resourceIds")) set(st, owner, id, r.list("labelIds"));
            return "1";
        });

        // N student labels
        s.on("GET", "/XHDataCenter/api/v1/students/(\\d+)/labels", r -> labelsOf(st, st.user(r.pl(1)).userId));
        s.on("POST", "/XHDataCenter/api/v1/studentLabels", r -> create(st, owner(st, r.l("studentId")), r.s("labelName")));
        s.on("PATCH", "/XHDataCenter/api/v1/studentLabels/([^/]+)", r -> edit(st, r.p(1), owner(st, r.l("studentId")), r.s("labelName")));
        s.on("DELETE", "/XHDataCenter/api/v1/studentLabels/([^/]+)", r -> delete(st, r.p(1), owner(st, r.l("studentId"))));
        s.on("POST", "/XHDataCenter/api/v1/studentResourceLabels", r -> {
            long owner = owner(st, r.l("studentId"));
            String id = r.s("resourceId");
            if (id == null || id.isEmpty()) throw new ApiError("20002", "缺少资源id");
            set(st, owner, id, r.list("labelIds"));
            return "1";
        });
    }

    private static Object studentSearch(Store st, Req r, User u, boolean old) {
        List<String> classIds = r.list("classIds");
        if (classIds.isEmpty() && u != null) classIds = u.classIds;
        String lib = TeacherRoutes.blankToNull(r.s("libraryId"));
        Set<Integer> types = Store.ints(r.list("resourceType"));
        String key = r.s("key"), labelId = TeacherRoutes.blankToNull(r.s("labelId"));
        long now = System.currentTimeMillis();
        List<Res> found = new ArrayList<>();
        for (Res res : st.res.values()) {
            if (res.deleted || res.folder() || !Store.matches(res, key, types)) continue;
            if ("-2".equals(lib)) {
                if (!"shared".equals(res.lib) || "year".equals(res.mode) == old || !st.sharedAllowed(res, classIds)) continue;
            } else if ("-1".equals(lib)) {
                if (!"web".equals(res.lib)) continue;
            } else {
                if (st.openPub(res, classIds, now) == null) continue;
                if (lib != null && !Long.valueOf(parse(lib, -9)).equals(res.ownerId)) continue;
            }
            if (labelId != null && (u == null || !st.hasLabel(u.userId, res.id, labelId))) continue;
            found.add(res);
        }
        return result(st, found, r, u, classIds);
    }

    /** ResourceInfoList: one page (0-based) of the matches, newest first, with the total. */
    private static JsonObject result(Store st, List<Res> found, Req r, User u, Collection<String> classIds) {
        Store.sort(found, 0);
        long now = System.currentTimeMillis();
        return Store.pageJson("list", found, r.i(0, "page"), r.i(10, "pageSize"),
                res -> classIds != null ? st.studentView(res, u, classIds, now) : st.view(res, u, now));
    }

    private static long parse(String v, long def) {
        try { return Long.parseLong(v); } catch (NumberFormatException e) { return def; }
    }

    private static long owner(Store st, Long id) {
        if (id == null) throw new ApiError("20002", "缺少用户id");
        return st.user(id).userId;
    }

    private static JsonArray labelsOf(Store st, long owner) {
        JsonArray a = new JsonArray();
        for (Label l : st.labels.values()) if (l.ownerId == owner) a.add(Store.labelJson(l));
        return a;
    }

    private static Label label(Store st, String id, long owner) {
        Label l = st.labels.get(id);
        if (l == null || l.ownerId != owner) throw new ApiError("20005", "标签不存在");
        return l;
    }

    private static String checkName(Store st, long owner, String name, String except) {
        if (name == null || name.trim().isEmpty()) throw new ApiError("20002", "标签名称不能为空");
        for (Label l : st.labels.values())
            if (l.ownerId == owner && l.labelName.equals(name.trim()) && !l.labelId.equals(except)) throw new ApiError("24001", "标签名称已存在");
        return name.trim();
    }

    /** Creates a label and answers its new id as plain text. */
    private static Object create(Store st, long owner, String name) {
        Label l = new Label();
        l.labelName = checkName(st, owner, name, null);
        l.ownerId = owner;
        l.labelId = st.nextId("");
        st.labels.put(l.labelId, l);
        return l.labelId;
    }

    private static Object edit(Store st, String id, long owner, String name) {
        Label l = label(st, id, owner);
        l.labelName = checkName(st, owner, name, id);
        return "1";
    }

    private static Object delete(Store st, String id, long owner) {
        label(st, id, owner);
        st.labels.remove(id);
        for (Set<String> set : st.resLabels.values()) set.remove(id);
        return "1";
    }

    /** Replaces the owner's labels on a resource. */
    private static void set(Store st, long owner, String resId, List<String> labelIds) {
        if (!st.res.containsKey(resId)) throw new ApiError("20001", "资源不存在");
        Set<String> set = new LinkedHashSet<>();
        for (String id : labelIds) set.add(label(st, id, owner).labelId);
        if (set.isEmpty()) st.resLabels.remove(owner + "|" + resId);
        else st.resLabels.put(owner + "|" + resId, set);
    }
}
