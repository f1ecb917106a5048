package com.iqiyi.acg.biz.cartoon.database.dao;

/**
 * The comic DAO under the name its holders use: CartoonDatabaseManager and ComicDatabase_Impl hand
 * it out, the generated ComicDao_Impl and InMemoryComicDao implement it. Its queries are ComicDao's.
 */
public abstract class CartoonDao extends ComicDao {
}
