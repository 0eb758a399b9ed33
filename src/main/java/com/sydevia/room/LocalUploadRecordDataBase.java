package com.sydevia.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uploadrecord.LocalUploadRecordDao;

/**
 * The upload records of the cloud disk (table LocalUploadRecord), one database per app.
 * Database work goes through executor, off the main thread. Room builds
 * LocalUploadRecordDataBase_Impl (written by hand, as Room's processor would).
 */
public abstract class LocalUploadRecordDataBase extends RoomDatabase {
    public static final String DB_NAME = "local_upload_record.db";
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static volatile LocalUploadRecordDataBase instance;

    public abstract LocalUploadRecordDao localUploadRecordDao();

    public static LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUploadRecordDataBase.class) {
                if (instance == null && context != null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            LocalUploadRecordDataBase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
