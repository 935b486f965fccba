// Stand-in for the school server's data: users, classes, libraries, publications, collections, browse
// records, labels, shared-library rights and books, loaded from the seed and held in memory.
package com.xh.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.stubserver.StubServer.ApiError;

import java.text.Collator;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Store {
    // ---- seed model (the seed's JSON names) ----
    static final class School { long schoolId; String schoolName; }
    static final class Subject { int subject; String subjectName; }
    static final class Cohort { int grade; String gradeName; int year; String yearName; }
    static final class Clazz { String classId, className, type; int grade, year; }
    static final class User {
        long userId; String userName, role, avatar, studentNo;
        List<String> classIds = new ArrayList<>(); List<Integer> subjects = new ArrayList<>();
        boolean student() { return "student".equals(role); }
    }
    /** A node of any library: lib = teacher (ownerId's library), shared, book or web. */
    static final class Res {
        String id, parentId = "0", name, lib, extension, fileUrl, zipUrl, webpUrl, createTime, bookId, mode;
        String uploaderName, shareCreator, shareCreatorName, startTime, endTime;
        Long ownerId, uploaderId, fileLength;
        Integer isdir, resourceType, convertStatus, subject, grade, year, referenceFlag, isLong, isShow;
        transient long created; transient boolean deleted;
        boolean folder() { return isdir != null && isdir == 2; }
    }
    static final class PubSeed { String logId, open, close, createTime, message; long teacherId; List<String> classIds, resourceIds; }
    static final class Label { String labelId, labelName; long ownerId; }
    static final class LabelLink { long ownerId; String resourceId; List<String> labelIds; }
    static final class Auth { long teacherId; String classId; int subject, year; }
    static final class Book { String bookId, bookName, bookCoverUrl, createTime; int subjectId, gradeId, applicableYear; }
    static final class Dist { String id, bookId, trialStartTime, trialEndTime; long userId; int type; }
    static final class Collect { long userId; String resourceId, time; transient long at; transient JsonObject snapshot; }
    static final class Visit {
        long userId, seconds; String resourceId, realResourceId, viewPoint, time; boolean teacher;
        transient long at;
    }
    static final class MapDetail { String id; JsonArray mapInfoDtoList; }
    static final class DefaultPub { String folderId, classId; }
    static final class Seed {
        School school; List<Subject> subjects; List<Cohort> cohorts; List<Clazz> classes; List<User> users;
        List<Res> resources; List<PubSeed> publications; List<Label> labels; List<LabelLink> resourceLabels;
        List<Auth> sharedAuth; List<Book> books; List<Dist> distributions; List<MapDetail> maps;
        JsonArray resourceTypes; JsonObject vod; List<Collect> collections; List<Visit> browses; List<DefaultPub> defaultPublic;
        Map<String, String> samplePaths;
    }

    // ---- state ----
    static final class Pub { String logId; long open, close, created; }
    static final class Record {
        String id, teacherName, message; long teacherId, created, open, close; boolean cancelled; int responseTimes;
        List<String> classIds = new ArrayList<>(), resourceIds = new ArrayList<>(), names = new ArrayList<>();
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    final School school;
    final Map<Integer, String> subjectNames = new LinkedHashMap<>();
    final List<Cohort> cohorts;
    final Map<String, Clazz> classes = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Res> res = new LinkedHashMap<>();
    final Map<String, List<Res>> kids = new HashMap<>();
    final Map<String, Pub> pubs = new LinkedHashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final Set<String> defaultPublic = new HashSet<>();
    final Map<String, Label> labels = new LinkedHashMap<>();
    final Map<String, Set<String>> resLabels = new HashMap<>();
    final List<Auth> auths;
    final Map<String, Book> books = new LinkedHashMap<>();
    final List<Dist> dists;
    final Map<String, JsonArray> maps = new HashMap<>();
    final JsonArray resourceTypes;
    final JsonObject vod;
    /** Paths of outside storage hosts (sent here by datacenter.hosts) and the sample file each serves. */
    final Map<String, String> samplePaths;
    final Map<Long, Map<String, Collect>> collects = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    private long seq = 9000;

    Store(String seedJson, SampleFiles files) {
        Seed s = StubServer.GSON.fromJson(seedJson, Seed.class);
        school = s.school;
        for (Subject x : s.subjects) subjectNames.put(x.subject, x.subjectName);
        cohorts = s.cohorts;
        for (Clazz c : s.classes) classes.put(c.classId, c);
        for (User u : s.users) users.put(u.userId, u);
        for (Res r : s.resources) {
            r.created = parse(r.createTime);
            if (r.fileLength == null) {
                long size = files.sizeOf(r.fileUrl != null && r.fileUrl.contains("/files/") ? r.fileUrl : r.zipUrl);
                if (size > 0) r.fileLength = size;
            }
            res.put(r.id, r);
            kids.computeIfAbsent(r.parentId, k -> new ArrayList<>()).add(r);
        }
        for (Label l : s.labels) labels.put(l.labelId, l);
        for (LabelLink l : s.resourceLabels) resLabels.put(l.ownerId + "|" + l.resourceId, new LinkedHashSet<>(l.labelIds));
        auths = new ArrayList<>(s.sharedAuth);
        for (Book b : s.books) books.put(b.bookId, b);
        dists = s.distributions;
        for (MapDetail m : s.maps) maps.put(m.id, m.mapInfoDtoList);
        resourceTypes = s.resourceTypes;
        vod = s.vod;
        samplePaths = s.samplePaths;
        for (DefaultPub d : s.defaultPublic) defaultPublic.add(key(d.folderId, d.classId));
        for (PubSeed p : s.publications) {
            publish(p.logId, user(p.teacherId), p.classIds, p.resourceIds, parse(p.open), parse(p.close), p.message, parse(p.createTime));
        }
        for (Collect c : s.collections) { c.at = parse(c.time); collects.computeIfAbsent(c.userId, k -> new LinkedHashMap<>()).put(c.resourceId, c); }
        for (Visit v : s.browses) { v.at = parse(v.time); visits.add(v); }
    }

    String nextId(String prefix) { return prefix + (++seq); }

    // ---- lookups ----
    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError("20003", "用户不存在");
        return u;
    }

    Res need(String id) {
        Res r = id == null ? null : res.get(id);
        if (r == null) throw new ApiError("20001", "资源不存在");
        return r;
    }

    List<Res> children(String parentId) {
        List<Res> list = kids.get(parentId == null || parentId.isEmpty() ? "0" : parentId);
        return list == null ? new ArrayList<>() : list;
    }

    /** Children of a folder (or of the root of this library), not deleted. */
    List<Res> childrenIn(String parentId, String lib, Long owner) {
        List<Res> out = new ArrayList<>();
        for (Res r : children(parentId)) {
            if (r.deleted || !lib.equals(r.lib)) continue;
            if (owner != null && !owner.equals(r.ownerId)) continue;
            out.add(r);
        }
        return out;
    }

    /** Every live node below r (not r itself). */
    List<Res> below(Res r) {
        List<Res> out = new ArrayList<>();
        if (!r.folder()) return out;
        for (Res k : children(r.id)) {
            if (k.deleted) continue;
            out.add(k);
            out.addAll(below(k));
        }
        return out;
    }

    /** The id of r and of every live node below it. */
    Set<String> subtree(Res r) {
        Set<String> out = new LinkedHashSet<>();
        out.add(r.id);
        for (Res d : below(r)) out.add(d.id);
        return out;
    }

    /** The ids in the list plus, for folders, all their live descendants. */
    Set<String> selection(Collection<String> ids) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : ids) {
            Res r = res.get(id);
            if (r != null && !r.deleted) out.addAll(subtree(r));
        }
        return out;
    }

    String fullPath(Res r) {
        StringBuilder path = new StringBuilder();
        for (Res x = r; x != null; x = "0".equals(x.parentId) ? null : res.get(x.parentId)) path.insert(0, "/" + x.name);
        return path.toString();
    }

    int depth(Res r) {
        int d = 0;
        for (Res x = r; x != null && !"0".equals(x.parentId); x = res.get(x.parentId)) d++;
        return d;
    }

    List<Res> teachersLibrary(long teacherId) {
        List<Res> out = new ArrayList<>();
        for (Res r : res.values()) if (!r.deleted && "teacher".equals(r.lib) && Long.valueOf(teacherId).equals(r.ownerId)) out.add(r);
        return out;
    }

    List<User> teachersOf(User student) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (!u.student() && intersects(u.classIds, student.classIds)) out.add(u);
        return out;
    }

    List<User> studentsOf(String classId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.student() && u.classIds.contains(classId)) out.add(u);
        return out;
    }

    static boolean intersects(Collection<String> a, Collection<String> b) {
        for (String x : a) if (b.contains(x)) return true;
        return false;
    }

    Cohort cohortByYear(Integer year) {
        for (Cohort c : cohorts) if (year != null && c.year == year) return c;
        return null;
    }

    Cohort cohortByGrade(Integer grade) {
        for (Cohort c : cohorts) if (grade != null && c.grade == grade) return c;
        return null;
    }

    // ---- publications ----
    static String key(String resId, String classId) { return resId + "|" + classId; }

    /** 0 none, 1 closed, 2 waiting to open, 3 open now. */
    static int state(Pub p, long now) {
        if (p == null) return 0;
        if (p.close != 0 && now >= p.close) return 1;
        return p.open > now ? 2 : 3;
    }

    /** The publication that rules r for a class: its own, or the most open one below a folder. */
    Pub eff(Res r, String classId, long now) {
        Pub best = pubs.get(key(r.id, classId));
        int bs = state(best, now);
        for (Res d : below(r)) {
            Pub p = pubs.get(key(d.id, classId));
            int st = state(p, now);
            if (st > bs) { best = p; bs = st; }
        }
        return best;
    }

    /** An open publication of r to one of the classes, or null. */
    Pub openPub(Res r, Collection<String> classIds, long now) {
        if (r.deleted || !"teacher".equals(r.lib)) return null;
        for (String c : classIds) {
            Pub p = eff(r, c, now);
            if (state(p, now) == 3) return p;
        }
        return null;
    }

    Record publish(String logId, User teacher, List<String> classIds, Collection<String> resourceIds, long open, long close, String message, long now) {
        Record rec = new Record();
        rec.id = logId != null ? logId : nextId("L");
        rec.teacherId = teacher.userId;
        rec.teacherName = teacher.userName;
        rec.created = now;
        rec.open = open;
        rec.close = close;
        rec.message = message == null ? "" : message;
        rec.classIds.addAll(classIds);
        for (String id : resourceIds) {
            Res r = res.get(id);
            if (r == null || r.deleted || rec.resourceIds.contains(id)) continue;
            rec.resourceIds.add(id);
            rec.names.add(r.name);
        }
        for (String id : selection(resourceIds)) {
            for (String c : classIds) {
                Pub p = new Pub();
                p.logId = rec.id; p.open = open; p.close = close; p.created = now;
                pubs.put(key(id, c), p);
            }
        }
        records.put(rec.id, rec);
        return rec;
    }

    static String text(long open, long close, long now) {
        if (close != 0 && now >= close) return "已关闭";
        if (open > now) return fmt(open) + "开放" + (close == 0 ? "" : "，" + fmt(close) + "关闭");
        return close == 0 ? "永久开放" : fmt(close) + "关闭";
    }

    static String text(Pub p, long now) { return p == null ? "未公开" : text(p.open, p.close, now); }

    // ---- browse records, collections, labels ----
    Visit lastVisit(long userId, String resId) {
        Visit last = null;
        for (Visit v : visits) {
            if (v.userId != userId || !(resId.equals(v.resourceId) || resId.equals(v.realResourceId))) continue;
            if (last == null || v.at >= last.at) last = v;
        }
        return last;
    }

    int lookOver(Res r) {
        Set<String> ids = subtree(r);
        Set<Long> viewers = new HashSet<>();
        for (Visit v : visits) if (!v.teacher && (ids.contains(v.resourceId) || ids.contains(v.realResourceId))) viewers.add(v.userId);
        return viewers.size();
    }

    boolean collected(long userId, String resId) {
        Map<String, Collect> m = collects.get(userId);
        return m != null && m.containsKey(resId);
    }

    JsonArray labelSet(long ownerId, String resId) {
        JsonArray a = new JsonArray();
        Set<String> ids = resLabels.get(ownerId + "|" + resId);
        if (ids == null) return a;
        for (String id : ids) {
            Label l = labels.get(id);
            if (l != null) a.add(labelJson(l));
        }
        return a;
    }

    boolean hasLabel(long ownerId, String resId, String labelId) {
        Set<String> ids = resLabels.get(ownerId + "|" + resId);
        return ids != null && ids.contains(labelId);
    }

    static JsonObject labelJson(Label l) {
        JsonObject o = new JsonObject();
        o.addProperty("labelId", l.labelId);
        o.addProperty("labelName", l.labelName);
        return o;
    }

    // ---- shared library and books ----
    boolean sharedAllowed(Res r, Collection<String> classIds) {
        for (Auth a : auths) {
            if (!classIds.contains(a.classId) || r.subject == null || a.subject != r.subject) continue;
            if ("year".equals(r.mode) && r.year != null && a.year == r.year) return true;
            Clazz c = classes.get(a.classId);
            if (!"year".equals(r.mode) && c != null && r.grade != null && c.grade == r.grade) return true;
        }
        return false;
    }

    Dist distribution(long userId, String bookId) {
        for (Dist d : dists) if (d.userId == userId && d.bookId.equals(bookId)) return d;
        return null;
    }

    boolean hasBook(long userId, String bookId) {
        Dist d = bookId == null ? null : distribution(userId, bookId);
        long now = System.currentTimeMillis();
        return d != null && (d.type == 1 || (parse(d.trialStartTime) <= now && now <= parse(d.trialEndTime)));
    }

    /** May this student open r? */
    boolean allowed(User s, Res r, Collection<String> classIds, String bookId, long now) {
        if (!s.student()) return true;
        switch (r.lib) {
            case "web": return true;
            case "teacher": return openPub(r, classIds, now) != null;
            case "shared": return sharedAllowed(r, classIds);
            case "book": return hasBook(s.userId, bookId == null || bookId.isEmpty() ? r.bookId : bookId);
            default: return false;
        }
    }

    // ---- JSON views ----
    JsonObject base(Res r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("resourceId", r.id);
        o.addProperty("name", r.name);
        o.addProperty("isdir", r.folder() ? 2 : 1);
        o.addProperty("parentId", r.parentId);
        o.addProperty("level", depth(r));
        o.addProperty("status", r.deleted ? -1 : 1);
        o.addProperty("resourceType", r.resourceType);
        o.addProperty("fileUrl", r.fileUrl);
        o.addProperty("zipUrl", r.zipUrl);
        o.addProperty("webpUrl", r.webpUrl);
        o.addProperty("privateBucket", r.fileUrl != null && r.fileUrl.endsWith("?!"));
        o.addProperty("convertStatus", r.convertStatus);
        o.addProperty("fileLength", r.fileLength);
        o.addProperty("extension", r.extension);
        o.addProperty("createTime", r.created);
        String path = fullPath(r);
        o.addProperty("fullPath", path);
        o.addProperty("filePath", path);
        if (r.folder()) {
            int n = 0;
            for (Res d : below(r)) if (!d.folder()) n++;
            o.addProperty("filesNum", n);
        }
        o.addProperty("subject", r.subject);
        o.addProperty("subjectName", r.subject == null ? "" : subjectNames.getOrDefault(r.subject, ""));
        Integer grade = r.grade;
        if (grade == null && r.year != null && cohortByYear(r.year) != null) grade = cohortByYear(r.year).grade;
        Cohort c = cohortByGrade(grade);
        o.addProperty("grade", grade);
        o.addProperty("gradeName", c == null ? "" : c.gradeName);
        switch (r.lib) {
            case "teacher":
                User t = users.get(r.ownerId);
                o.addProperty("libraryId", r.ownerId);
                o.addProperty("libraryName", t == null ? "" : t.userName);
                o.addProperty("uploaderId", r.ownerId);
                o.addProperty("uploaderName", t == null ? "" : t.userName);
                break;
            case "shared":
                o.addProperty("libraryId", -2);
                o.addProperty("libraryName", "共享资料库");
                break;
            case "book":
                o.addProperty("libraryId", -3);
                o.addProperty("libraryName", "学习地图册");
                o.addProperty("bookId", r.bookId);
                break;
            default:
                o.addProperty("libraryId", -1);
                o.addProperty("libraryName", "常用网址");
                o.addProperty("isLong", r.isLong);
                o.addProperty("isShow", r.isShow);
                o.addProperty("startTime", r.startTime);
                o.addProperty("endTime", r.endTime);
        }
        if (r.uploaderId != null) o.addProperty("uploaderId", r.uploaderId);
        if (r.uploaderName != null) o.addProperty("uploaderName", r.uploaderName);
        o.addProperty("shareCreator", r.shareCreator);
        o.addProperty("shareCreatorName", r.shareCreatorName);
        o.addProperty("referenceFlag", r.referenceFlag);
        o.addProperty("collectStatus", 0);
        o.addProperty("publicStatus", 0);
        o.addProperty("publicSettingText", "");
        o.add("className", new JsonArray());
        o.add("classPublicSettingDTO", new JsonArray());
        o.add("labelSet", new JsonArray());
        return o;
    }

    /** The owner's view: publication per class, viewers, the owner's labels. classId null = all the teacher's classes. */
    JsonObject teacherView(Res r, User teacher, String classId, long now) {
        JsonObject o = base(r);
        JsonArray dto = new JsonArray(), names = new JsonArray();
        List<String> lines = new ArrayList<>();
        int best = 0;
        for (String c : teacher.classIds) {
            Pub p = eff(r, c, now);
            if (p == null) continue;
            int st = state(p, now);
            Clazz clazz = classes.get(c);
            String className = clazz == null ? c : clazz.className;
            JsonObject d = new JsonObject();
            d.addProperty("classId", c);
            d.addProperty("openingTime", p.open);
            d.addProperty("closingTime", p.close);
            d.addProperty("publicSettingText", text(p, now));
            d.addProperty("publicSettingStatus", st == 1 ? "2" : "1");
            dto.add(d);
            if (st >= 2) names.add(className);
            lines.add(className + "：" + text(p, now));
            best = Math.max(best, st);
        }
        o.add("classPublicSettingDTO", dto);
        o.add("className", names);
        if (classId != null) {
            Pub p = eff(r, classId, now);
            int st = state(p, now);
            o.addProperty("publicStatus", st == 0 ? 0 : st == 1 ? 2 : 1);
            o.addProperty("publicSettingText", text(p, now));
            o.addProperty("closingTime", p == null ? 0 : p.close);
        } else {
            o.addProperty("publicStatus", best == 0 ? 0 : best == 1 ? 2 : 1);
            o.addProperty("publicSettingText", lines.isEmpty() ? "未公开" : String.join("\n", lines));
        }
        o.addProperty("publicRange", names.size());
        o.addProperty("lookOver", lookOver(r));
        o.add("labelSet", labelSet(teacher.userId, r.id));
        return o;
    }

    /** A student's view: the open publication for the classes; with a student, also collection, last view and labels. */
    JsonObject studentView(Res r, User s, Collection<String> classIds, long now) {
        JsonObject o = base(r);
        Pub p = openPub(r, classIds, now);
        if (p != null) {
            o.addProperty("publicStatus", 1);
            o.addProperty("publicSettingText", text(p, now));
            o.addProperty("publicCreateTime", p.created);
            o.addProperty("closingTime", p.close);
            o.addProperty("updateTime", p.created);
            if (r.folder()) {
                int n = 0;
                for (Res d : below(r)) if (!d.folder() && openPub(d, classIds, now) != null) n++;
                o.addProperty("filesNum", n);
            }
        }
        if (s != null) addPersonal(o, r, s);
        return o;
    }

    void addPersonal(JsonObject o, Res r, User u) {
        o.addProperty("collectStatus", collected(u.userId, r.id) ? 1 : 0);
        Visit v = lastVisit(u.userId, r.id);
        if (v != null) {
            o.addProperty("browseTime", v.at);
            o.addProperty("viewPoint", v.viewPoint);
        }
        o.add("labelSet", labelSet(u.userId, r.id));
    }

    /** The view a user gets of any resource (collections, history, search, details). */
    JsonObject view(Res r, User u, long now) {
        if (u.student()) return studentView(r, u, u.classIds, now);
        if ("teacher".equals(r.lib) && Long.valueOf(u.userId).equals(r.ownerId)) {
            JsonObject o = teacherView(r, u, null, now);
            addPersonal(o, r, u);
            return o;
        }
        JsonObject o = base(r);
        if ("shared".equals(r.lib) || "teacher".equals(r.lib)) o.addProperty("lookOver", lookOver(r));
        addPersonal(o, r, u);
        return o;
    }

    JsonObject classJson(Clazz c, boolean forStudent, boolean withStudents) {
        JsonObject o = new JsonObject();
        o.addProperty("classId", c.classId);
        o.addProperty("className", c.className);
        boolean custom = "custom".equals(c.type);
        o.addProperty("classType", forStudent ? (custom ? 2 : 0) : (custom ? 2 : 1));
        o.addProperty("grade", c.grade);
        if (withStudents) {
            JsonArray list = new JsonArray();
            for (User s : studentsOf(c.classId)) {
                JsonObject x = new JsonObject();
                x.addProperty("classId", c.classId);
                x.addProperty("classType", custom ? 2 : 0);
                x.addProperty("name", s.userName);
                x.addProperty("schoolId", String.valueOf(school.schoolId));
                x.addProperty("studentNo", s.studentNo);
                x.addProperty("userId", String.valueOf(s.userId));
                list.add(x);
            }
            o.add("student", list);
        }
        return o;
    }

    JsonArray classesJson(Collection<String> classIds, boolean forStudent) {
        JsonArray a = new JsonArray();
        for (String id : classIds) {
            Clazz c = classes.get(id);
            if (c != null) a.add(classJson(c, forStudent, false));
        }
        return a;
    }

    JsonObject recordJson(Record rec, boolean teacherSide, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rec.id);
        o.addProperty("publicSettingText", rec.cancelled ? "已取消公开" : text(rec.open, rec.close, now));
        o.addProperty("status", 1);
        o.addProperty("publicStatus", rec.cancelled ? 0 : 1);
        JsonArray names = new JsonArray();
        for (String n : rec.names) names.add(n);
        o.add("resourcesName", names);
        o.addProperty("createTime", rec.created);
        o.addProperty("message", rec.message);
        o.addProperty("openingTime", rec.open);
        o.addProperty("closingTime", rec.close);
        o.addProperty("resourceSize", rec.names.size());
        o.addProperty("creator", String.valueOf(rec.teacherId));
        o.addProperty("creatorName", rec.teacherName);
        o.addProperty("actionType", 1);
        if (teacherSide) {
            o.add("publicObject", classesJson(rec.classIds, false));
            o.addProperty("responseTimes", rec.responseTimes);
        }
        return o;
    }

    // ---- lists ----
    static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    /** 6/7 = by name, 8 = by name descending, 0/2 = newest first, 1 = oldest first, anything else (9 default) = folders first then newest. */
    static void sort(List<Res> list, int sort) {
        Comparator<Res> newest = Comparator.comparingLong((Res r) -> -r.created).thenComparing(r -> r.id);
        Comparator<Res> folders = Comparator.comparingInt((Res r) -> r.folder() ? 0 : 1);
        if (sort == 6 || sort == 7) list.sort(folders.thenComparing((a, b) -> COLLATOR.compare(a.name, b.name)));
        else if (sort == 8) list.sort(folders.thenComparing((a, b) -> COLLATOR.compare(b.name, a.name)));
        else if (sort == 0 || sort == 2) list.sort(newest);
        else if (sort == 1) list.sort(newest.reversed());
        else list.sort(folders.thenComparing(newest));
    }

    /** 0-based page of a list; size <= 0 = everything. */
    static <T> List<T> page(List<T> list, int page, int size) {
        if (size <= 0) return list;
        int from = Math.max(0, page) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** One page (0-based) of a list as {key: [views], totalCount, totalPage}. */
    static <T> JsonObject pageJson(String key, List<T> list, int page, int size, Function<T, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (T x : page(list, page, size)) a.add(view.apply(x));
        JsonObject o = new JsonObject();
        o.add(key, a);
        o.addProperty("totalCount", list.size());
        o.addProperty("totalPage", size <= 0 ? 1 : (list.size() + size - 1) / size);
        return o;
    }

    static boolean matches(Res r, String key, Collection<Integer> types) {
        if (key != null && !key.isEmpty() && (r.name == null || !r.name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)))) return false;
        return types.isEmpty() || (r.resourceType != null && types.contains(r.resourceType));
    }

    static Set<Integer> ints(Collection<String> values) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String v : values) {
            try { out.add(Integer.parseInt(v.trim())); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    // ---- time ----
    static long parse(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        String t = s.trim();
        if (t.length() == 10) t += " 00:00";
        return LocalDateTime.parse(t, FMT).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** "MM-dd HH:mm" within this year, else "yyyy-MM-dd HH:mm". */
    static String fmt(long ms) {
        LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZONE);
        return t.format(t.getYear() == LocalDate.now(ZONE).getYear() ? SHORT : FMT);
    }

    static long dayStart(int plusDays) {
        return LocalDate.now(ZONE).plusDays(plusDays).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static long nextDay(DayOfWeek day) {
        LocalDate d = LocalDate.now(ZONE);
        while (d.getDayOfWeek() != day) d = d.plusDays(1);
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Open-time codes: 1 now, 2 tomorrow, 3 the day after, 4 this Sunday; larger values are epoch ms. */
    static long openTime(long code, long now) {
        if (code > 100000) return code;
        if (code == 2) return dayStart(1);
        if (code == 3) return dayStart(2);
        if (code == 4) {
            DayOfWeek today = LocalDate.now(ZONE).getDayOfWeek();
            return today == DayOfWeek.SUNDAY ? now : nextDay(DayOfWeek.SUNDAY);
        }
        return now;
    }

    /** Close-time codes: 2 end of tomorrow, 3 end of the day after, 4 end of Sunday; larger values are epoch ms; else none (publish) or now (close). */
    static long closeTime(long code, long noneValue) {
        if (code > 100000) return code;
        if (code == 2) return dayStart(2);
        if (code == 3) return dayStart(3);
        if (code == 4) return nextDay(DayOfWeek.SUNDAY) + 86400000L;
        return noneValue;
    }
}
