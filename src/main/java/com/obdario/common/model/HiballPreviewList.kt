package com.obdario.common.model

/**
 * The areas shown in the hi-ball preview row: each with its id, name, description, background
 * picture and colour, how many people are in it and some of them.
 */
class HiballPreviewList {
    var list: ArrayList<HiBallPreviewBean>? = null

    class HiBallPreviewBean : IMultiItemEntity {
        var areaId: Int = 0
        var area: String = ""
        var desc: String = ""
        var bgimage: String = ""
        var bgcolor: String = ""
        var peopleNum: Int = 0
        var list: ArrayList<PersonBean> = ArrayList()

        /** Row type 2, the hi-ball preview row of the feed. */
        override fun getItemType(): Int {
            return 2
        }
    }
}
