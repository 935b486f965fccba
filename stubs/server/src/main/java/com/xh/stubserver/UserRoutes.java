// Stand-in for the school server's user info, home sidebar, browse records and history, recent
// shares, common websites, resource details, video play info, download records and temp URLs
// (contract groups A, B, I, J, K, Q, R, S, T).
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.stubserver.StubServer.ApiError;
import com.xh.stubserver.Store.Clazz;
import com.xh.stubserver.Store.Cohort;
import com.xh.stubserver.Store.Res;
import com.xh.stubserver.Store.User;
import com.xh.stubserver.Store.Visit;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class UserRoutes {
    private UserRoutes() { }

    static void register(StubServer s) {
        Store st = s.store;

        // A.2 user profile
        s.on("GET", "/api/v2/pub/users/(\\d+)/info", r -> userJson(st, st.user(r.pl(1))));

        // B.1 sidebar: a student gets -1, -2, -3 and their teachers; a teacher gets their own library first
        s.on("GET", "/api/v3/pub/users/(\\d+)/sidebar", r -> {
            User u = st.user(r.pl(1));
            JsonArray a = new JsonArray();
            if (u.student()) {
                a.add(entry("-1", "常用网址", null, null));
                a.add(entry("-2", "共享资料库", null, null));
                a.add(entry("-3", "学习地图册", null, null));
                for (User t : st.teachersOf(u)) a.add(entry(String.valueOf(t.userId), t.userName, t.avatar, subjects(st, t.subjects, true)));
            } else {
                a.add(entry(String.valueOf(u.userId), "我的资料库", u.avatar, subjects(st, u.subjects, true)));
                a.add(entry("-2", "共享资料库", null, null));
                a.add(entry("-1", "常用网址", null, null));
                a.add(entry("-3", "学习地图册", null, null));
            }
            return a;
        });

        // I.1 a student's viewing (seconds) and view point
        s.on("POST", "/api/v3/pub/students/(\\d+)/browse", r -> visit(st, r, st.user(r.pl(1)), false));
        // I.2 a teacher's view point
        s.on("POST", "/api/v1/pub/teacherId/(\\d+)/browse", r -> visit(st, r, st.user(r.pl(1)), true));

        // I.3 one row per student of the classes: viewed or not, last time, total seconds
        s.on("GET", "/api/v1/browse/([^/]+)", r -> {
            Set<String> ids = st.subtree(st.need(r.p(1)));
            List<String> classIds = r.list("classIds");
            if (classIds.isEmpty()) {
                Long teacherId = r.l("teacherId");
                if (teacherId != null) classIds = st.user(teacherId).classIds;
            }
            JsonArray a = new JsonArray();
            for (String c : classIds) {
                Clazz clazz = st.classes.get(c);
                if (clazz == null) continue;
                for (User u : st.studentsOf(c)) {
                    long last = 0, total = 0;
                    for (Visit v : st.visits) {
                        if (v.userId != u.userId || !(ids.contains(v.resourceId) || ids.contains(v.realResourceId))) continue;
                        last = Math.max(last, v.at);
                        total += v.seconds;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("className", clazz.className);
                    o.addProperty("lastBrowseTime", last);
                    o.addProperty("totalBrowseTime", total);
                    o.addProperty("userId", String.valueOf(u.userId));
                    o.addProperty("userName", u.userName);
                    o.addProperty("viewStatus", last > 0 ? 1 : 0);
                    a.add(o);
                }
            }
            return a;
        });

        // I.4 what this user viewed, newest first, with the last view point
        s.on("GET", "/api/v1/browse/userId/(\\d+)/history", r -> {
            User u = st.user(r.pl(1));
            Map<String, Visit> latest = new LinkedHashMap<>();
            List<Visit> sorted = new ArrayList<>(st.visits);
            sorted.sort((a, b) -> Long.compare(b.at, a.at));
            for (Visit v : sorted) {
                if (v.userId != u.userId) continue;
                String id = v.realResourceId == null || v.realResourceId.isEmpty() ? v.resourceId : v.realResourceId;
                latest.putIfAbsent(id, v);
            }
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Visit> e : latest.entrySet()) {
                Res res = st.res.get(e.getKey());
                if (res == null) continue;
                JsonObject o = st.view(res, u, now);
                o.addProperty("viewPoint", e.getValue().viewPoint);
                o.addProperty("browseTime", e.getValue().at);
                o.addProperty("updateTime", e.getValue().at);
                a.add(o);
            }
            return a;
        });

        // J.1 the school's recent shares (shared library), newest first; students see what they are allowed
        s.on("GET", "/api/v1/pub/students/(\\d+)/resources/recent", r -> {
            User u = st.user(r.pl(1));
            List<Res> list = new ArrayList<>();
            for (Res res : st.res.values()) {
                if (res.deleted || res.folder() || !"shared".equals(res.lib)) continue;
                if (u.student() && !st.sharedAllowed(res, u.classIds)) continue;
                list.add(res);
            }
            Store.sort(list, 0);
            long now = System.currentTimeMillis();
            JsonArray a = new JsonArray();
            for (Res res : Store.page(list, 0, 20)) {
                JsonObject o = st.view(res, u, now);
                o.addProperty("updateTime", res.created);
                a.add(o);
            }
            return a;
        });

        // K.1 common websites of the school (the app filters by isShow and the time window)
        s.on("POST", "/api/v3/pub/users/(\\d+)/uri/(\\d+)/resources", r -> {
            st.user(r.pl(1));
            JsonArray a = new JsonArray();
            for (Res res : st.res.values()) if ("web".equals(res.lib) && !res.deleted) a.add(st.base(res));
            return a;
        });

        // Q.1 full paths of resources kept offline
        s.on("POST", "/api/v2/pub/users/(\\d+)/resource/detail", r -> {
            st.user(r.pl(1));
            JsonArray a = new JsonArray();
            for (JsonElement e : r.arr("resources")) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("resourceId")) continue;
                Res res = st.res.get(e.getAsJsonObject().get("resourceId").getAsString());
                if (res == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", res.id);
                o.addProperty("fullPath", st.fullPath(res));
                a.add(o);
            }
            return a;
        });

        // R.1 play info of a video-on-demand id
        s.on("GET", "/api/v1/video/([^/]+)/playinfo", r -> {
            JsonElement list = st.vod.get(r.p(1));
            if (list == null) throw new ApiError("20001", "视频不存在");
            return list;
        });

        // S.1 download record
        s.on("POST", "/api/v3/pub/users/(\\d+)/download", r -> {
            st.user(r.pl(1));
            return "1";
        });

        // T.1 temporary URL for each (private) URL posted, signed with the MD5 of its conditions reversed;
        // the token is kept with its expiry for the file it names
        s.on("POST", "/api/v1/security/temp-url", r -> {
            if (r.body == null || !r.body.isJsonArray()) throw new ApiError("20002", "缺少请求体");
            JsonArray a = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String url = item.has("url") ? item.get("url").getAsString() : "";
                long expire = item.has("expireTime") ? item.get("expireTime").getAsLong() : 0;
                String conditions = item.has("conditions") ? item.get("conditions").getAsString() : "";
                if (!item.has("sign") || !md5(new StringBuilder(conditions).reverse().toString()).equals(item.get("sign").getAsString())) {
                    throw new ApiError("20002", "签名错误");
                }
                if (url.trim().isEmpty()) { a.add(""); continue; }
                String plain = url.endsWith("?!") ? url.substring(0, url.length() - 2) : url;
                long until = System.currentTimeMillis() + (expire > 0 ? expire : 3600000L);
                String token = UUID.randomUUID().toString().replace("-", "");
                if (plain.contains("/files/")) s.tokens.put(plain.substring(plain.indexOf("/files/") + 7) + " " + token, until);
                a.add(plain + (plain.contains("?") ? "&" : "?") + "token=" + token + "&expires=" + until);
            }
            return a;
        });
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object visit(Store st, StubServer.Req r, User u, boolean teacher) {
        Visit v = new Visit();
        v.userId = u.userId;
        v.teacher = teacher;
        v.resourceId = r.s("resourceId");
        v.realResourceId = r.s("realResourceId");
        if (v.resourceId == null || v.resourceId.isEmpty()) v.resourceId = v.realResourceId;
        if (v.resourceId == null || v.resourceId.isEmpty()) throw new ApiError("20002", "缺少资源id");
        if (v.realResourceId == null || v.realResourceId.isEmpty()) v.realResourceId = v.resourceId;
        v.viewPoint = r.s("viewPoint");
        v.seconds = teacher ? 0 : Math.max(1, r.l("browseTime") == null ? 1 : r.l("browseTime"));
        v.at = System.currentTimeMillis();
        st.visits.add(v);
        return "1";
    }

    private static JsonObject entry(String id, String name, String avatar, JsonArray subjects) {
        JsonObject o = new JsonObject();
        o.addProperty("libraryId", id);
        o.addProperty("libraryName", name);
        o.addProperty("libraryAvatar", avatar);
        if (subjects != null) o.add("subjects", subjects);
        return o;
    }

    private static JsonArray subjects(Store st, Iterable<Integer> ids, boolean sidebar) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) {
            JsonObject o = new JsonObject();
            if (sidebar) { o.addProperty("subjectId", id); o.addProperty("subject", st.subjectNames.getOrDefault(id, "")); }
            else { o.addProperty("subject", id); o.addProperty("subjectName", st.subjectNames.getOrDefault(id, "")); }
            a.add(o);
        }
        return a;
    }

    static JsonObject userJson(Store st, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.userName);
        o.addProperty("schoolName", st.school.schoolName);
        o.addProperty("userType", u.student() ? 1 : 2);
        o.addProperty("schoolId", st.school.schoolId);
        o.addProperty("avatar", u.avatar);
        JsonArray classes = new JsonArray();
        Set<Integer> years = new TreeSet<>();
        for (String id : u.classIds) {
            Clazz c = st.classes.get(id);
            if (c == null) continue;
            classes.add(st.classJson(c, u.student(), !u.student()));
            years.add(c.year);
        }
        o.add("classInfo", classes);
        JsonArray roles = new JsonArray();
        roles.add(u.role);
        o.add("roles", roles);
        Set<Integer> subjectIds = new TreeSet<>(u.subjects);
        if (u.student()) for (User t : st.teachersOf(u)) subjectIds.addAll(t.subjects);
        o.add("subjects", subjects(st, subjectIds, false));
        JsonArray grades = new JsonArray();
        for (Integer y : years) {
            Cohort c = st.cohortByYear(y);
            if (c == null) continue;
            JsonObject g = new JsonObject();
            g.addProperty("grade", c.grade);
            g.addProperty("isDefault", grades.size() == 0 ? 1 : 0);
            g.addProperty("gradeName", c.gradeName);
            g.addProperty("year", c.year);
            g.addProperty("yearName", c.yearName);
            grades.add(g);
        }
        o.add("grades", grades);
        return o;
    }
}
