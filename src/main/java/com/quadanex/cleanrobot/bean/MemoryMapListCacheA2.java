/*
 * Has the same shape as the other cache: a list of a2 MemoryMap entries and a change status, set
 * through constructors or setters.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.a2.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the com.mivevo.a2.bean.MemoryMap type. Its MapStatus enum is a different type from
 * MemoryMapListCache.MapStatus even though the constants match.
 */
public class MemoryMapListCacheA2 implements Serializable {
    private List<MemoryMap> list;
    private MapStatus mapChange;


    public MemoryMapListCacheA2() {
    }

    public List<MemoryMap> getList() {
        return list;
    }

    public MapStatus getMapChange() {
        return mapChange;
    }

    public void setList(List<MemoryMap> list) {
        this.list = list;
    }

    public void setMapChange(MapStatus mapChange) {
        this.mapChange = mapChange;
    }

    /**
     * Without a status argument, mapChange stays null, which matches neither constant.
     */
    public MemoryMapListCacheA2(List<MemoryMap> list){
        this.list=list;
    }
    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getList.
     */
    public MemoryMapListCacheA2(List<MemoryMap> list, MapStatus mapChange){
        this.list=list;
        this.mapChange=mapChange;
    }

    /**
     * Enums are serialized by constant name, so renaming MapChange or MapUnChange stops stored
     * instances from being read back.
     */
    public enum MapStatus{
        MapChange,
        MapUnChange
    }
}
