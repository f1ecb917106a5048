/*
 * Bundles the settings used to set up an editor: principal flag, video config, business type,
 * draft switch and edit data type. Its constructors fill different subsets of these, and equals,
 * hashCode and toString all cover the same five properties, so two instances count as equal when
 * every setting matches.
 */
package com.iqiyi.muses.model

import com.iqiyi.muses.data.base.MusesEditDataEnum.MusesEditDataType

class EditorInitParam {

    /**
     * 是否是主编辑器
     */
    var principalEditor: Boolean = true

    /**
     * 视频配置
     */
    var museMediaInfo: VideoConfig? = null

    /**
     * 业务类型
     */
    var businessType: String = "default"

    /**
     * 是否启用草稿功能
     */
    var enableDraft: Boolean = false

    @MusesEditDataType
    var editDataType: Int = 1

    /**
     * Leaves every property at its declared default; a call with no arguments resolves here.
     */
    constructor()

    /**
     * Every parameter has a default, so callers can pass any leading subset or use named
     * arguments.
     */
    constructor(
        isPrincipalEditor: Boolean = true,
        museMediaInfo: VideoConfig? = null,
        businessType: String = "default",
        isEnableDraft: Boolean = false,
        @MusesEditDataType editDataType: Int = 1
    ) {
        this.principalEditor = isPrincipalEditor
        this.museMediaInfo = museMediaInfo
        this.businessType = businessType
        this.enableDraft = isEnableDraft
        this.editDataType = editDataType
    }

    /**
     * A call with exactly these three arguments resolves here, because Kotlin prefers the overload
     * that needs no defaults, so enableDraft stays false and editDataType stays 1.
     */
    constructor(isPrincipalEditor: Boolean, museMediaInfo: VideoConfig?, businessType: String) {
        this.principalEditor = isPrincipalEditor
        this.museMediaInfo = museMediaInfo
        this.businessType = businessType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorInitParam) return false

        if (principalEditor != other.principalEditor) return false
        // Uses VideoConfig's own equals; two null configs count as equal.
        if (museMediaInfo != other.museMediaInfo) return false
        if (businessType != other.businessType) return false
        if (enableDraft != other.enableDraft) return false
        if (editDataType != other.editDataType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (principalEditor) 1 else 0
        result = 31 * result + (museMediaInfo?.hashCode() ?: 0)
        result = 31 * result + businessType.hashCode()
        result = 31 * result + (if (enableDraft) 1 else 0)
        result = 31 * result + editDataType
        return result
    }

    override fun toString(): String {
        // The labels use the constructor parameter names rather than the property names.
        return "EditorInitParam(isPrincipalEditor=$principalEditor, museMediaInfo=$museMediaInfo, businessType=$businessType, isEnableDraft=$enableDraft, editDataType=$editDataType)"
    }
}
