/*
 * Plain mutable record of one locally stored resource: ids, remote URLs, local paths, grade,
 * subject and book classification, and time and size values. It holds no logic. Either the
 * no-argument constructor plus setters or the all-fields constructor fills it, and each getter
 * returns the stored value unchanged. No field is checked or derived from another, so keeping ids,
 * paths and sizes consistent is up to the code that writes them.
 */
package com.xh.datacenter.common.db.entity;

/**
 * 本地已下载资源的记录 (表 RESOURCE_LOCAL_ENTITY, 由 gen/ResourceLocalEntityDao 读写)
 * id 为资源 safeId, 子资源为 "父safeId_子safeId"; teacherId/teacherName 存的是资料库 id 与名称
 */
public class ResourceLocalEntity {

    /**
     * String primary key; under the composite form, a parent "p1" with a child "c9" gives "p1_c9".
     */
    private String id;
    private String parentId;
    /**
     * Primitive, so an entity made with the empty constructor reads 0 here until it is set; the
     * same holds for resourceSource, teacherId, downTime, updateTime and localSize.
     */
    private int resourceType;
    private String name;
    /**
     * Boxed and nullable, unlike localSize; unboxing a null fileLength into a long throws
     * NullPointerException.
     */
    private Long fileLength;
    private String filePath;
    private String fullPath;
    private String fileUrl;
    private String zipUrl;
    private String webpUrl;
    /**
     * Nullable Integer: compare it with equals or after unboxing, since == between two Integer
     * objects compares references outside the cached small range.
     */
    private Integer convertStatus;
    private int resourceSource;
    private long teacherId;
    private String teacherName;
    /**
     * Boxed, so null can mean that no creation time was recorded, which the primitive downTime and
     * updateTime cannot express.
     */
    private Long createTime;
    /**
     * Numeric grade and subject codes are nullable and stored beside their display names; nothing
     * here keeps a code and its name in step.
     */
    private Integer grade;
    private String gradeName;
    private Integer subject;
    private String subjectName;
    private String saveCacheDir;
    private long downTime;
    private long updateTime;
    /**
     * Primitive, so a value of 0 cannot be told apart from a size that was never set.
     */
    private long localSize;
    /**
     * A String, unlike the numeric grade and subject codes; it is null until set.
     */
    private String bookId;

    /**
     * Leaves object fields null and primitive fields 0; callers fill the entity through the
     * setters.
     */
    public ResourceLocalEntity() {
    }

    /**
     * Copies every argument into the field of the same name. Adding a field means extending the
     * field list, this parameter list, the assignments and a getter and setter pair together.
     */
    public ResourceLocalEntity(
            String id,
            String parentId,
            int resourceType,
            String name,
            Long fileLength,
            String filePath,
            String fullPath,
            String fileUrl,
            String zipUrl,
            String webpUrl,
            Integer convertStatus,
            int resourceSource,
            long teacherId,
            String teacherName,
            Long createTime,
            Integer grade,
            String gradeName,
            Integer subject,
            String subjectName,
            String saveCacheDir,
            long downTime,
            long updateTime,
            long localSize,
            String bookId) {
        this.id = id;
        this.parentId = parentId;
        this.resourceType = resourceType;
        this.name = name;
        this.fileLength = fileLength;
        this.filePath = filePath;
        this.fullPath = fullPath;
        this.fileUrl = fileUrl;
        this.zipUrl = zipUrl;
        this.webpUrl = webpUrl;
        this.convertStatus = convertStatus;
        this.resourceSource = resourceSource;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.createTime = createTime;
        this.grade = grade;
        this.gradeName = gradeName;
        this.subject = subject;
        this.subjectName = subjectName;
        this.saveCacheDir = saveCacheDir;
        this.downTime = downTime;
        this.updateTime = updateTime;
        this.localSize = localSize;
        this.bookId = bookId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Long, possibly null, with no default applied.
     */
    public Long getFileLength() {
        return fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public Integer getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(Integer convertStatus) {
        this.convertStatus = convertStatus;
    }

    public int getResourceSource() {
        return resourceSource;
    }

    public void setResourceSource(int resourceSource) {
        this.resourceSource = resourceSource;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * May return null, as may getConvertStatus, getGrade and getSubject.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public Integer getSubject() {
        return subject;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSaveCacheDir() {
        return saveCacheDir;
    }

    public void setSaveCacheDir(String saveCacheDir) {
        this.saveCacheDir = saveCacheDir;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 for an entity whose size was never set.
     */
    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
