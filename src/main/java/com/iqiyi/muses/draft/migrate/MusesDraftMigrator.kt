/*
 * Upgrades a stored draft by chaining registered version steps. MigrationContainer indexes steps
 * by start version and then end version, and finds a greedy path between two versions.
 * startMigration loads the draft through a fresh MigrationOp and asks for a path to version 19. It
 * runs each step into a newly built entity and writes back only if every step succeeds.
 */
package com.iqiyi.muses.draft.migrate

import androidx.collection.SparseArrayCompat
import com.iqiyi.muses.draft.DraftStore
import com.iqiyi.muses.draft.MusesDraftEntity
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.getNow

/**
 * Draft migrator.
 */
internal class MusesDraftMigrator {
    /**
     * 已添加迁移规则的 startVersion 和 endVersion 集合.
     */
    private val migrationStartAndEndVersions = mutableSetOf<Int>()

    /**
     * 无需迁移的起始版本
     */
    private val migrationsNotRequiredFrom = mutableSetOf<Int>()
    private val migrationContainer = MigrationContainer()
    private lateinit var migrationOperator: DraftStore

    fun addMigrations(migrations: List<Migration2>) {
        migrations.forEach {
            migrationStartAndEndVersions.add(it.startVersion)
            migrationStartAndEndVersions.add(it.endVersion)
        }
        migrationContainer.addMigrations(migrations)
    }

    /**
     * Consulted only when no path exists: a listed older start version then returns success
     * without rewriting the draft.
     */
    fun fallbackToDestructiveMigrationFrom(vararg startVersions: Int) {
        migrationsNotRequiredFrom.addAll(startVersions.toList())
    }

    /**
     * Start migration from old draft to new draft.
     */
    @Synchronized
    fun startMigration(businessType: String, draftId: Long): Boolean {
        // Synchronized because migrationOperator is a shared field that is reassigned on every
        // call; calls from separate migrateDraft threads run one at a time.
        var result = false
        migrationOperator = MigrationOp(draftId)
        val oldDraftVersion = migrationOperator.oldDraftVersion
        // A negative version arises only when MigrationOp found no draft for the id.
        if (oldDraftVersion < 0) {
            MuseLog.logError("MUSES-CORE-Draft",
                "Draft migration failure, business: $businessType, draft id: $draftId, cannot find old draft")
            return false
        }
        val newDraftVersion = 19
        // An empty path comes from equal versions and also from having no registered route,
        // including versions above 19. Those return success without writing anything; an older
        // version without a route fails unless it is marked as not requiring migration.
        val migrationPath = migrationContainer.findMigrationPath(oldDraftVersion, newDraftVersion)
        // no need to migrate
        if (migrationPath.isEmpty()) {
            // For example, version 7 with no step starting at 7 fails here unless
            // fallbackToDestructiveMigrationFrom(7) was called.
            if (oldDraftVersion < newDraftVersion && oldDraftVersion !in migrationsNotRequiredFrom) {
                MuseLog.logError("MUSES-CORE-Draft",
                    "Draft migration failure, business: $businessType, draft id: $draftId, no migration path")
                return false
            }
            return true
        }
        runCatching {
            migrationPath.forEach { migration ->
                // 老草稿
                val migrateFromEntity = migrationOperator.oldDraft
                // oldDraft stays the entity loaded at construction and is not replaced between
                // steps, so each step of a multi-step path starts from the original draft.
                if (migrateFromEntity == null) {
                    MuseLog.logError("MUSES-CORE-Draft",
                        "Draft not found, business: $businessType, draft id: $draftId")
                    // These returns leave startMigration directly through the inline forEach and
                    // runCatching, so they skip the failure log below.
                    return false
                }
                // 新草稿
                val entity = MusesDraftEntity(
                    migrateFromEntity.draftId, 0,
                    migrateFromEntity.stage, migrateFromEntity.businessType,
                    getNow(), "",
                    migrateFromEntity.publishEntityJson,
                    migrateFromEntity.outputMediaInfo?.clone(),
                    migrateFromEntity.musesPublishEntityJson
                )

                // The new entity copies identity, stage and publish data from the old draft and
                // takes a cloned output media info; the migration fills its edit JSON. Setting it
                // replaces the entity from any earlier step, so only the last one is written back.
                migrationOperator.setNewDraft(entity)
                // 执行升级操作
                if (migration.migrate(migrationOperator, migrateFromEntity, entity).not()) {
                    MuseLog.logError("MUSES-CORE-Draft",
                        "Draft migration failure, business: $businessType, draft id: $draftId")
                    return false
                }
            }
            // 草稿更新数据回写
            migrationOperator.writeNewDraftBack()
            // Reached only after every step returned true and the write-back did not throw.
            result = true
        }.onFailure {
            // An exception from a step or from the write-back leaves result false, so it is logged
            // here and again as a failure below.
            MuseLog.logWarning("runSafe", it.localizedMessage ?: "")
        }
        if (result.not()) {
            MuseLog.logError("MUSES-CORE-Draft",
                "Draft migration failure, business: $businessType, draft id: $draftId")
        }
        return result
    }

