package com.dradevio.database.dao

import androidx.room.Dao

/**
 * 系统数据库的访问接口（应用里还没有查询）。
 */
@Dao
interface SystemDao
