package com.dradevio.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dradevio.database.bean.AddressSearchBean

/**
 * 用户数据库的访问接口：地址搜索历史。查询在后台线程执行。
 */
@Dao
interface UserDao {

    /** 某城市、某端、某下单类型的搜索历史，最近的在前，最多 [limit] 条 */
    @Query(
        "SELECT * FROM address_search WHERE city_key = :cityKey AND address_type = :addressType " +
            "AND order_type = :orderType ORDER BY timestamp DESC LIMIT :limit"
    )
    fun queryAddressSearch(cityKey: String, addressType: Int, orderType: Int, limit: Int): List<AddressSearchBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddressSearch(bean: AddressSearchBean): Long

    @Delete
    fun deleteAddressSearch(bean: AddressSearchBean): Int

    /** 删除同一分组里名称与地址都相同的记录，再次选中同一地点时只留最新一条 */
    @Query(
        "DELETE FROM address_search WHERE city_key = :cityKey AND address_type = :addressType " +
            "AND order_type = :orderType AND name = :name AND address = :address"
    )
    fun deleteSameAddressSearch(cityKey: String, addressType: Int, orderType: Int, name: String, address: String): Int

    /** 每个分组只保留最近的 [keep] 条 */
    @Query(
        "DELETE FROM address_search WHERE city_key = :cityKey AND address_type = :addressType " +
            "AND order_type = :orderType AND id NOT IN (SELECT id FROM address_search WHERE " +
            "city_key = :cityKey AND address_type = :addressType AND order_type = :orderType " +
            "ORDER BY timestamp DESC LIMIT :keep)"
    )
    fun trimAddressSearch(cityKey: String, addressType: Int, orderType: Int, keep: Int): Int
}
