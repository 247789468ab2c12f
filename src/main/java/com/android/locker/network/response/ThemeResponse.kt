package com.android.locker.network.response

import com.android.locker.model.Theme

/**
 * Body of the theme list: {"data": [Theme, ...]}. Gson fills data by field name; it is null when
 * the body has no "data".
 */
class ThemeResponse(val data: MutableList<Theme>?)
