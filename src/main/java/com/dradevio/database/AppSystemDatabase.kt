/*
 * A Room database for SystemEntity rows, opened once per process through getInstance. A version 5
 * file is upgraded in place by a migration that changes nothing, so its data is kept. An older
 * version has no migration path and is recreated empty.
 */
package com.dradevio.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dradevio.database.bean.SystemEntity
import com.dradevio.database.dao.SystemDao

@Database(entities = [SystemEntity::class], version = 6, exportSchema = false)
abstract class AppSystemDatabase : RoomDatabase() {
    abstract val systemDao: SystemDao

    companion object {
        @Volatile
        private var instance: AppSystemDatabase? = null
        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 5 -> 6 无需执行迁移操作
            }
        }

        fun getMigration(): Migration {
            return MIGRATION_5_6
        }

        fun getInstance(context: Context): AppSystemDatabase {
            // The volatile field is read without the lock and checked again inside it, so two
            // threads can't each build a database.
            return instance ?: synchronized(this) {
                instance?.let { return it }
                val newInstance = Room.databaseBuilder(
                    context.applicationContext,
                    AppSystemDatabase::class.java, "uucity.db"
                ).allowMainThreadQueries().addMigrations(
                    getMigration()
                ).fallbackToDestructiveMigration().build()
                instance = newInstance
                newInstance
            }
        }
    }
}
