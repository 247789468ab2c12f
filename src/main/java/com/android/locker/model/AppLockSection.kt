package com.android.locker.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * One entry of the sectioned app list: either a group header with its title, or an AppLock row.
 */
class AppLockSection : SectionEntity<AppLock> {

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    constructor(appLock: AppLock) : super(appLock)
}
