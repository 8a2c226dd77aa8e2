/*
 * LitePal base record whose save and delete report failure through their return values instead of
 * throwing.
 */
package com.obdario.common.model;

import org.litepal.crud.LitePalSupport;

public class YMBean extends LitePalSupport {
    /**
     * The LitePal base id is a long, and the cast keeps only its low 32 bits.
     */
    public int getId() {return (int) this.getBaseObjId();}
    public void setId(int id) {assignBaseObjId(id);}

    @Override
    public boolean save() {
        try {
            return super.save();
        }catch (Exception e) {
            return false;
        }
    }

    @Override
    public int delete() {
        try {
            return super.delete();
        }catch (Exception e) {
            return 0;
        }
    }
}
