/*
 * A Room database of AddressSearchBean rows, kept in a separate file for each user. getInstance
 * reads the current user id on every call. When that id differs from the one the open instance was
 * built for, it closes that instance and opens the file for the new user.
 */
package com.dradevio.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dradevio.database.bean.AddressSearchBean
import com.dradevio.database.dao.UserDao
import com.dradevio.system.app.AppInstance

/**
 * 用户数据库
 */
@Database(entities = [AddressSearchBean::class], version = 1, exportSchema = false)
abstract class AppUserDatabase : RoomDatabase() {
    abstract fun getUserDao(): UserDao

    companion object {
        @Volatile
        private var instance: AppUserDatabase? = null
        @Volatile
        private var currentUserKey = "0"

        fun getInstance(context: Context): AppUserDatabase {
            val userId = AppInstance.getInstance().getUserConfig().getUserId()
            val userKey = currentUserKey
            val database = instance
            // 用户切换或尚未创建时重新创建数据库
            return if (userKey != userId || database == null) {
                synchronized(this) {
                    val existing = instance
                    if (currentUserKey == userId && existing != null) {
                        return existing
                    }
                    existing?.close()
                    // For user id 42 the file is client_user_database42.
                    val name = "client_user_database$userId"
                    val newInstance = Room.databaseBuilder(
                        context.applicationContext,
                        AppUserDatabase::class.java,
                        name
                    ).build()
                    instance = newInstance
                    currentUserKey = userId
                    newInstance
                }
            } else {
                database
            }
        }
    }
}
