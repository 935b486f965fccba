package com.xh.tingsd.commoncore.manger;

import com.xh.tingsd.commoncore.CommonCoreManager;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * desc 平台登录用户。Read from the platform on every call, so a change of the signed-in user is seen at
 * once. Java, so callers may use both getX() and property forms.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /**
     * The value of the platform's student user type.
     */
    private static final int USER_TYPE_STUDENT = 1;

    public static UserInfoManager get() {
        return INSTANCE;
    }

    private UserInfoManager() {
    }

    private CPVDUser user() {
        return CPVDUserData.getUser(CommonCoreManager.get().getContext());
    }

    /**
     * 是否可以使用：平台有登录用户
     */
    public boolean canUse() {
        CPVDUser user = user();
        return user != null && user.getUserId() > 0;
    }

    /**
     * The user id, or -1 when nobody is signed in.
     */
    public long getUserIdOrDef() {
        CPVDUser user = user();
        return user == null ? -1L : user.getUserId();
    }

    public String getUserNameOrDef() {
        CPVDUser user = user();
        return user == null || user.getUserName() == null ? "" : user.getUserName();
    }

    /**
     * The school id, or -1 when nobody is signed in.
     */
    public long getSchoolIdOrDef() {
        CPVDUser user = user();
        return user == null ? -1L : user.getSchoolId();
    }

    public String getSchoolNameOrDef() {
        CPVDUser user = user();
        return user == null || user.getSchoolName() == null ? "" : user.getSchoolName();
    }

    /**
     * 1 = student, 2 = teacher; null when nobody is signed in.
     */
    public Integer getUserType() {
        CPVDUser user = user();
        return user == null ? null : user.getUserType();
    }

    public boolean isStudent() {
        Integer type = getUserType();
        return type != null && type == USER_TYPE_STUDENT;
    }

    /**
     * Anyone signed in who is not a student.
     */
    public boolean isTeacher() {
        Integer type = getUserType();
        return type != null && type != USER_TYPE_STUDENT;
    }
}
