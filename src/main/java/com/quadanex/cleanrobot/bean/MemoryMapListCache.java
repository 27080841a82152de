/*
 * Wraps a list of MemoryMap entries together with a MapStatus that marks whether the map changed.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

/**
 * Holds com.mivevo.bean.MemoryMap, not the a2 type of the same name, so this and
 * MemoryMapListCacheA2 are not interchangeable.
 */
public class MemoryMapListCache implements Serializable {
    private List<MemoryMap> list;
    private MapStatus mapChange;


    public MemoryMapListCache() {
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
     * Leaves mapChange null, so callers reading the status must handle null as well as the two
     * enum constants.
     */
    public MemoryMapListCache(List<MemoryMap> list){
        this.list=list;
    }
    public MemoryMapListCache(List<MemoryMap> list,MapStatus mapChange){
        this.list=list;
        this.mapChange=mapChange;
    }

    /**
     * Java serialization stores enum constants by name, so renaming one stops cached instances
     * from being read back.
     */
    public enum MapStatus{
        MapChange,
        MapUnChange
    }
}
