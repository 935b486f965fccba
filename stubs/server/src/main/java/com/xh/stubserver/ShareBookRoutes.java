// Stand-in for the school server's shared library (rights and content) and learning-map book
// endpoints: book list and details, catalog counts and pages, maps, resources by id (contract groups O, P).
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.stubserver.StubServer.ApiError;
import com.xh.stubserver.StubServer.Req;
import com.xh.stubserver.Store.Auth;
import com.xh.stubserver.Store.Book;
import com.xh.stubserver.Store.Clazz;
import com.xh.stubserver.Store.Cohort;
import com.xh.stubserver.Store.Dist;
import com.xh.stubserver.Store.Res;
import com.xh.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShareBookRoutes {
    private ShareBookRoutes() { }

    static void register(StubServer s) {
        Store st = s.store;

        // O.1 the teacher's shared-library rights for the subject, classes and years asked
        s.on("GET", "/api/v2/pub/teachers/(\\d+)/shared/library/auth", r -> {
            User t = st.user(r.pl(1));
            Integer subject = r.i("subject");
            List<String> classIds = r.list("classIds");
            Set<Integer> years = Store.ints(r.list("years"));
            JsonArray a = new JsonArray();
            for (Auth x : st.auths) {
                if (x.teacherId != t.userId || (subject != null && x.subject != subject)) continue;
                if ((!classIds.isEmpty() && !classIds.contains(x.classId)) || (!years.isEmpty() && !years.contains(x.year))) continue;
                Clazz c = st.classes.get(x.classId);
                JsonObject o = new JsonObject();
                o.addProperty("classId", x.classId);
                o.addProperty("yaer", x.year);
                o.addProperty("subject", x.subject);
                o.addProperty("grade", c == null ? -1 : c.grade);
                o.addProperty("schoolId", st.school.schoolId);
                o.addProperty("userId", x.teacherId);
                a.add(o);
            }
            return a;
        });

        // O.2 open the shared library of (year, subject) to a class
        s.on("POST", "/api/v2/pub/teachers/(\\d+)/shared/library/auth/save", r -> {
            User t = st.user(r.pl(1));
            Integer subject = r.i("subject"), year = r.i("year");
            List<String> classIds = r.list("classInfos");
            if (subject == null || year == null || classIds.isEmpty()) throw new ApiError("20002", "请选择班级、学科和学年");
            for (String c : classIds) {
                if (!t.classIds.contains(c)) throw new ApiError("20002", "不是你任教的班级：" + c);
                boolean exists = false;
                for (Auth x : st.auths) exists |= x.teacherId == t.userId && x.classId.equals(c) && x.subject == subject && x.year == year;
                if (exists) continue;
                Auth x = new Auth();
                x.teacherId = t.userId; x.classId = c; x.subject = subject; x.year = year;
                st.auths.add(x);
            }
            return "1";
        });

        // O.3 close it again (missing fields match any)
        s.on("POST", "/api/v2/pub/teachers/(\\d+)/shared/library/auth/cancel", r -> {
            User t = st.user(r.pl(1));
            String classId = TeacherRoutes.blankToNull(r.s("classId"));
            Integer subject = r.i("subject"), year = r.i("year");
            st.auths.removeIf(x -> x.teacherId == t.userId && (classId == null || x.classId.equals(classId))
                    && (subject == null || x.subject == subject) && (year == null || x.year == year));
            return "1";
        });

        // O.4 shared-library content for a teacher; O.6 for a student (only what a teacher opened to the classes)
        s.on("POST", "/api/v2/pub/teachers/(\\d+)/shared/([^/]+)/resources", r -> shared(st, r, st.user(r.pl(1)), null));
        s.on("POST", "/api/v2/pub/students/(\\d+)/shared/([^/]+)/resources", r -> {
            User u = st.user(r.pl(1));
            return shared(st, r, u, StudentRoutes.classIds(r, u));
        });

        // O.5 the (year, subject) pairs opened to the student's classes
        s.on("GET", "/api/v3/pub/students/(\\d+)/shared/library/student/auth", r -> {
            List<String> classIds = StudentRoutes.classIds(r, st.user(r.pl(1)));
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (Auth x : st.auths) {
                if (!classIds.contains(x.classId) || out.containsKey(x.year + "|" + x.subject)) continue;
                Cohort c = st.cohortByYear(x.year);
                User t = st.users.get(x.teacherId);
                JsonObject o = new JsonObject();
                o.addProperty("grade", c == null ? null : c.grade);
                o.addProperty("gradeName", c == null ? "" : c.gradeName);
                o.addProperty("schoolId", String.valueOf(st.school.schoolId));
                o.addProperty("schoolName", st.school.schoolName);
                o.addProperty("subject", x.subject);
                o.addProperty("subjectName", st.subjectNames.getOrDefault(x.subject, ""));
                o.addProperty("userId", x.teacherId);
                o.addProperty("userName", t == null ? "" : t.userName);
                o.addProperty("year", x.year);
                o.addProperty("yearName", c == null ? "" : c.yearName);
                out.put(x.year + "|" + x.subject, o);
            }
            JsonArray a = new JsonArray();
            out.values().forEach(a::add);
            return a;
        });

        // P.1 books distributed to the user (1-based page), by sortType: 19/20 creation time, 21/22 book name, up/down
        s.on("GET", "/XHDataCenter/api/v1/learningMap/distributions/users/(\\d+)/books", r -> {
            User u = st.user(r.pl(1));
            List<Dist> list = new ArrayList<>();
            for (Dist d : st.dists) if (d.userId == u.userId) list.add(d);
            int sort = r.i(19, "sortType");
            Comparator<Dist> by = sort >= 21 ? Comparator.comparing((Dist d) -> st.books.get(d.bookId).bookName, Store.COLLATOR)
                    : Comparator.comparingLong((Dist d) -> Store.parse(st.books.get(d.bookId).createTime));
            list.sort(sort % 2 == 0 ? by.reversed() : by);
            return Store.pageJson("mapDistributionList", list, r.i(1, "page") - 1, r.i(10, "size"), d -> bookBean(st, d));
        });

        // P.2 details of books by id (the name and cover the app reads)
        s.on("POST", "/api/v3/books/queryBooks", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.list("bookIds")) {
                Book b = st.books.get(id);
                if (b != null) a.add(bookDetails(b));
            }
            return a;
        });

        // P.3 how many resources of each type a book holds
        s.on("POST", "/api/v1/catalogResource/count/bookId", r -> {
            Book b = book(st, r.s("bookId"));
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Res res : bookFiles(st, b)) counts.merge(res.resourceType, 1, Integer::sum);
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("count", e.getValue());
                o.addProperty("resourceType", e.getKey());
                o.addProperty("resourceName", typeName(st, e.getKey()));
                a.add(o);
            }
            return a;
        });

        // P.4 one catalog level of a book: folders, then files of the asked types (ids only, 1-based page)
        s.on("POST", "/api/v1/catalogResource/resources", r -> {
            Book b = book(st, r.s("bookId"));
            String parent = TeacherRoutes.blankToNull(r.s("parentId"));
            Set<Integer> types = Store.ints(r.list("resourceType"));
            boolean dirs = !"false".equals(r.s("dirFlag"));
            String name = r.s("name");
            List<Res> list = new ArrayList<>();
            for (Res res : st.childrenIn(parent, "book", null)) {
                if (!b.bookId.equals(res.bookId) || Integer.valueOf(98).equals(res.resourceType)) continue;
                if (res.folder() ? !dirs : !Store.matches(res, null, types)) continue;
                if (!Store.matches(res, name, new HashSet<>())) continue;
                list.add(res);
            }
            int sortType = r.i(0, "sortType");
            Store.sort(list, sortType == 1 ? 6 : sortType == 2 ? 9 : 0);
            return Store.pageJson("resourceList", list, r.i(1, "page") - 1, r.i(10, "size"), res -> {
                JsonObject o = new JsonObject();
                o.addProperty("resourceId", res.id);
                return o;
            });
        });

        // P.5 the learning maps of a distributed book (1-based page)
        s.on("GET", "/XHDataCenter/api/v1/learningMap/distributions/users/(\\d+)/books/([^/]+)/maps", r -> {
            User u = st.user(r.pl(1));
            Book b = book(st, r.p(2));
            if (!st.hasBook(u.userId, b.bookId)) throw new ApiError("23001", "该书本未分发给你或不在试用期内");
            List<Res> list = new ArrayList<>();
            for (Res res : bookFiles(st, b)) if (Integer.valueOf(98).equals(res.resourceType)) list.add(res);
            Store.sort(list, 6);
            long now = System.currentTimeMillis();
            return Store.pageJson("resourceList", list, r.i(1, "page") - 1, r.i(10, "size"), res -> st.view(res, u, now));
        });

        // P.6 full resources by id (any library; deleted ones marked)
        s.on("POST", "/api/v3/resourceTwo/resources", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.list("resourceIdList")) {
                Res res = st.res.get(id);
                if (res != null) a.add(st.base(res));
            }
            return a;
        });

        // P.7 a learning map: problems x groups of resource ids, with their names
        s.on("GET", "/api/v1/learningMap/([^/]+)/detail", r -> {
            JsonArray rows = st.maps.get(r.p(1));
            if (rows == null) throw new ApiError("20001", "学习地图不存在");
            JsonArray copy = rows.deepCopy();
            for (JsonElement row : copy) {
                JsonArray groups = row.getAsJsonObject().getAsJsonArray("problemResourceList");
                if (groups == null) continue;
                for (JsonElement g : groups) {
                    JsonObject names = new JsonObject();
                    JsonArray ids = g.getAsJsonObject().getAsJsonArray("resourceList");
                    if (ids != null) for (JsonElement id : ids) {
                        Res res = st.res.get(id.getAsString());
                        if (res != null) names.addProperty(res.id, res.name);
                    }
                    g.getAsJsonObject().add("resourceIdNameMap", names);
                }
            }
            JsonObject o = new JsonObject();
            o.add("mapInfoDtoList", copy);
            return o;
        });

    }

    private static Object shared(Store st, Req r, User u, List<String> studentClasses) {
        Integer subject = r.i("subject"), year = r.i("year"), grade = r.i("grade");
        String folder = TeacherRoutes.blankToNull(r.s("folderId"));
        if (folder != null && !"0".equals(folder)) {
            Res f = st.need(folder);
            if (f.deleted || !"shared".equals(f.lib)) throw new ApiError("20001", "文件夹不存在");
        }
        List<Res> list = new ArrayList<>();
        for (Res res : st.childrenIn(folder, "shared", null)) {
            if (subject != null && !subject.equals(res.subject)) continue;
            if (year != null && !("year".equals(res.mode) && year.equals(res.year))) continue;
            if (year == null && grade != null && !(!"year".equals(res.mode) && grade.equals(res.grade))) continue;
            if (studentClasses != null && !st.sharedAllowed(res, studentClasses)) continue;
            list.add(res);
        }
        Store.sort(list, r.i(9, "sort"));
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (Res res : Store.page(list, r.i(0, "page"), r.i(10, "pageSize"))) a.add(st.view(res, u, now));
        return a;
    }

    private static Book book(Store st, String id) {
        Book b = id == null ? null : st.books.get(id);
        if (b == null) throw new ApiError("20001", "书本不存在");
        return b;
    }

    /** The live files (not folders) of a book's catalog. */
    private static List<Res> bookFiles(Store st, Book b) {
        List<Res> out = new ArrayList<>();
        for (Res res : st.res.values()) if ("book".equals(res.lib) && b.bookId.equals(res.bookId) && !res.folder() && !res.deleted) out.add(res);
        return out;
    }

    private static String typeName(Store st, Integer type) {
        for (JsonElement e : st.resourceTypes) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("resourceType").getAsString().equals(String.valueOf(type))) return o.get("resourceTypeTitle").getAsString();
        }
        return "";
    }

    private static JsonObject bookBean(Store st, Dist d) {
        Book b = st.books.get(d.bookId);
        JsonObject o = new JsonObject();
        o.addProperty("bookId", d.bookId);
        o.addProperty("bookName", b == null ? "" : b.bookName);
        o.addProperty("bookCoverUrl", b == null ? "" : b.bookCoverUrl);
        o.addProperty("id", d.id);
        o.addProperty("trialStartTime", Store.parse(d.trialStartTime));
        o.addProperty("trialEndTime", Store.parse(d.trialEndTime));
        o.addProperty("type", d.type);
        o.addProperty("userId", d.userId);
        return o;
    }

    private static JsonObject bookDetails(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("bookCoverUrl", b.bookCoverUrl);
        o.addProperty("bookId", b.bookId);
        o.addProperty("bookName", b.bookName);
        return o;
    }
}