    fun fallbackToDestructiveMigration() {
    }

    internal class MigrationContainer {

        /**
         * The outer key is the start version and the inner key is the end version.
         * SparseArrayCompat keeps keys sorted ascending, which the path search's index ranges rely
         * on.
         */
        private val migrations = SparseArrayCompat<SparseArrayCompat<Migration2>>()

        private fun addMigration(migration: Migration2) {
            val start = migration.startVersion
            val end = migration.endVersion
            var targetMap = migrations[start]
            if (targetMap == null) {
                targetMap = SparseArrayCompat()
                migrations.put(start, targetMap)
            }
            val existing = targetMap[end]
            if (existing != null) {
                MuseLog.logWarning("MUSES-CORE-Draft",
                    "Overriding migration $existing with $migration")
            }
            // append falls back to put when end is not above the last key, so a duplicate
            // start/end pair replaces the earlier step after the warning.
            targetMap.append(end, migration)
        }

        /**
         * 找到从老版本升级到新版本的路径。
         * 每次寻找可以升级到的最新版本，如果不能就失败。不返回没有升级过程的路径。
         *
         * @param upgrade  方向，true：升级；false：降级。
         * @param startVer 老版本
         * @param endVer   新版本
         * @return 升级路径，未找到就是空列表
         */
        private fun findUpMigrationPath(upgrade: Boolean, startVer: Int, endVer: Int): List<Migration2> {
            val result = mutableListOf<Migration2>()
            var start = startVer
            // Trace with only 0→19 registered: start 0 finds key 19 within 1..19, adds the step
            // and sets start to 19, which ends the loop with a one-step path.
            labelOut@ while (if (upgrade) start < endVer else start > endVer) {
                val targetNodes = migrations[start]
                // Any version reached without outgoing steps abandons the whole path.
                targetNodes ?: return emptyList()

                val range = when (upgrade) {
                    // Scanning from the largest key picks the furthest jump that does not pass
                    // endVer; for example, steps 0→10 and 0→19 with target 19 choose 0→19.
                    true -> targetNodes.size() - 1 downTo 0   // from big to small
                    false -> 0..targetNodes.size() - 1 // from small to big
                }

                for (i in range) {
                    val nextVer = targetNodes.keyAt(i)
                    // If we're migrating up, then select a version <= the target version without
                    // passing it. If we're migrating down, select the lowest version < the
                    // current version that's >= the target version.
                    if (if (upgrade) (nextVer in start + 1..endVer) else (nextVer in endVer until start)) {
                        val migration = targetNodes.valueAt(i)
                        result.add(migration)
                        start = nextVer
                        continue@labelOut
                    }
                }
                // No candidate moved toward the target, so the partial path is discarded.
                return emptyList()
            }
            return if (result.isEmpty()) emptyList() else result
        }

        fun addMigrations(migrations: List<Migration2>) {
            migrations.forEach {
                addMigration(it)
            }
        }

        /**
         * Find a migration path from start version to end version.
         */
        fun findMigrationPath(start: Int, end: Int): List<Migration2> {
            if (start == end) {
                return emptyList()
            }
            // end > start selects the upgrade search and anything else the downgrade search. With
            // only 0→19 registered, a start above 19 finds no entry and yields an empty path.
            return findUpMigrationPath(end > start, start, end)
        }
    }
}
