/*
 * Holds one selectable photo grid entry: its type (NONE, PHOTO or ADD) and optional media.
 */
package com.xxx.mipan.bean

import com.luck.picture.lib.entity.LocalMedia

class SelectPhotoInfo{

    var type: Int = NONE

    var mLocalMedia: LocalMedia? = null

    companion object {

        const val NONE = 0

        const val PHOTO = 1

        const val ADD = 2
    }
}
