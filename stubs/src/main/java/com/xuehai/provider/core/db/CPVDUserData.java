// Stand-in for the school platform's signed-in user store (com.xuehai.provider).
// The user comes from the setting datacenter.user / DATACENTER_USER: "role:userId:schoolId",
// role teacher or student (e.g. teacher:1001:100); unset or empty = nobody signed in.
package com.xuehai.provider.core.db;

import android.content.Context;

import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDUserData {
    public static CPVDUser getUser(Context context) {
        String v = System.getProperty("datacenter.user");
        if (v == null || v.isEmpty()) v = System.getenv("DATACENTER_USER");
        if (v == null || v.trim().isEmpty()) return null;
        String[] parts = v.trim().split(":");
        if (parts.length != 3) throw new IllegalArgumentException("datacenter.user must be role:userId:schoolId, not " + v);
        boolean student = parts[0].equals("student");
        if (!student && !parts[0].equals("teacher")) throw new IllegalArgumentException("unknown role in datacenter.user: " + v);
        long userId = Long.parseLong(parts[1]);
        long schoolId = Long.parseLong(parts[2]);
        return new CPVDUser(userId, (student ? "学生" : "老师") + userId, schoolId, "学校" + schoolId,
                student ? CPVDUser.USER_TYPE_STUDENT : CPVDUser.USER_TYPE_TEACHER, 1);
    }
}
