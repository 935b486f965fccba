/*
 * Maps ResourceLocalEntity objects to rows of the RESOURCE_LOCAL_ENTITY SQLite table for greenDAO,
 * keyed by the entity's String id. createTable and dropTable manage the schema. The two bindValues
 * methods write the 24 fields into statement parameters 1 to 24, and the two readEntity methods
 * read them back from cursor columns offset+0 to offset+23, in the order Properties gives. Boxed
 * and String fields map to nullable columns. Primitive fields sit on NOT NULL columns and are
 * always written.
 */
package com.xh.datacenter.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.datacenter.common.db.entity.ResourceLocalEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RESOURCE_LOCAL_ENTITY".
*/
public class ResourceLocalEntityDao extends AbstractDao<ResourceLocalEntity, String> {

    /**
     * Name given unquoted here, while the SQL in createTable and dropTable writes it inside double
     * quotes.
     */
    public static final String TABLENAME = "RESOURCE_LOCAL_ENTITY";

    /**
     * Properties of entity ResourceLocalEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is also the cursor offset that
         * readEntity uses for the field. The fourth argument marks the primary key, and only Id
         * sets it to true.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property ResourceType = new Property(2, int.class, "resourceType", false, "RESOURCE_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property FileLength = new Property(4, Long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property FullPath = new Property(6, String.class, "fullPath", false, "FULL_PATH");
        public final static Property FileUrl = new Property(7, String.class, "fileUrl", false, "FILE_URL");
        public final static Property ZipUrl = new Property(8, String.class, "zipUrl", false, "ZIP_URL");
        public final static Property WebpUrl = new Property(9, String.class, "webpUrl", false, "WEBP_URL");
        /**
         * ConvertStatus, Grade and Subject are Integer rather than int, so a NULL column reads
         * back as null.
         */
        public final static Property ConvertStatus = new Property(10, Integer.class, "convertStatus", false, "CONVERT_STATUS");
        public final static Property ResourceSource = new Property(11, int.class, "resourceSource", false, "RESOURCE_SOURCE");
        /**
         * TeacherId, DownTime, UpdateTime and LocalSize are primitive long, matching NOT NULL
         * columns in createTable, and bindValues binds them with no null check.
         */
        public final static Property TeacherId = new Property(12, long.class, "teacherId", false, "TEACHER_ID");
        public final static Property TeacherName = new Property(13, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property CreateTime = new Property(14, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Grade = new Property(15, Integer.class, "grade", false, "GRADE");
        public final static Property GradeName = new Property(16, String.class, "gradeName", false, "GRADE_NAME");
        public final static Property Subject = new Property(17, Integer.class, "subject", false, "SUBJECT");
        public final static Property SubjectName = new Property(18, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property SaveCacheDir = new Property(19, String.class, "saveCacheDir", false, "SAVE_CACHE_DIR");
        public final static Property DownTime = new Property(20, long.class, "downTime", false, "DOWN_TIME");
        public final static Property UpdateTime = new Property(21, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property LocalSize = new Property(22, long.class, "localSize", false, "LOCAL_SIZE");
        public final static Property BookId = new Property(23, String.class, "bookId", false, "BOOK_ID");
    }


    public ResourceLocalEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor, passing its cloned config and itself.
     */
    public ResourceLocalEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order. ID is TEXT PRIMARY KEY, which does not alias
        // SQLite's integer rowid, so rows are identified by the entity's string id.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_LOCAL_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PARENT_ID\" TEXT," + // 1: parentId
                "\"RESOURCE_TYPE\" INTEGER NOT NULL ," + // 2: resourceType
                "\"NAME\" TEXT," + // 3: name
                "\"FILE_LENGTH\" INTEGER," + // 4: fileLength
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"FULL_PATH\" TEXT," + // 6: fullPath
                "\"FILE_URL\" TEXT," + // 7: fileUrl
                "\"ZIP_URL\" TEXT," + // 8: zipUrl
                "\"WEBP_URL\" TEXT," + // 9: webpUrl
                "\"CONVERT_STATUS\" INTEGER," + // 10: convertStatus
                "\"RESOURCE_SOURCE\" INTEGER NOT NULL ," + // 11: resourceSource
                "\"TEACHER_ID\" INTEGER NOT NULL ," + // 12: teacherId
                "\"TEACHER_NAME\" TEXT," + // 13: teacherName
                "\"CREATE_TIME\" INTEGER," + // 14: createTime
                "\"GRADE\" INTEGER," + // 15: grade
                "\"GRADE_NAME\" TEXT," + // 16: gradeName
                "\"SUBJECT\" INTEGER," + // 17: subject
                "\"SUBJECT_NAME\" TEXT," + // 18: subjectName
                "\"SAVE_CACHE_DIR\" TEXT," + // 19: saveCacheDir
                "\"DOWN_TIME\" INTEGER NOT NULL ," + // 20: downTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 21: updateTime
                "\"LOCAL_SIZE\" INTEGER NOT NULL ," + // 22: localSize
                "\"BOOK_ID\" TEXT);"); // 23: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_LOCAL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceLocalEntity entity) {
        // A compiled statement can be reused across entities. Clearing first resets every
        // parameter to NULL, so a null field skipped below is stored as NULL and does not keep the
        // previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, so each field is bound at its Property ordinal plus
            // one; for example, parentId has ordinal 1 and is bound at parameter 2.
            stmt.bindString(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        // resourceType is a primitive int, so it is bound every time. The same holds for
        // parameters 12, 13, 21, 22 and 23.
        stmt.bindLong(3, entity.getResourceType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            // The Long is unboxed into bindLong only after the null check. The Integer fields at
            // parameters 11, 16 and 18 are widened to long the same way.
            stmt.bindLong(5, fileLength);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String fullPath = entity.getFullPath();
        if (fullPath != null) {
            stmt.bindString(7, fullPath);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(8, fileUrl);
        }
 
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(9, zipUrl);
        }
 
        String webpUrl = entity.getWebpUrl();
        if (webpUrl != null) {
            stmt.bindString(10, webpUrl);
        }
 
        Integer convertStatus = entity.getConvertStatus();
        if (convertStatus != null) {
            stmt.bindLong(11, convertStatus);
        }
        // resourceSource and teacherId back NOT NULL columns, so a value is always supplied here.
        stmt.bindLong(12, entity.getResourceSource());
        stmt.bindLong(13, entity.getTeacherId());
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(14, teacherName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(16, grade);
        }
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(17, gradeName);
        }
 
        Integer subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(18, subject);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(19, subjectName);
        }
 
        String saveCacheDir = entity.getSaveCacheDir();
        if (saveCacheDir != null) {
            stmt.bindString(20, saveCacheDir);
        }
        // downTime, updateTime and localSize are bound unconditionally for the same reason.
        stmt.bindLong(21, entity.getDownTime());
        stmt.bindLong(22, entity.getUpdateTime());
        stmt.bindLong(23, entity.getLocalSize());
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            // bookId is the last parameter, 24, matching the 24th column declared in createTable.
            stmt.bindString(24, bookId);
        }
    }

    /**
     * This overload does the same mapping as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. A change to one must be made in the other so both keep the same parameter
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceLocalEntity entity) {
        // Cleared for the same reason as in the other overload, so skipped nulls are written as
        // NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        stmt.bindLong(3, entity.getResourceType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            stmt.bindLong(5, fileLength);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String fullPath = entity.getFullPath();
        if (fullPath != null) {
            stmt.bindString(7, fullPath);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(8, fileUrl);
        }
 
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(9, zipUrl);
        }
 
        String webpUrl = entity.getWebpUrl();
        if (webpUrl != null) {
            stmt.bindString(10, webpUrl);
        }
 
        Integer convertStatus = entity.getConvertStatus();
        if (convertStatus != null) {
            stmt.bindLong(11, convertStatus);
        }
        stmt.bindLong(12, entity.getResourceSource());
        stmt.bindLong(13, entity.getTeacherId());
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(14, teacherName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(16, grade);
        }
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(17, gradeName);
        }
 
        Integer subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(18, subject);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(19, subjectName);
        }
 
        String saveCacheDir = entity.getSaveCacheDir();
        if (saveCacheDir != null) {
            stmt.bindString(20, saveCacheDir);
        }
        stmt.bindLong(21, entity.getDownTime());
        stmt.bindLong(22, entity.getUpdateTime());
        stmt.bindLong(23, entity.getLocalSize());
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(24, bookId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 5, the id is
        // read from column 5 and bookId from column 28. A NULL ID yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ResourceLocalEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, passing arguments in column
        // order. Nullable columns are checked with isNull so they become null. resourceType,
        // resourceSource, teacherId, downTime, updateTime and localSize are read directly, as
        // their columns are NOT NULL.
        ResourceLocalEntity entity = new ResourceLocalEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.getInt(offset + 2), // resourceType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // fileLength
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zipUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // webpUrl
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // convertStatus
            cursor.getInt(offset + 11), // resourceSource
            cursor.getLong(offset + 12), // teacherId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // teacherName
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createTime
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // grade
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // gradeName
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // subject
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // subjectName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // saveCacheDir
            cursor.getLong(offset + 20), // downTime
            cursor.getLong(offset + 21), // updateTime
            cursor.getLong(offset + 22), // localSize
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // bookId
        );
        // The new object is returned as is; whether it is also cached is left to the greenDAO base
        // class.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResourceLocalEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same conversions as
        // the constructor path. Values already in the object are replaced, and nullable fields are
        // set to null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResourceType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileLength(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZipUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebpUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConvertStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setResourceSource(cursor.getInt(offset + 11));
        entity.setTeacherId(cursor.getLong(offset + 12));
        entity.setTeacherName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setGrade(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGradeName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSubject(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSubjectName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSaveCacheDir(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDownTime(cursor.getLong(offset + 20));
        entity.setUpdateTime(cursor.getLong(offset + 21));
        entity.setLocalSize(cursor.getLong(offset + 22));
        entity.setBookId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ResourceLocalEntity entity, long rowId) {
        // The key is the entity's own id, so the rowId that SQLite returns after the insert is not
        // used and the entity is not changed.
        return entity.getId();
    }
    
    @Override
    public String getKey(ResourceLocalEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceLocalEntity entity) {
        // An entity counts as keyed when its id is non-null. No id is generated in this class, so
        // a null id stays null through insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that entities of this type may be refreshed
        // and updated through this DAO.
        return true;
    }
    
}
