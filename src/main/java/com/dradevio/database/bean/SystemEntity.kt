package com.dradevio.database.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 系统数据库的一条记录：按名称存放的一个值。
 */
@Entity(tableName = "system")
class SystemEntity {

    @PrimaryKey
    @ColumnInfo(name = "key")
    var key: String = ""

    @ColumnInfo(name = "value")
    var value: String? = null
}
