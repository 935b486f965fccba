// Stand-in for the school platform's signed-in user record (com.xuehai.provider).
package com.xuehai.provider.core.dto;

public class CPVDUser {
    public static final int USER_TYPE_STUDENT = 1;
    public static final int USER_TYPE_TEACHER = 2;

    private final long userId;
    private final String userName;
    private final long schoolId;
    private final String schoolName;
    private final int userType;
    private final int environment;

    public CPVDUser(long userId, String userName, long schoolId, String schoolName, int userType, int environment) {
        this.userId = userId;
        this.userName = userName;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.userType = userType;
        this.environment = environment;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /** 1 = student, 2 = teacher. */
    public int getUserType() {
        return userType;
    }

    /** The platform's deployment environment; 1 = public. */
    public int getEnvironment() {
        return environment;
    }
}
