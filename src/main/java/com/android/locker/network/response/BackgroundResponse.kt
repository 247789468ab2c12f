package com.android.locker.network.response

import com.android.locker.model.Background

/**
 * Body of one wallpaper page: {"items": [Background, ...]}. Gson fills items by field name; it is
 * null when the body has no "items".
 */
class BackgroundResponse(val items: MutableList<Background>?)
